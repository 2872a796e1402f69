/*
 * Wraps a mutable Calendar with a default SimpleDateFormat (yyyyMMdd unless a subclass supplies
 * another) that is used both for parsing text and for toString. Every kind of input ends in
 * setFecha(Date), which sets the Calendar that all getters and arithmetic read. Month boundaries
 * are built as yyyyMMdd text from getAno, the month code and a day, and that text is parsed again
 * through the String constructor. The static helpers turn parse failures into defaults or
 * placeholders instead of exceptions.
 */
package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class Fecha implements Cloneable {
    
    /**
     * Starts at the current instant, so a Fecha built without input means now.
     */
    protected Calendar cal;
    protected SimpleDateFormat formato;    
    
    protected Fecha(SimpleDateFormat formato) {        
        this.formato = formato;
        cal = Calendar.getInstance();
    }

    public Fecha() {
        this(new SimpleDateFormat(Formato.DB.getFormato()));
    }

    public Fecha(Date fecha) {
        this();
        setFecha(fecha);
    }

    /**
     * Null or blank text returns before parsing, so the object keeps the current date and time
     * from the base constructor.
     */
    public Fecha(String fec) throws ErrorDatos {
        this();
        if (fec == null || fec.trim().length() == 0) {
            return;
        }
        setFecha(fec);
    }

    public Calendar getCalendar() {
        return cal;
    }
    
    public final void setFecha(Date fecha) {
        if (cal == null) {
            cal = Calendar.getInstance();
        }
        cal.setTime(fecha);
    }

    /**
     * Text containing "_/_" returns without change. Parsing uses a new formatter built from the
     * given pattern, not this object's formato.
     */
    public final void setFecha(Formato formato, String fecha) throws ErrorDatos {
        if (formato == null) {
            throw new ErrorDatos("El formato es null");
        }
        if (fecha == null) {
            throw new ErrorDatos("El periodo es null");
        }
        if (fecha.contains("_/_")) {
            return;
        }
        try {
            Date d = new SimpleDateFormat(formato.getFormato()).parse(fecha);
            setFecha(d);
        } catch (ParseException ex) {
            throw new ErrorDatos("El valor " + fecha + " no es un periodo", ex);
        }
    }

    /**
     * Parses with this object's own pattern, so Fecha, Periodo and PeriodoContable read the same
     * text differently.
     */
    public final void setFecha(String fec) throws ErrorDatos {
        try {
            setFecha(formato.parse(fec));
        } catch (ParseException ex) {
            throw new ErrorDatos("Texto inválido " + fec, ex);
        }
    }

    public String getDia() {
        int dia = cal.get(Calendar.DAY_OF_MONTH);
        if (dia < 10){
            return "0" + dia;
        }
        return "" + dia;
    }
    public String getNombreDia(){
        return getCalendar().getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, new Locale("es"));
    }

    /**
     * Calendar months count from 0, so January (0) maps to the first constant, Enero.
     */
    public Mes getMes() {
        return Mes.values()[cal.get(Calendar.MONTH)];
    }

    public String getCodigoMes() {
        return getMes().getCodigo();
    }
    public String getNombreMes(){
        return Mes.values()[cal.get(Calendar.MONTH)].name().toLowerCase();
    }

    public String getAno() {
        if (getAnoInt().equals(0)) {
            return "";
        }
        return getAnoInt().toString();
    }

    public Integer getAnoInt() {
        return new Integer(cal.get(Calendar.YEAR));
    }

    public boolean esFinSemana() throws ErrorDatos {
        return cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
    }

    public boolean esPrimerDiaDelAno() throws ErrorDatos {
        return cal.get(Calendar.MONTH) == Calendar.JANUARY && cal.get(Calendar.DAY_OF_MONTH) == 1;
    }

    public Integer getUltimoDia() {
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * Calendar.add carries into month and year, so 31 January plus 1 gives 1 February; negative
     * values move back.
     */
    public void ajustaFechaEnDias(int dias) {
        cal.add(Calendar.DATE, dias);
    }

    /**
     * Builds text such as "2024"+"03"+"01" = "20240301" and parses it as yyyyMMdd, so the result
     * is at midnight; null when parsing fails.
     */
    public Fecha primerDiaDelMes() {
        try {
            return new Fecha(getAno() + getMes().getCodigo() + "01");
        } catch (ErrorDatos e) {
            return null;
        }
    }

    public Fecha ultimoDiaDelMes() {
        try {
            return new Fecha(getAno() + getMes().getCodigo() + getUltimoDia());
        } catch (ErrorDatos ex) {
            return null;
        }
    }

    /**
     * The first day of this date's year, keeping its time of day.
     */
    public Fecha primerDiaDelAno() {
        // Copying through toDate gives f its own Calendar, so setting the day of year leaves this
        // object unchanged.
        Fecha f = new Fecha(toDate());
        f.cal.set(Calendar.DAY_OF_YEAR, 1);
        return f;
    }

    /**
     * A null argument sorts below any date; otherwise the two instants are compared to the
     * millisecond, time of day included.
     */
    public int compareTo(Fecha f1) {
        if (f1 == null) {
            return 1;
        }
        return cal.compareTo(f1.cal);
    }

    public boolean equals(Fecha f) {
        return (compareTo(f) == 0);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only at the same millisecond, so two dates on the same day at different times
        // differ; hashCode uses the same milliseconds.
        return o instanceof Fecha && equals((Fecha) o);
    }

    @Override
    public int hashCode() {
        return Long.hashCode(cal.getTimeInMillis());
    }

    @Override
    public String toString() {
        return formato.format(cal.getTime());
    }

    /**
     * A null pattern gives ""; the new formatter leaves formato untouched.
     */
    public String toString(Formato formato) {
        if ((formato != null) && (cal != null)) {
            return new SimpleDateFormat(formato.getFormato()).format(cal.getTime());
        }
        return "";
    }

    public Date toDate() {
        return cal.getTime();
    }

    @Override
    public Fecha clone() {
        try {
            // Prints with this object's pattern and parses as yyyyMMdd, so a plain Fecha copy
            // keeps the day but not the time.
            return new Fecha(this.toString());
        } catch (ErrorDatos e) {
            ManejadorExcepciones.traza(e);
            return null;
        }
    }
    
    public String getFechaAmigable(boolean nombreDia){
        StringBuilder f = new StringBuilder();
        if (nombreDia){
            f.append(getNombreDia()); f.append(" ");
        }
        f.append(getDia()); f.append(" de ");
        f.append(getNombreMes()); f.append(" de ");
        f.append(getAno());
        return f.toString();
    }
    
    
    /**
     * Whole days from this date to otra on the local clock, so a day changed by daylight saving
     * still counts as one, truncated toward zero. Example: 36 hours later gives 1, and 36 hours
     * earlier gives -1.
     */
    public long getDiasDiferencia(Fecha otra){
        Long msOtra = otra.cal.getTimeInMillis() + otra.cal.get(Calendar.ZONE_OFFSET) + otra.cal.get(Calendar.DST_OFFSET);
        Long msThis = cal.getTimeInMillis() + cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET);
        return (msOtra - msThis)/(1000*60*60*24);
    }

    /**
     * Days from this date up to now, positive for past dates; a date ten days ago gives 10.
     */
    public long getAntiguedad(){
        return getDiasDiferencia(getFechaActual());
    }
    
    /**
     * True when the text parses as yyyyMMdd; null or blank text also gives true, because the
     * constructor returns early without error.
     */
    public static boolean esFecha(String string) {
        Fecha f = null;
        try {
            f = new Fecha(string);
        } catch (ErrorDatos ec) {
        }
        return f != null;
    }

    public static Fecha toFecha(String string) {
        try {
            return new Fecha(string);
        } catch (ErrorDatos e) {
            ManejadorExcepciones.traza(e);
        }
        return new Fecha();
    }
   
    public static Fecha getFechaActual() {
        return new Fecha(new Date());
    }
    
    /**
     * For example "20240315" gives "15/03/2024"; blank text gives today's date.
     */
    public static String formatearFecha(String bd){
        try {
            Fecha f = new Fecha(bd);
            return f.toString(Formato.ESTANDAR);
        } catch (ErrorDatos e) {
            return "--/--/----";
        }
    }
    /**
     * Unparsable text is returned as given.
     */
    public static String formatearFecha(String sFecha, Formato formato){
        try {
            Fecha f = new Fecha(sFecha);
            return f.toString(formato);
        } catch (ErrorDatos e) {
            return sFecha;
        }
    }
            
}
