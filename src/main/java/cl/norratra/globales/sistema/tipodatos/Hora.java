/*
 * Text input goes through setHora, which strips colons, reads a two-digit hour, a two-digit minute
 * and optional seconds, and checks them by setting them on a java.util.Date and reading them back.
 * Arithmetic in ajustar makes the same round trip, letting Date carry overflow, and rebuilds the
 * result through setHoraGui. Formatting parses the stored text with the nested Formato.DB pattern
 * and prints it with the requested nested pattern. The shared INICIO, MEDIODIA, NOCHE and FIN
 * instances bound the day periods that esDia, esTarde and esNoche test.
 */
package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * Time of day kept as text "HHmmss"; seconds not given are kept as "00". Null means unset.
 * Ordering and range checks compare this text, which works because fields are zero-padded.
 */
public class Hora implements Comparable<Hora> {
    
    /**
     * Inside Hora this nested enum hides the top-level Formato, so Formato.DB here means "HHmmss".
     */
    public enum Formato {
        FULL_24("HH:mm:ss"),
        NORMAL("hh:mm:ss"),
        CORTO_24("HH:mm"),
        MINSEG("mm:ss"),
        DB ("HHmmss"),
        TIMESTAMP("HHmmssSSS")
                ;

        private final String formato;
        private DateTimeFormatter dttf;
            
        Formato(String formato) {
            this.formato    = formato;
        }

        public String getFormato(){
            return formato;
        }

        public DateTimeFormatter getFormatter(){
            if (dttf == null){
                dttf = DateTimeFormatter.ofPattern(formato);
            }
            return dttf;
        }
    }

    /**
     * Shared mutable instances; calling setHora or limpiarHora on one would move the bounds for
     * every caller of esDia, esTarde and esNoche.
     */
    public static Hora INICIO    = new Hora("000000");
    public static Hora MEDIODIA  = new Hora("120000");
    public static Hora NOCHE     = new Hora("210000");
    public static Hora FIN       = new Hora("235959");

    private String hora;

    public Hora() {}

    /**
     * Keeps the local time of day of the Date; a failure is traced and leaves the time unset.
     */
    public Hora(Date date) {
        try {
            setHora(new SimpleDateFormat(Formato.DB.getFormato()).format(date));
        } catch (ErrorDatos e) {
            ManejadorExcepciones.traza(e);
        }
    }

    /**
     * Null leaves the time unset; invalid text raises IllegalArgumentException, which is
     * unchecked.
     */
    public Hora(String hr){
        if (hr != null){
            try {
                setHora(hr);
            } catch (ErrorDatos ex) {
                throw new IllegalArgumentException(ex.getMessage(), ex);
            }
        }
    }

    /**
     * Unset gives "". Example: "143000" prints "14:30" with CORTO_24 and "02:30:00" with NORMAL,
     * which is 12-hour with no AM/PM marker.
     */
    public String toString(Formato formato){
        if ((formato == null) || (hora == null) || (hora.trim().length() == 0)){
            return "";
        }
        try {
            Date d = new SimpleDateFormat(Formato.DB.getFormato()).parse(hora);
            return new SimpleDateFormat(formato.getFormato()).format(d);
        } catch (ParseException ex) {
            ManejadorExcepciones.traza(ex);
        }        
        return "";
    }
        
    public String getHoraString() throws ErrorDatos {
        if (hora == null) {
            throw new ErrorDatos("Hora no Inicializada");
        }

        return hora;
    }

    public void setHora(Hora hr) throws ErrorDatos {
        setHora(hr.getHoraString());
    }

