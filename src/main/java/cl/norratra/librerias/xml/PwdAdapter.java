package cl.norratra.librerias.xml;

import cl.norratra.librerias.encriptador.EncriptadorString;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * 
 * La clase encargada de encriptar/desencriptar la clave al grabar/leer en un XML.
 *
 */
public class PwdAdapter extends XmlAdapter<String, String> {

	public PwdAdapter() { }
	
	@Override
	public String unmarshal(String v) throws Exception {
		// Text not recognised as encrypted is returned as is, so plain values still read.
		return (EncriptadorString.esEncriptado (v) ? 
				EncriptadorString.desencriptar (v): v);
	}

	@Override
	public String marshal(String v) throws Exception {
		// Writing always encrypts.
		return EncriptadorString.encriptar (v);
	}

}
