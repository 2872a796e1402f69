package cl.norratra.librerias.xml;

import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * Clase encargada de transformar los objetos YearMonth con un formato YYYYMM en una clase JAXB.
 * 
 */
public class YearMonthAdapter extends XmlAdapter<String, YearMonth> {

	/**
	 * A four-digit year followed by a two-digit month, with no separator.
	 */
	private final DateTimeFormatter dttf = DateTimeFormatter.ofPattern ("yyyyMM"); 
	
	public YearMonthAdapter() { }
	
	@Override
	public YearMonth unmarshal(String v) throws Exception {
		// Both null and empty text read as null.
		return (v == null || v.isEmpty() ?
				null : YearMonth.parse (v, dttf));
	}

	@Override
	public String marshal(YearMonth v) throws Exception {
		// Null is written as null.
		return (v == null ? null : v.format (dttf));
	}
}
