package cl.norratra.librerias.xml;

import cl.norratra.globales.sistema.tipodatos.Hora;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Clase que se encarga de convertir el string almacenado en una clase JAXB al formato java LocalTime
 */
public class LocalTimeAdapter extends XmlAdapter<String, LocalTime> {

	/**
	 * The pattern is Hora.Formato.DB. Both directions share it, so written text parses back.
	 */
	private final DateTimeFormatter dtf =
			DateTimeFormatter.ofPattern (Hora.Formato.DB.getFormato());

	@Override
	public LocalTime unmarshal(String v) throws Exception {
		// The text must match that pattern, otherwise parse throws.
		return LocalTime.parse (v, dtf);
	}

	@Override
	public String marshal(LocalTime v) throws Exception {
		return dtf.format (v);
	}
	
}
