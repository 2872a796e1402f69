/*
 * Named audit event kinds held as shared constants, each wrapping only a code string equal to its
 * field name. Auditor implementations receive these and read the code through getCodigo;
 * AuditorDefault, for instance, writes that code in front of the description. The public
 * constructor also lets callers build kinds beyond the listed ones, so the set of events is open
 * rather than fixed.
 */
package cl.norratra.globales.funcionales;

public class EventoAuditor {
    /**
     * Application-level events; the string passed in is what getCodigo returns, e.g. "APP_SALIR"
     * for APP_SALIR.
     */
    public static final EventoAuditor APP_INICIAR = new EventoAuditor("APP_INICIAR");
    public static final EventoAuditor APP_SALIR = new EventoAuditor("APP_SALIR");
    public static final EventoAuditor IMPRESION = new EventoAuditor("IMPRESION");
    
    /**
     * Codes carrying the GUI_ prefix, one per screen action named in the field.
     */
    public static final EventoAuditor GUI_ABRIR = new EventoAuditor("GUI_ABRIR");
    public static final EventoAuditor GUI_ACEPTAR = new EventoAuditor("GUI_ACEPTAR");
    public static final EventoAuditor GUI_BORRAR = new EventoAuditor("GUI_BORRAR");
    public static final EventoAuditor GUI_BUSCAR = new EventoAuditor("GUI_BUSCAR");
    public static final EventoAuditor GUI_CANCELAR = new EventoAuditor("GUI_CANCELAR");
    public static final EventoAuditor GUI_CERRAR = new EventoAuditor("GUI_CERRAR");
    public static final EventoAuditor GUI_CREAR = new EventoAuditor("GUI_CREAR");
    public static final EventoAuditor GUI_IMPRIMIR = new EventoAuditor("GUI_IMPRIMIR");    
    public static final EventoAuditor GUI_GUARDAR = new EventoAuditor("GUI_GUARDAR");
    public static final EventoAuditor GUI_SALIR = new EventoAuditor("GUI_SALIR");
    public static final EventoAuditor GUI_GENERAL = new EventoAuditor("GUI_GENERAL");
            
    /**
     * Codes under the ERP_ prefix; as everywhere here, each string matches its field name.
     */
    public static final EventoAuditor ERP_GUARDAR = new EventoAuditor("ERP_GUARDAR");    
    public static final EventoAuditor ERP_CARGAR = new EventoAuditor("ERP_CARGAR");
    public static final EventoAuditor ERP_BORRAR = new EventoAuditor("ERP_BORRAR");
    public static final EventoAuditor ERP_CREAR = new EventoAuditor("ERP_CREAR");
    public static final EventoAuditor ERP_CERRAR = new EventoAuditor("ERP_CERRAR");
    
    /**
     * Codes named after the SQL statement kinds.
     */
    public static final EventoAuditor SQL_DELETE = new EventoAuditor("SQL_DELETE");
    public static final EventoAuditor SQL_INSERT = new EventoAuditor("SQL_INSERT");
    public static final EventoAuditor SQL_DROP = new EventoAuditor("SQL_DROP");
    public static final EventoAuditor SQL_CREATE = new EventoAuditor("SQL_CREATE");
    public static final EventoAuditor SQL_UPDATE = new EventoAuditor("SQL_UPDATE");
    public static final EventoAuditor SQL_SELECT = new EventoAuditor("SQL_SELECT");    
            
    /**
     * DOC_ and COMP_ codes, each pairing a prefix with an action word.
     */
    public static final EventoAuditor DOC_BORRAR = new EventoAuditor("DOC_BORRAR");
    public static final EventoAuditor DOC_FOLIO = new EventoAuditor("DOC_FOLIO");    
    public static final EventoAuditor DOC_CAMBIO = new EventoAuditor("DOC_CAMBIO");    
    
    public static final EventoAuditor COMP_BORRAR = new EventoAuditor("COMP_BORRAR");
    public static final EventoAuditor COMP_CAMBIO = new EventoAuditor("COMP_CAMBIO");
            
    /**
     * Only code here without a prefix.
     */
    public static final EventoAuditor PROCESO = new EventoAuditor("PROCESO");
           
    /**
     * Assigned only by the constructor and never changed afterwards in this class; a null code is
     * stored as is.
     */
    private String codigo;

    /**
     * Since equals is not overridden, a new instance built with an existing code such as "PROCESO"
     * is a different object from the constant, so reference comparisons between them fail.
     */
    public EventoAuditor(String codigo) {
        this.codigo = codigo;
    }
    
    public String getCodigo() {
        return codigo;
    }
}
