/*
 * Turns text into a fixed-length string: the UTF-8 bytes of the text are digested with SHA-1, and
 * the 20-byte result is written as 28 Base64 characters.
 */
package cl.norratra.librerias.encriptador;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class SHA1BASE64 {

	/**
	 * SHA-1 digest of the UTF-8 text, written in Base64.
	 */
	public static String encriptar(String texto){
		try {
			byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(texto.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(sha1);
		} catch (NoSuchAlgorithmException ex) {
			// Every Java platform must provide SHA-1, so this checked exception is rethrown
			// unchecked and callers need no try block.
			throw new IllegalStateException(ex);
		}
	}
}