    public void setHora(String hr) throws ErrorDatos {
        // Text with "_" or exactly "0" returns without change, keeping any previous value.
        if (hr.contains("_") || hr.equals("0")) {
            return;
        }

        if (hr != null) {
            hr = hr.trim();
        }
        hr = hr.replace(":", "");
        
        int h, m, s;
        // Fewer than four digits, or non-digits, fail here: "8:30" becomes "830" and substring(2,
        // 4) throws. On this path the earlier stored value stays.
        try {
            h = Integer.parseInt(hr.substring(0, 2));
            m = Integer.parseInt(hr.substring(2, 4));
            s = 0;
            if (hr.length() > 4) {
                s = Integer.parseInt(hr.substring(4, 6));
            }
        } catch (Exception e) {
            throw new ErrorDatos("El valor:" + hr + " no es una Hora");
        }
        
        // Date normaliza valores fuera de rango; si cambian, la hora no es válida
        Date date = new Date();
        date.setHours(h);
        date.setMinutes(m);
        date.setSeconds(s);

        int hD = date.getHours();
        int mD = date.getMinutes();
        int sD = date.getSeconds();

        // Example: "2460" sets minute 60, Date rolls it into the next hour and reads back 0, so
        // the text is rejected; unlike the parse failure above, this path also clears the stored
        // value.
        if ((h != hD) || (m != mD) || (s != sD)) {
            hora = null;
            throw new ErrorDatos("El valor:" + hr + " no es una hora");
        }

        // Stored without colons and with seconds, so "08:30" is kept as "083000".
        hora = hr.length() > 4 ? hr : hr + "00";
    }

    public boolean isEmpty() {
        return (hora == null || hora.length() == 0);
    }

    /**
     * Bounds are inclusive on both ends, so 12:00:00 counts as both day and afternoon, and
     * 21:00:00 as both afternoon and night.
     */
    public boolean esDia (){
        return entre(INICIO, MEDIODIA);
    }

    public boolean esTarde (){
        return entre(MEDIODIA, NOCHE);
    }

    public boolean esNoche(){
        return entre(NOCHE, FIN);
    }

    /**
     * An unset time prints "000000", so through equals and hashCode it matches a time set to
     * midnight.
     */
    @Override
    public String toString() {
        try {
            return getHoraString();
        } catch (ErrorDatos e) {
            return "000000";
        }
    }

    public void limpiarHora(){
        hora = null;
    }

    /**
     * Returns 0 when unset or when the field is not numeric; for "083015" it gives 8.
     */
    public Integer getHoraInt() {
        if (hora == null) {
            return 0;
        }
        if (hora.trim().equals("")) {
            return 0;
        }

        try {
            return Integer.parseInt(this.getHora());
        } catch (Exception ex) {
            return 0;
        }
    }

    public Integer getMinutosInt() {
        if (hora == null) {
            return 0;
        }
        if (hora.trim().equals("")) {
            return 0;
        }

        try {
            return Integer.parseInt(this.getMinutos());
        } catch (Exception ex) {
            return 0;
        }
    }

