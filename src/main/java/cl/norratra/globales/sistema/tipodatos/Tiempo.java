package cl.norratra.globales.sistema.tipodatos;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.Objects;

/**
 * Conjunto de fecha y hora
 *
 */
public class Tiempo implements Comparable<Tiempo> {

    /**
     * Indexes into the array returned by diferenciaTemporal.
     */
    public final static int DIAS = 0;
	public final static int HORAS = 1;
	public final static int MINUTOS = 2;
	public final static int SEGUNDOS = 3;

    private final Fecha fecha;
    private final Hora hora;

    /**
     * Instancia una fecha-time, los milisegundos son descartados
     *
     * @param date
     */
    public Tiempo(Date date){
        this.fecha = new Fecha(date);
        this.fecha.getCalendar().set(Calendar.MILLISECOND, 0);
        this.hora = new Hora(date);
    }

    /**
     * Crea la instancia usando los objetos
     *
     * @param fecha
     * @param hora
     */
    public Tiempo(Fecha fecha, Hora hora) {
        this.fecha = fecha;
        this.hora = hora;
    }

    public Fecha getFecha() {
        return fecha;
    }

    public Hora getHora() {
        return hora;
    }

    /**
     * Valor del timestamp. no tiene separadores y es apto para el uso en base
     * de datos
     *
     * @return
     */
    public String getTimeStamp() {        
        // Date and time are joined with no separator between them.
        return fecha.toString(Formato.DB) + hora.toString(Hora.Formato.DB);
    }

    @Override
    public int hashCode() {
        int hash = 5;
        hash = 97 * hash + Objects.hashCode(this.fecha);
        hash = 97 * hash + Objects.hashCode(this.hora);
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Tiempo other = (Tiempo) obj;
        if (!Objects.equals(this.fecha, other.fecha)) {
            return false;
        }
        if (!Objects.equals(this.hora, other.hora)) {
            return false;
        }
        return true;
    }

    @Override
    public int compareTo(Tiempo o) {
        // Orders by date first, then by time. Unlike equals, a null fecha or hora throws here.
        if (fecha.equals(o.fecha)) {
            return hora.compareTo(o.hora);
        }
        return fecha.compareTo(o.fecha);
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (fecha != null) {
            b.append(fecha.toString(Formato.GUIONES));
            b.append(" ");
        }
        if (hora != null) {
            b.append(hora.toString(Hora.Formato.FULL_24));
        }
        return b.toString();
    }

    /**
     * Calcula la diferencia temporal entre dos instancias de fecha y hora
     *
     * @param fix
     * @param hi
     * @param ff
     * @param hf
     * @return array con la diferencia. La primera posicion son dias, segunda
     * horas, tercera minutos y cuarta segundos.
     */
    public static int[] diferenciaTemporal(Fecha fix, Hora hi, Fecha ff, Hora hf) {

        // Copies, so the callers' Fecha objects (and one Fecha given for both ends) stay untouched.
        Calendar ci = (Calendar) fix.getCalendar().clone();
        ci.set(Calendar.HOUR_OF_DAY, hi.getHoraInt());
        ci.set(Calendar.MINUTE, hi.getMinutosInt());
        ci.set(Calendar.SECOND, hi.getSegundosInt());
        ci.set(Calendar.MILLISECOND, 0);
        // Forces the Calendar to recompute after the set calls, before the millisecond value is
        // read.
        ci.getTime();
        Calendar cf = (Calendar) ff.getCalendar().clone();
        cf.set(Calendar.HOUR_OF_DAY, hf.getHoraInt());
        cf.set(Calendar.MINUTE, hf.getMinutosInt());
        cf.set(Calendar.SECOND, hf.getSegundosInt());
        cf.set(Calendar.MILLISECOND, 0);
        cf.getTime();

        int[] i = new int[4];
        // The absolute value is taken, so argument order does not matter.
        long d = Math.abs(ci.getTimeInMillis() - cf.getTimeInMillis());
        i[SEGUNDOS] = (int) (d / 1000) % 60;
        i[MINUTOS] = (int) (d / (1000 * 60) % 60);
        i[HORAS] = (int) (d / (1000 * 60 * 60) % 24);
        // Example: 95415000 ms gives [1, 2, 30, 15].
        i[DIAS] = (int) (d / (1000 * 60 * 60 * 24));

        return i;

    }

    /**
     * Calcula la diferencia temporal entre dos instancias, en el formato
     * decimal definido por horas y minutos (1 hora 45 min seria 1.75)
     *
     * @param dif diferencia obtenida de diferenciaTemporal
     * @return
     */
    public static BigDecimal diferenciaTemporalHoras(int[] dif) {
        BigDecimal valor = BigDecimal.ZERO;
        // new BigDecimal(double) keeps the exact binary value. 45 min gives exactly 0.75, but 20
        // min gives a long expansion rather than 0.333.
        valor = valor.add(new BigDecimal(dif[DIAS] * 24));
        valor = valor.add(new BigDecimal(dif[HORAS]));
        valor = valor.add(new BigDecimal(dif[MINUTOS] / 60d));
        valor = valor.add(new BigDecimal(dif[SEGUNDOS] / 3600d));
        return valor;
    }

    /**
     * Calcula la diferencia temporal en minutos
     *
     * @param fix
     * @param hi
     * @param ff
     * @param hf
     * @return el valor de la diferencia
     */
    public static BigDecimal diferenciaTemporalMinutos(Fecha fix, Hora hi, Fecha ff, Hora hf) {

		int[] dif = Tiempo.diferenciaTemporal(fix, hi, ff, hf);
		BigDecimal valor = BigDecimal.ZERO;
		// Example: [0,1,30,30] gives 60 + 30 + 0.5 = 90.5 minutes.
		valor = valor.add(BigDecimal.valueOf(dif[DIAS] * 24 * 60));
		valor = valor.add(BigDecimal.valueOf(dif[HORAS] * 60));
		valor = valor.add(BigDecimal.valueOf((double) dif[MINUTOS]));
		if (dif[SEGUNDOS] != 0) {
			valor = valor.add(BigDecimal.valueOf((double) dif[SEGUNDOS] / 60));
		}
		return valor;
    }

    /**
     * Calcula la diferencia temporal en horas
     *
     * @param fix
     * @param hi
     * @param ff
     * @param hf
     * @return el valor de la diferencia
     */
    public static BigDecimal diferenciaTemporalHoras(Fecha fix, Hora hi, Fecha ff, Hora hf) {

        int[] dif = Tiempo.diferenciaTemporal(fix, hi, ff, hf);
        BigDecimal valor = BigDecimal.ZERO;
        // BigDecimal.valueOf uses the double's shortest string, so 20 min adds 0.3333333333333333.
        valor = valor.add(BigDecimal.valueOf(dif[DIAS] * 24));
        valor = valor.add(BigDecimal.valueOf(dif[HORAS]));
        if (dif[MINUTOS] != 0) {
            valor = valor.add(BigDecimal.valueOf((double) dif[MINUTOS] / 60));
        }
        if (dif[SEGUNDOS] != 0) {
            valor = valor.add(BigDecimal.valueOf((double) dif[SEGUNDOS] / 3600));
        }
        return valor;
	}

	public static Tiempo getTiempoActual() {
		return new Tiempo(Fecha.getFechaActual(), Hora.getHoraActual());
	}

}
