/*
 * Checks XmlUtil's JAXB marshaller and unmarshaller with the project's type adapters, and its
 * conversions between JDOM, DOM and text. One round trip writes a document whose fields each go
 * through an adapter, checks the text forms, then reads it back. A second type with the same
 * simple name, marshalled both alone and from many threads at once, shows that XmlUtil picks the
 * right context per class and works under concurrency.
 */
package cl.norratra.librerias.util;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.librerias.xml.ByteArrayAdapter;
import cl.norratra.librerias.xml.LocalDateTimeAdapter;
import cl.norratra.librerias.xml.LocalTimeAdapter;
import cl.norratra.librerias.xml.PwdAdapter;
import cl.norratra.librerias.xml.YearMonthAdapter;

import java.io.StringReader;
import java.io.StringWriter;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import org.junit.jupiter.api.Test;

class XmlUtilTest {

    /**
     * Field access makes JAXB bind the fields directly, each one through the adapter named on it.
     */
    @XmlRootElement(name = "documento")
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Documento {
        @XmlJavaTypeAdapter(ByteArrayAdapter.class)
        byte[] datos;
        @XmlJavaTypeAdapter(LocalDateTimeAdapter.class)
        LocalDateTime emision;
        @XmlJavaTypeAdapter(LocalTimeAdapter.class)
        LocalTime hora;
        @XmlJavaTypeAdapter(PwdAdapter.class)
        String clave;
        @XmlJavaTypeAdapter(YearMonthAdapter.class)
        YearMonth periodo;
    }

    /** Another class with the simple name Documento. */
    public static class Otro {
        /**
         * It shares the simple name Documento with the outer class, so a context chosen by simple
         * name alone would marshal the wrong type.
         */
        @XmlRootElement(name = "otro")
        public static class Documento {
            public String nombre;
        }
    }

    @Test
    void jaxbIdaYVueltaConLosAdaptadores() throws Exception {
        Documento d = new Documento();
        d.datos = new byte[]{1, 2, 3};
        d.emision = LocalDateTime.of(2024, 3, 15, 8, 30, 15);
        d.hora = LocalTime.of(8, 30, 15);
        d.clave = "secreto";
        d.periodo = YearMonth.of(2024, 3);
        StringWriter xml = new StringWriter();
        XmlUtil.getMarshaller(Documento.class).marshal(d, xml);
        // Expected text forms: bytes {1,2,3} in Base64 as AQID, the date-time as day, month, year,
        // hour, minute and second digits, the time as HHmmss, and the period as year then month.
        for (String parte : new String[]{"<datos>AQID</datos>", "<emision>15032024083015</emision>", "<hora>083015</hora>", "<periodo>202403</periodo>"}) {
            assertTrue(xml.toString().contains(parte), xml.toString());
        }
        assertFalse(xml.toString().contains("secreto"));

        Documento leido = (Documento) XmlUtil.getUnmarshaller(Documento.class).unmarshal(new StringReader(xml.toString()));
        assertArrayEquals(d.datos, leido.datos);
        assertEquals(d.emision, leido.emision);
        assertEquals(d.hora, leido.hora);
        assertEquals("secreto", leido.clave);
        assertEquals(d.periodo, leido.periodo);

        Otro.Documento otro = new Otro.Documento();
        otro.nombre = "mismo nombre simple";
        StringWriter xmlOtro = new StringWriter();
        XmlUtil.getMarshaller(Otro.Documento.class).marshal(otro, xmlOtro);
        assertTrue(xmlOtro.toString().contains("<nombre>mismo nombre simple</nombre>"));

        // Three thousand names go through a parallel stream. Collect keeps encounter order, so
        // list equality fails only if some round trip lost or changed a name or threw.
        List<String> nombres = IntStream.range(0, 3000).mapToObj(i -> "nombre " + i).collect(Collectors.toList());
        assertTrue(nombres.equals(nombres.parallelStream().map(XmlUtilTest::idaYVuelta).collect(Collectors.toList())),
                "JAXB en varios hilos");
    }

    /**
     * Any exception is returned as its text, so a failure shows up as a list mismatch instead of
     * aborting the stream.
     */
    private static String idaYVuelta(String nombre) {
        try {
            Otro.Documento d = new Otro.Documento();
            d.nombre = nombre;
            StringWriter xml = new StringWriter();
            XmlUtil.getMarshaller(Otro.Documento.class).marshal(d, xml);
            return ((Otro.Documento) XmlUtil.getUnmarshaller(Otro.Documento.class).unmarshal(new StringReader(xml.toString()))).nombre;
        } catch (Exception ex) {
            return ex.toString();
        }
    }

    @Test
    void leeYConvierteEntreDomYJdom() throws Exception {
        // Parses text into JDOM, then converts it to DOM so attributes can be read with the W3C
        // API.
        org.w3c.dom.Document dom = XmlUtil.jDomToDom(XmlUtil.parse("<factura folio=\"33\"><item>uno</item></factura>"));
        assertEquals("33", dom.getDocumentElement().getAttribute("folio"));
        assertEquals("uno", XmlUtil.domToJDom(dom).getRootElement().getChildText("item"));
        assertTrue(XmlUtil.outputString(XmlUtil.parseDom("<a><b>1</b></a>")).contains("<b>1</b>"));
        // Malformed input, here an unclosed element, makes parse return null instead of throwing.
        assertNull(XmlUtil.parse("<a>"));
    }
}