    public Integer getSegundosInt() {
        if (hora == null) {
            return 0;
        }
        if (hora.trim().equals("")) {
            return 0;
        }

        try {
            return Integer.parseInt(this.getSegundos());
        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Assumes at least 6 characters, as setHora stores them.
     */
    public String getHora() {
        return hora.substring(0, 2);
    }

    public String getMinutos() {
        return hora.substring(2, 4);
    }

    public String getSegundos() {
        return hora.substring(4, 6);
    }

    /**
     * Takes fixed positions of "HH:mm:ss" and ignores whatever sits at the two separator
     * positions; a 7-character text such as "8:30:15" gets a leading zero first.
     */
    public void setHoraGui(String fec) throws ErrorDatos {
        if (fec.length() == 7) {
            fec = "0" + fec;
        }

        if (fec.length() != 8) {
            throw new ErrorDatos("El valor:" + fec + " no es una hora");
        }

        setHora(fec.substring(0, 2)
                + fec.substring(3, 5)
                + fec.substring(6, 8));
    }

    public void clear() {
        limpiarHora();
    }

    // operacion: 0/1 resta/suma minutos, 2/3 horas, 4/5 segundos
    public Hora ajustar(String tiempo, int operacion) {
        // Results go into a new Hora; this object is not changed.
        Hora hx = new Hora();

        Date date = new Date();
        int h = 0;
        int m = 0;
        int mm = 0;
        int s = 0;

        // A parse failure is traced and the fields keep the values read so far, zero otherwise, so
        // an unset time yields 00:00:00.
        try {
            h = Integer.parseInt(hora.substring(0, 2));
            m = Integer.parseInt(hora.substring(2, 4));
            s = Integer.parseInt(hora.substring(4, 6));
            mm = Integer.parseInt(tiempo);

            switch (operacion) {
                case 0:
                    m = m - mm;
                    break;
                case 1:
                    m = m + mm;
                    break;
                case 2:
                    h = h - mm;
                    break;
                case 3:
                    h = h + mm;
                    break;
                case 4:
                    s = s - mm;
                    break;
                case 5:
                    s = s + mm;
                    break;
                default:
            }
        } catch (Exception e) {
            ManejadorExcepciones.traza(e);
        }
        // Date carries overflow into the neighbouring fields and only the time is read back, so
        // results wrap around midnight: 23:50:00 plus 15 minutes gives 00:05:00, and 00:10:00
        // minus 15 gives 23:55:00.
        date.setHours(h);
        date.setMinutes(m);
        date.setSeconds(s);

        int hD = date.getHours();
        int mD = date.getMinutes();
        int sD = date.getSeconds();

        try {
            // Each field is zero-padded so the text has the eight characters setHoraGui requires.
            hx.setHoraGui("" + ((hD < 10) ? "0" + hD : hD)
                    + ":" + ((mD < 10) ? "0" + mD : mD)
                    + ":" + ((sD < 10) ? "0" + sD : sD));

        } catch (ErrorDatos e) {
            ManejadorExcepciones.traza(e);
        }

        return hx;
    }

    public Hora menosMinutos(String min) {
        return this.ajustar(min, 0);
    }

    public Hora masMinutos(String min) {
        return this.ajustar(min, 1);
    }

    /**
     * Compares the stored text, inclusive on both bounds; an unset bound is traced and gives
     * false.
     */
    public boolean entre(Hora h1, Hora h2){
        try {
            if (hora.compareTo(h1.getHoraString()) < 0
                    || hora.compareTo(h2.getHoraString()) > 0) {
                return false;
            }
        } catch (ErrorDatos e) {
            ManejadorExcepciones.traza(e);
            return false;
        }
        return true;
    }

    public Hora menosHoras(String hr) {
        return this.ajustar(hr, 2);
    }

    public Hora masHoras(String hr) {
        return this.ajustar(hr, 3);
    }

    public Hora masSegundos(String segs) {
        return this.ajustar(segs, 5);
    }

    public String getHoraHumano() {
        return toString(Formato.FULL_24);
    }

    /**
     * Today's date with this time; an unset time gives midnight, and milliseconds keep the current
     * value from Calendar.getInstance.
     */
    public Date getDate() {
        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.HOUR_OF_DAY, getHoraInt());
        cal.set(Calendar.MINUTE, getMinutosInt());
        cal.set(Calendar.SECOND, getSegundosInt());

        return cal.getTime();
    }

    @Override
    public boolean equals(Object h) {
        if (h instanceof Hora
                && this.toString().equals(h.toString())) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 41 * hash + this.toString().hashCode();
        return hash;
    }

    @Override
    public int compareTo(Hora h) {
       return hora.compareTo(h.hora);
    }

    public static Hora getHoraActual(){
        return new Hora(new Date());
    }

    /**
     * Starts from the current time only so that the object is set; inputs that setHora skips, such
     * as "0", also give true.
     */
    public static boolean esHora (String str){
        Hora h;
        try {
            h = getHoraActual();
            h.setHora(str);
        } catch (Exception e) {
            h  = null;
        }
        return h != null;
    }

    /**
     * Example: "083015" gives "08:30:15"; null gives "" and invalid text gives "__:__:__".
     */
    public static String formatearHora(String horaBd){
        try {
            Hora h = new Hora(horaBd);
            return h.toString(Formato.FULL_24);
        } catch (Exception ex) {
            return "__:__:__";
        }
    }
    /**
     * Invalid text is returned as given.
     */
    public static String formatearHora(String sHora, Formato formato){
        try {
            Hora h = new Hora(sHora);
            return h.toString(formato);
        } catch (Exception ex) {
            return sHora;
        }
    }
}
