/*
 * Spanish month names in calendar order, so the ordinal matches Calendar.MONTH and getOrden gives
 * 1 to 12; codigo is the two-digit text used in yyyyMMdd strings.
 */
package cl.norratra.globales.sistema.tipodatos;

import java.util.Calendar;

public enum Mes {

    Enero("01"), Febrero("02"), Marzo("03"),
    Abril("04"), Mayo("05"), Junio("06"),
    Julio("07"), Agosto("08"), Septiembre("09"),
    Octubre("10"), Noviembre("11"), Diciembre("12");
    private String codigo;
    private Calendar cal;

    Mes(String codigo) {
        this.codigo = codigo;
    }

    public String getCodigo() {
        return codigo;
    }

    public int getDias() {
        switch (this) {
            case Enero :
            case Marzo :
            case Mayo :
            case Julio :
            case Agosto :
            case Octubre :
            case Diciembre :
                return 31;
            case Febrero :
                // February's length is read once from the current year and cached on the constant,
                // so later calls keep that year's answer, 28 or 29.
                if (cal == null) {
                    cal = Calendar.getInstance();
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.set(Calendar.MONTH, this.ordinal());
                }
                return cal.getActualMaximum(Calendar.DAY_OF_MONTH);

            default:
                return 30;
        }
    }

    public Integer getOrden(){
        return this.ordinal() + 1;
    }

    /**
     * Exact match on the two-digit code, so "03" gives Marzo and "3" gives null.
     */
    public static Mes valorDe(String codigo) {
        for (Mes m : Mes.values()) {
            if (m.getCodigo().equals(codigo)) {
                return m;
            }
        }
        return null;
    }

    /**
     * Numbers outside 1 to 12 give null.
     */
    public static Mes valorDe(Integer mes) {
        if (mes < 1 || mes > 12) {
            return null;
        }
        return Mes.values()[mes - 1];
    }
}
