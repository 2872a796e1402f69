package cl.norratra.librerias.util;

/**
 * Funciones utiles para el trabajo con texto.
 */
public class StringUtil{

	/**
	 * True for null or empty text.
	 */
	public static boolean esNulloEmpty(String s){
		return s == null || s.isEmpty();
	}

	/**
	 * True only for text made of the digits 0 to 9, e.g. "20240315".
	 */
	public static boolean esNumero(String s){
		return !esNulloEmpty(s) && s.chars().allMatch(c -> c >= '0' && c <= '9');
	}

	/**
	 * Two upper-case hex digits, so 0xFC gives "FC" and 0x0A gives "0A".
	 */
	public static String getHexString(byte b){
		return String.format("%02X", b);
	}

	/**
	 * The text repeated n times: crearPatron("0", 3) gives "000".
	 */
	public static String crearPatron(String texto, int n){
		return texto.repeat(n);
	}
}
