/*
 * Holds the SMTP settings Correo needs: server, port, user, password and Autentificacion mode. The
 * password is kept as the encrypted form of its Base64 encoding. setPassword encodes and encrypts
 * plain input, and getPassword reverses both steps. comprobarConsistencia rejects incomplete
 * settings before a message is built. getAuthenticator supplies the credentials only when JavaMail
 * asks for them, by calling back the getters.
 */
package cl.norratra.librerias.correo;

import cl.norratra.globales.excepciones.ErrorCorreo;
import cl.norratra.librerias.encriptador.EncriptadorString;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

import org.apache.commons.codec.binary.Base64;

public class ConfiguracionEmail
{
	private static final long serialVersionUID = -6796342738269656519L;

	private String usuario;
	private String password;
	private String smtpServer;
	private Integer smtpPort;
	/**
	 * Defaults to N, under which comprobarConsistencia does not require a user or password.
	 */
	private Autentificacion autentificacion = Autentificacion.N;

	/**
	 * Returns the decoded plain password only when the stored value is recognized as encrypted and
	 * decrypts to Base64 text. In that case the bytes are turned into a String with the platform
	 * default charset. Otherwise the stored value is returned unchanged.
	 */
	public String getPassword()
	{
		if (password == null)
			return null;

		if (EncriptadorString.esEncriptado(password))
		{
			if (Base64.isArrayByteBase64(EncriptadorString.desencriptar(password).getBytes()))
			{
				String b64 = EncriptadorString.desencriptar(password);
				byte[] plano = Base64.decodeBase64(b64.getBytes());
				return new String(plano);
			}
			else
				return password;
		}
		else
			return password;
	}

	/**
	 * Plain input is Base64-encoded and then encrypted. Input that is already encrypted and
	 * decrypts to Base64 is kept as given, so a value from getPasswordEncriptada can be passed
	 * back without being wrapped twice. Encrypted input that does not decrypt to Base64 is treated
	 * as plain text and wrapped whole.
	 */
	public void setPassword(String password)
	{
		if (password == null)
			this.password = null;
		else
		{
			if (EncriptadorString.esEncriptado(password))
			{
				if (Base64.isArrayByteBase64(EncriptadorString.desencriptar(password).getBytes()))
					this.password = password;
				else
				{
					byte[] bt64 = Base64.encodeBase64(password.getBytes());
					String b64 = new String(bt64);
					this.password = EncriptadorString.encriptar(b64);
				}
			}
			else
			{
				byte[] bt64 = Base64.encodeBase64(password.getBytes());
				String b64 = new String(bt64);
				this.password = EncriptadorString.encriptar(b64);
			}
		}
	}

	/**
	 * Raw stored form, meant for persisting and later passing back to setPassword.
	 */
	public String getPasswordEncriptada() { return password; }

	public Autentificacion getAutentificacion() { return autentificacion; }

	public void setAutentificacion(Autentificacion autentificacion) { this.autentificacion = autentificacion; }

	public Integer getSmtpPort() { return smtpPort; }

	public void setSmtpPort(Integer smtpPort) { this.smtpPort = smtpPort; }

	public String getSmtpServer() { return smtpServer; }

	public void setSmtpServer(String smtpServer) { this.smtpServer = smtpServer; }

	public String getUsuario() { return usuario; }

	public void setUsuario(String usuario) { this.usuario = usuario; }

	/**
	 * Verifica la consistencia de la configuración de correo electrónico
	 * @throws ErrorCorreo si no se verifica la consistencia
	 */
	public void comprobarConsistencia() throws ErrorCorreo
	{
		if (smtpServer == null || smtpServer.trim().isEmpty())
			throw new ErrorCorreo("No se ha configurado el Servidor de Correo");

		// A port of 0 is rejected the same as a missing one.
		if (smtpPort == null || smtpPort.equals(0))
			throw new ErrorCorreo("No se ha configurado el puerto del Servidor de Correo");

		// The user and password are only required when some authentication mode other than N is
		// chosen; this checks the stored, encrypted password value.
		if (autentificacion != Autentificacion.N)
		{
			if (usuario == null || usuario.trim().isEmpty())
				throw new ErrorCorreo("No se ha configurado el usuario del Servidor de Correo.\nVerifique la configuración.");

			if (password == null || password.trim().isEmpty())
				throw new ErrorCorreo("No se ha configurado la password del Servidor de Correo.\nVerifique la configuración.");
		}
	}

	/**
	 * The anonymous Authenticator reads this instance when authentication happens, so changes made
	 * after this call are still picked up.
	 */
	public Authenticator getAuthenticator()
	{
		return new Authenticator()
		{
			@Override
			protected PasswordAuthentication getPasswordAuthentication() { return new PasswordAuthentication(getUsuario(), getPassword()); }
		};
	}
}
