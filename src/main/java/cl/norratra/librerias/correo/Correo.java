/*
 * Builds and sends one MIME e-mail through JavaMail using a ConfiguracionEmail. The constructor
 * checks the settings and turns the Autentificacion mode into SMTP session properties. The setters
 * and agregarAdjunto store the sender, recipients, subject, body and attachments. enviar then
 * opens a session and builds a message from a body part plus one part per attachment. It sends the
 * message with Transport. A bad From address or a bad TO address stops the send with ErrorCorreo.
 * A bad CC address or an attachment that cannot be added is only traced and skipped.
 */
package cl.norratra.librerias.correo;

import cl.norratra.globales.excepciones.ErrorCorreo;
import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.librerias.archivo.Archivo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

@Deprecated
public class Correo
{
	private static final Logger logger = Logger.getLogger(Correo.class);

	/**
	 * These stay unset until their setters are called; enviar needs txtMensaje to be non-null,
	 * because it calls contains on it.
	 */
	private String desde, para, cc, asunto, txtMensaje;
	private ConfiguracionEmail opciones;

	private Properties props;
	private Authenticator auth;
	private Session sesion;

	/**
	 * enviar rebuilds these on every call, except dirDestino, which is only filled while still
	 * null.
	 */
	private MimeMessage correo;
	private InternetAddress dirOrigen, dirDestino;
	private MimeBodyPart cuerpoTexto;
	private Multipart multiparte;
	/**
	 * Starts empty; the single-file overload checks that each file exists, while the collection
	 * overload adds the files without any check.
	 */
	private Collection<Archivo> adjuntos = new ArrayList<>(0);

	public Correo(ConfiguracionEmail opciones) throws ErrorCorreo
	{
		this.opciones = opciones;
		// Checking here makes a bad configuration fail when the object is built, before any
		// properties are set.
		this.opciones.comprobarConsistencia();
		auth = opciones.getAuthenticator();
		props = new Properties();
		props.put("mail.debug", "false");
		props.put("mail.smtp.host", opciones.getSmtpServer());
		props.put("mail.smtp.port", opciones.getSmtpPort());

		// N adds no auth properties. S turns on auth without encryption. L wraps the same port in
		// an SSL socket factory with no fallback to plain sockets. T, and any other value, enables
		// STARTTLS.
		Autentificacion aut = opciones.getAutentificacion();
		if (aut != Autentificacion.N)
		{
			props.put("mail.smtp.auth", "true");
			switch (aut)
			{
			case S:
				break;
			case L:
				props.put("mail.smtp.socketFactory.port", opciones.getSmtpPort());
				props.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
				props.put("mail.smtp.socketFactory.fallback", "false");
				break;

			case T:
			default:
				props.put("mail.smtp.starttls.enable", "true");
			}
		}
	}

	public void agregarAdjunto(Archivo adjunto) throws ErrorCorreo
	{
		// A null file is ignored silently, while a missing file raises ErrorCorreo.
		if (adjunto == null)
			return;
		else if (!adjunto.exists())
			throw new ErrorCorreo("Al archivo " + adjunto.getName() + " no existe");

		this.adjuntos.add(adjunto);
	}

	/**
	 * No null or existence check: a null collection makes ArrayList.addAll throw
	 * NullPointerException.
	 */
	public void agregarAdjunto(Collection<Archivo> adjunto) { this.adjuntos.addAll(adjunto); }

	public void setAsunto(String asunto) { this.asunto = asunto; }

	public void setCc(String cc) { this.cc = cc; }

	public void setDesde(String desde) { this.desde = desde; }

	public void setTxtMensaje(String txtMensaje) { this.txtMensaje = txtMensaje; }

	public void setPara(String para) { this.para = para; }

	public void enviar() throws ErrorCorreo
	{
		// A new session is made from the stored properties on each send; JavaMail calls the
		// authenticator when mail.smtp.auth is true.
		sesion = Session.getInstance(props, auth);
		sesion.setDebug(false);
		this.correo = new MimeMessage(sesion);
		this.multiparte = new MimeMultipart();

		try
		{
			dirOrigen = new InternetAddress(desde);
		}
		catch (AddressException ex)
		{
			throw new ErrorCorreo("Dirección de origen incorrecta", ex);
		}

		try
		{
			correo.setFrom(dirOrigen);
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al establecer dirección de origen", ex);
		}

		try
		{
			correo.setSentDate(new Date());
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al establecer fecha/hora de origen (date header)", ex);
		}

		if (this.para != null)
		{
			String[] destinos = this.para.replace(";", ",").split(",");
			for (String destino : destinos)
			{
				if (destino != null && destino.trim().length() != 0)
				{
					try
					{
						InternetAddress dirTO = new InternetAddress(destino);

						// Keeps only the first valid TO address ever seen by this instance.
						if (dirDestino == null)
							dirDestino = dirTO;

						correo.addRecipient(Message.RecipientType.TO, dirTO);
					}
					catch (AddressException ex)
					{
						throw new ErrorCorreo("Direccion de destino incorrecta", ex);
					}
					catch (MessagingException ex)
					{
						throw new ErrorCorreo("Error al establecer dirección de destino", ex);
					}
					catch (Exception ex)
					{
						ManejadorExcepciones.traza(ex);
					}
				}
			}
		}

		if (this.cc != null)
		{
			String[] ccs = this.cc.replace(";", ",").split(",");
			for (String mcc : ccs)
			{
				if (mcc != null && mcc.trim().length() != 0)
				{
					try
					{
						InternetAddress dirCC = new InternetAddress(mcc);
						correo.addRecipient(Message.RecipientType.CC, dirCC);
					}
					catch (Exception ex)
					{
						ManejadorExcepciones.traza(ex);
					}
				}
			}
		}

		try
		{
			correo.setSubject(asunto);
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al establecer asunto en el mensaje", ex);
		}

		cuerpoTexto = new MimeBodyPart();
		try
		{
			// The body is sent as UTF-8 HTML only if it holds both literal, lower-case tags
			// "<html>" and "</html>"; otherwise it is plain text.
			if (this.txtMensaje.contains("<html>") && this.txtMensaje.contains("</html>"))
				cuerpoTexto.setContent(txtMensaje, "text/html; charset=utf-8");
			else
				cuerpoTexto.setText(txtMensaje);
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al establecer cuerpo del mensaje", ex);
		}

		try
		{
			multiparte.addBodyPart(cuerpoTexto);
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al cargar cuerpo de texto en el mensaje", ex);
		}

		// Each attachment becomes its own part named after its file; a failing attachment is
		// traced and left out, and the message is still sent.
		for (Archivo adj : adjuntos)
		{
			try
			{
				FileDataSource dataSrc = new FileDataSource(adj);
				MimeBodyPart adjunto = new MimeBodyPart();
				adjunto.setDataHandler(new DataHandler(dataSrc));
				adjunto.setFileName(dataSrc.getName());
				multiparte.addBodyPart(adjunto);
			}
			catch (Exception ex)
			{
				ManejadorExcepciones.traza(ex);
			}
		}

		try
		{
			correo.setContent(multiparte);
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al preparar contenido del mensaje", ex);
		}

		try
		{
			// Transport.send connects with the session properties, sends the message and closes
			// the connection; the log line records the raw TO string.
			Transport.send(correo);
			logger.log(Level.INFO, "Mensaje de correo enviado satisfactoriamente - " + this.para);
		}
		catch (MessagingException ex)
		{
			throw new ErrorCorreo("Error al enviar mensaje de correo", ex);
		}
	}
}
