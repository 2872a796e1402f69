/*
 * Sends mail through Correo to a GreenMail SMTP server that is started before and stopped after
 * each test on a port found free. Checks recipients split from a semicolon list, the copy,
 * subject, body and attachment, and the errors for a missing attachment or recipient. Also checks
 * that ConfiguracionEmail stores the password encrypted. A Correo cannot be built when
 * authentication is required but no user is set, and sending works with the right password and
 * fails with a wrong one.
 */
package cl.norratra.librerias.correo;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.excepciones.ErrorCorreo;
import cl.norratra.librerias.archivo.Archivo;
import cl.norratra.librerias.encriptador.EncriptadorString;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.ServerSocket;
import java.nio.file.Path;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CorreoTest {

    @TempDir
    Path dir;
    GreenMail smtp;
    ConfiguracionEmail conf = new ConfiguracionEmail();

    @BeforeEach
    void iniciar() throws Exception {
        // Binding port 0 lets the platform pick a free port, and the socket is closed right away
        // so GreenMail can bind it.
        try (ServerSocket libre = new ServerSocket(0)) {
            conf.setSmtpPort(libre.getLocalPort());
        }
        conf.setSmtpServer("127.0.0.1");
        smtp = new GreenMail(new ServerSetup(conf.getSmtpPort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        smtp.start();
    }

    @AfterEach
    void detener() {
        smtp.stop();
    }

    /**
     * Builds a message with a fixed sender, subject and body so each test only varies the
     * recipients.
     */
    private Correo correo(String para) throws ErrorCorreo {
        Correo c = new Correo(conf);
        c.setDesde("erp@norratra.cl");
        c.setPara(para);
        c.setAsunto("Factura 33");
        c.setTxtMensaje("Adjunto la factura");
        return c;
    }

    @Test
    void enviaConCopiaYAdjunto() throws Exception {
        Archivo adjunto = new Archivo(dir.resolve("factura.txt").toString());
        adjunto.grabar("folio 33");
        Correo c = correo("ana@cliente.cl; beto@cliente.cl");
        c.setCc("jefe@norratra.cl");
        c.agregarAdjunto(adjunto);
        c.enviar();

        MimeMessage[] recibidos = smtp.getReceivedMessages();
        // GreenMail keeps one copy per recipient, so two TO addresses plus one CC give three
        // received messages.
        assertEquals(3, recibidos.length);
        MimeMessage m = recibidos[0];
        assertEquals("Factura 33", m.getSubject());
        assertEquals(2, m.getRecipients(Message.RecipientType.TO).length);
        assertEquals("jefe@norratra.cl", m.getRecipients(Message.RecipientType.CC)[0].toString());
        // With an attachment the content is multipart: part 0 is the text and part 1 the file.
        MimeMultipart partes = (MimeMultipart) m.getContent();
        assertEquals("Adjunto la factura", partes.getBodyPart(0).getContent());
        assertEquals("factura.txt", partes.getBodyPart(1).getFileName());

        // A missing attachment fails already in agregarAdjunto, and a null recipient fails in
        // enviar.
        assertThrows(ErrorCorreo.class, () -> correo("ana@cliente.cl").agregarAdjunto(new Archivo(dir.resolve("no.pdf").toString())));
        assertThrows(ErrorCorreo.class, () -> correo(null).enviar());
    }

    @Test
    void autentificaConLaClaveGuardadaEncriptada() throws Exception {
        smtp.setUser("erp@norratra.cl", "erp", "secreto");
        smtp.getManagers().getUserManager().setAuthRequired(true);
        conf.setAutentificacion(Autentificacion.S);
        // Authentication is switched on with no user yet, so the constructor throws.
        assertThrows(ErrorCorreo.class, () -> new Correo(conf));
        conf.setUsuario("erp");
        conf.setPassword("secreto");
        // The stored form passes esEncriptado while getPassword gives back the plain text.
        assertTrue(EncriptadorString.esEncriptado(conf.getPasswordEncriptada()));
        assertEquals("secreto", conf.getPassword());

        correo("ana@cliente.cl").enviar();
        assertEquals(1, smtp.getReceivedMessages().length);
        conf.setPassword("otra");
        // Changing the password makes the server refuse the login, which is reported as
        // ErrorCorreo.
        assertThrows(ErrorCorreo.class, () -> correo("ana@cliente.cl").enviar());
    }
}
