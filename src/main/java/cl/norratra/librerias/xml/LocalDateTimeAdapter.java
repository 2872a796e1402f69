package cl.norratra.librerias.xml;

import cl.norratra.globales.sistema.tipodatos.Formato;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Clase que se encarga de convertir un LocalDateTime a un String con el formato indicado
 * en una clase JAXB
 */
public class LocalDateTimeAdapter extends XmlAdapter<String, LocalDateTime > {

	/**
	 * The pattern comes from Formato.TIMESTAMP. Both directions share this formatter, so text
	 * written here parses back.
	 */
	private final DateTimeFormatter dtf = 
			DateTimeFormatter.ofPattern (Formato.TIMESTAMP.getFormato());
	
	public LocalDateTimeAdapter() { }
	
	@Override
	public LocalDateTime unmarshal(String v) throws Exception {
		// Null stays null. Text not matching the pattern makes parse throw.
		return (v == null ? null : LocalDateTime.parse(v, dtf));
	}

	@Override
	public String marshal(LocalDateTime v) throws Exception {
		return (v == null ? null : dtf.format(v));
	}
	

}
