/*
 * Named date patterns, each pairing the pattern text given to SimpleDateFormat or
 * DateTimeFormatter with a description that toString returns, such as "dd/mm/aaaa" for ESTANDAR.
 */
package cl.norratra.globales.sistema.tipodatos;

import java.time.format.DateTimeFormatter;

public enum Formato {
    ESTANDAR    ( "dd/MM/yyyy"  , "dd/mm/aaaa"),
    ESTANDAR_CORTO    ( "dd/MM/yy"  , "dd/mm/aa"),
    DMA         ( "ddMMyy"      , "ddmmaa"),
    GUI         ( "ddMMyyyy"    , "ddmmaaaa"),
    GUIONES     ( "dd-MM-yyyy"  , "dd-mm-aaaa"),
    DB          ( "yyyyMMdd"    , "aaaammdd"),
    INGLES      ( "yyyy-MM-dd"  , "aaaa-mm-dd"),
    PERIODO     ( "yyyyMM"      , "aaaamm"),
    PERIODO_INVERSO     ("MMyyyy", "mmaaaa"),
    PERIODO_ESTANDAR    ( "MM/yyyy", "mm/aaaa"),
    PERIODO_CONTABLE    ( "yyyy"    , "aaaa"),
    TIMESTAMP   ("ddMMyyyyHHmmss", "ddmmaaaahhmmss"),
    /**
     * COMPLETO adds the full weekday name, which depends on the formatter's locale.
     */
    COMPLETO    ("EEEE dd/MM/yyyy", "EEEE dd/mm/aaaa");

    private final String formato;
    private final String descripcion;
    private DateTimeFormatter dttf;
    
    Formato(String formato, String descripcion) {
        this.formato = formato;
        this.descripcion = descripcion;
    }

    public String getFormato(){
        return formato;
    }
    /**
     * Builds the DateTimeFormatter on the first call and reuses it afterwards, one per constant.
     */
    public DateTimeFormatter getFormatter(){
        if (dttf == null){
            dttf = DateTimeFormatter.ofPattern(formato);
        }
        return dttf;
    }
    @Override
    public String toString(){
        return descripcion;
    }

}
