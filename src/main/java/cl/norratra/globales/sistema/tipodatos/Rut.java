package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.globales.excepciones.ErrorConsistencia;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Representacion de un RUN o RUT en chile
 *
 */
public class Rut {

    /**
     * Numeric body of the RUT, held without dots or dash; the object may hold any value until
     * validar() is called.
     */
    private Integer rut;
    private Character digitoVerificador;

    /**
     * Crea una instancia vacia de Rut
     */
    public Rut() {

    }

    /**
     * Crea una instancia de Rut a partir de un string
     *
     * @param rut rut con guion. digito verificador entre 0 y 9 o K
     * @throws ErrorConsistencia si el rut no tiene exactamente un guion o si
     *                           no pasa la validacion
     */
    public Rut(String rut) throws ErrorConsistencia {
        // A dashless string, or one with nothing after the dash, splits into one part and is
        // rejected here, since split drops trailing empty strings.
        String[] split = rut.split("-");
        if (split.length != 2) {
            throw new ErrorConsistencia("Rut no Valido");
        }
        // Dots are stripped before parsing; a body that is still not numeric throws
        // NumberFormatException, not ErrorConsistencia.
        this.rut = Integer.parseInt(split[0].replace(".", ""));
        // Only the first character after the dash is kept, so "1-9x" is read as digit 9.
        this.digitoVerificador = split[1].charAt(0);
        validar();
    }

    /**
     * Crea una instancia a partir del rut numerico y digito verificador
     *
     * @param rut
     * @param digitoVerificador
     */
    public Rut(Integer rut, Character digitoVerificador) {
        // Unlike the String constructor, this one does not call validar().
        this.rut = rut;
        this.digitoVerificador = digitoVerificador;
    }

    /**
     * Digito verificador. Puede contener digitos entre 0 y 9 o K (siempre en
     * mayusculas)
     *
     * @return dígito verificador
     */
    public Character getDigitoVerificador() {
        return digitoVerificador;
    }

    public void setDigitoVerificador(Character digitoVerificador) {
        this.digitoVerificador = digitoVerificador;
    }

    /**
     * Parte numerica del rut (sin puntos ni guión)
     *
     * @return
     */
    public Integer getRut() {
        return rut;
    }

    public void setRut(Integer rut) {
        this.rut = rut;
    }

    /**
     * Valida el RUT
     *
     * @throws ErrorConsistencia si el rut es incorrecto
     */
    public final void validar() throws ErrorConsistencia {
        // Zero is treated the same as a missing RUT.
        if (rut == null || rut.equals(0)) {
            throw new ErrorConsistencia("No se ha ingresado Rut");
        }
        if (digitoVerificador == null || digitoVerificador.toString().length() == 0) {
            throw new ErrorConsistencia("No se ha ingresado dígito verificador");
        }
        // Lower-case 'k' is accepted here and kept upper-cased below.
        if (!Character.isDigit(digitoVerificador) && Character.toLowerCase(digitoVerificador) != 'k') {
            throw new ErrorConsistencia("Dígito verificador incorrecto: " + digitoVerificador);
        }

        char[] rutChar = rut.toString().toCharArray();
        digitoVerificador = Character.toUpperCase(digitoVerificador);
        char dv = digitoVerificador;
        // Digits are weighted 2,3,4,5,6,7 from the right, repeating. For 12345678 the sum is
        // 8*2+7*3+6*4+5*5+4*6+3*7+2*2+1*3 = 138.
        int k = 2;
        int sum = 0;
        // Trabajar de atrás para adelante

        for (int n = rutChar.length - 1; n >= 0; n--) {
            char dig = rutChar[n];
            // Sumar
            sum += k * Integer.parseInt(String.valueOf(dig));
            if (++k == 8) {
                k = 2;
            }
        }

        int mod = sum % 11;
        // sum % 11 is 0..10, so mod is 1..11. For 138: 138 % 11 = 6, mod = 5, check digit 5.
        mod = 11 - mod;
        switch (mod) {
            case 11:
                if (dv != '0') {
                    throw new ErrorConsistencia("Dígito verificador incorrecto: " + digitoVerificador + ". Se esperaba 0");
                }
                break;
            case 10:
                if (dv != 'K') {
                    throw new ErrorConsistencia("Dígito verificador incorrecto: " + digitoVerificador + ". Se esperaba K");
                }
                break;
            // Only 1..9 reach here, always a single digit.
            default:
                if (!Character.isDigit(dv) || mod != Integer.parseInt(String.valueOf(dv))) {
                    throw new ErrorConsistencia("Dígito verificador incorrecto: " + digitoVerificador + ". Se esperaba " + mod);
                }
        }
    }

    @Override
    public String toString() {
        if (getRut() == null) {
            return "<sin rut>";
        }
        if (getDigitoVerificador() == null) {
            return getRut() + "";
        }
        // The dotted form of the body comes from Decimal.toFormatString.
        return Decimal.toFormatString(new BigDecimal(getRut())) + "-" + getDigitoVerificador();
    }

    /**
     * Versión del RUT sin puntos
     *
     * @return string con formato con-guion sin puntos
     */
    public String toStringSinPuntos() {
        // A null check digit prints as "null", for example "12345678-null".
        return getRut() + "-" + getDigitoVerificador();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final Rut other = (Rut) obj;
        // Case-sensitive on the check digit; validar() keeps it upper-cased, so 'k' and 'K' match
        // once validated.
        if (!Objects.equals(this.rut, other.rut) && (this.rut == null || !this.rut.equals(other.rut))) {
            return false;
        }
        if (!Objects.equals(this.digitoVerificador, other.digitoVerificador) && (this.digitoVerificador == null || !this.digitoVerificador.equals(other.digitoVerificador))) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 3;
        hash = 97 * hash + (this.rut != null ? this.rut.hashCode() : 0);
        hash = 97 * hash + (this.digitoVerificador != null ? this.digitoVerificador.hashCode() : 0);
        return hash;
    }

    /**
     * Calcula el digito verificador para una cadena numerica
     *
     * @param rut
     * @return digito verificador
     */
    public static Character calcularDG(Integer rut) {
        // Same weighting as validar(). A null rut throws NullPointerException. 12345678 gives '5'.
        char[] rutChar = rut.toString().toCharArray();
        int k = 2;
        int sum = 0;
        // Trabajar de atrás para adelante

        for (int n = rutChar.length - 1; n >= 0; n--) {
            char dig = rutChar[n];
            // Sumar
            sum += k * Integer.parseInt(String.valueOf(dig));
            if (++k == 8) {
                k = 2;
            }
        }

        int mod = sum % 11;
        mod = 11 - mod;
        switch (mod) {
            case 11:
                return '0';
            case 10:
                return 'K';
            default:
                return (mod + "").charAt(0);
        }
    }
}
