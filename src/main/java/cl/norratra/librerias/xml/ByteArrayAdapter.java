package cl.norratra.librerias.xml;

import javax.xml.bind.DatatypeConverter;
import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Clase que se encarga de convertir un byte [] a un String en una clase JAXB
 */
public class ByteArrayAdapter extends XmlAdapter<String, byte []> {	

	public ByteArrayAdapter() { }

	@Override
	public byte[] unmarshal(String v) throws Exception {
		// Null passes through unchanged in both directions; any other text is read as base64.
		return (v == null ? null : DatatypeConverter.parseBase64Binary(v));
	}

	@Override
	public String marshal(byte[] v) throws Exception {
		return (v == null ? null : DatatypeConverter.printBase64Binary(v));
	}	
}
