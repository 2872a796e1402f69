/*
 * Converts between java.time types, java.util.Date and text, using patterns from Formato and
 * Hora.Formato. Custom patterns get a DateTimeFormatter cached per pattern string. Every method
 * except primerDiaMes is synchronized on the class, which guards the shared SimpleDateFormat and
 * the two caches. Many methods return null for null input. The pattern-argument date formatters,
 * parseLocalDateTime and the Pair formatter do no such check.
 */
package cl.norratra.librerias.util;

import cl.norratra.globales.sistema.tipodatos.Formato;
import cl.norratra.globales.sistema.tipodatos.Hora;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javafx.util.Pair;

public class LocalDateTimeUtil{
	public final static DateTimeFormatter FORMATO_FECHA_ESTANDAR = DateTimeFormatter.ofPattern("dd/MM/yyyy");
	public final static DateTimeFormatter FORMATO_HORA_CORTO_24  = DateTimeFormatter.ofPattern("HH:mm");
	public final static DateTimeFormatter FORMATO_HORA_LARGO_24  = DateTimeFormatter.ofPattern("HH:mm:ss");
	private final static DateTimeFormatter dtff  = DateTimeFormatter.ofPattern(Formato.DB.getFormato());
	private final static SimpleDateFormat  sdff  = new SimpleDateFormat(Formato.DB.getFormato());
	private final static DateTimeFormatter dtfp  = DateTimeFormatter.ofPattern(Formato.PERIODO.getFormato());
	private final static DateTimeFormatter dtfh  = DateTimeFormatter.ofPattern(Hora.Formato.DB.getFormato());
	private final static DateTimeFormatter dtfts = DateTimeFormatter.ofPattern(Hora.Formato.TIMESTAMP.getFormato());
	/**
	 * Keyed by pattern string. Entries are never removed, so every distinct pattern passed in
	 * stays cached for the life of the class.
	 */
	private final static Map<String,DateTimeFormatter> formatosFecha = new HashMap<>();
	private final static Map<String,DateTimeFormatter> formatosHora = new HashMap<>();

	/**
	 * Converts through text: the date is formatted with the Formato.DB pattern and parsed back
	 * with SimpleDateFormat in the JVM default time zone. A ParseException gives null instead of
	 * an error.
	 */
	public static synchronized Date toDate(LocalDate localDate){
		if(localDate == null) return null;
		String p = dtff.format(localDate);
		try{
			return sdff.parse(p);
		}
		catch(ParseException ex){
			return null;
		}
	}

	/**
	 * Reads the instant in the JVM default time zone, so the same Date can yield a different day
	 * on a machine set to another zone.
	 */
	public static synchronized LocalDate toLocalDate(Date date){
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	public static synchronized LocalTime toLocalTime(Date date){
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalTime();
	}

	/**
	 * An empty or null string gives null. Text that does not match the Formato.PERIODO pattern
	 * throws DateTimeParseException.
	 */
	public static synchronized YearMonth parseYearMonth(String aaaamm){
		return StringUtil.esNulloEmpty(aaaamm) ? null : YearMonth.parse(aaaamm, dtfp);
	}

	public static synchronized String formatYearMonth(YearMonth ym){
		return ym == null ? null : ym.format(dtfp);
	}

	public static synchronized LocalDateTime toLocalDateTime(Date date){
		return date == null ? null : date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();
	}

	public static synchronized LocalDate parseLocalDate(String AAAAMMDD){
		return AAAAMMDD == null || AAAAMMDD.isEmpty() ? null : LocalDate.parse(AAAAMMDD, dtff);
	}

	public static synchronized String formatLocalDate(LocalDate localDate){
		if(localDate == null) return null;
		return dtff.format(localDate);
	}

	/**
	 * Builds the formatter on first use of a pattern and caches it. A null localDate throws, and a
	 * pattern that ofPattern rejects throws IllegalArgumentException and is not cached.
	 */
	public static synchronized String formatLocalDate(LocalDate localDate, Formato formato){
		DateTimeFormatter dttf = formatosFecha.get(formato.getFormato());
		if(dttf == null){
			dttf = DateTimeFormatter.ofPattern(formato.getFormato());
			formatosFecha.put(formato.getFormato(),dttf);
		}
		return dttf.format(localDate);
	}

	public static synchronized String formatLocalDate(LocalDate localDate, String formato){
		DateTimeFormatter dttf = formatosFecha.get(formato);
		if(dttf == null){
			dttf = DateTimeFormatter.ofPattern(formato);
			formatosFecha.put(formato,dttf);
		}
		return dttf.format(localDate);
	}

	public static synchronized String formatPeriodo(LocalDate localDate){
		if(localDate == null) return null;
		return dtfp.format(localDate);
	}

	public static synchronized LocalTime parseLocalTime(String HHMMSS){
		return HHMMSS == null || HHMMSS.isEmpty() ? null : LocalTime.parse(HHMMSS, dtfh);
	}

	public static synchronized LocalTime parseLocalTimeTS(String HHMMSSsss){
		return HHMMSSsss == null || HHMMSSsss.isEmpty() ? null : LocalTime.parse(HHMMSSsss, dtfts);
	}

	public static synchronized String formatLocalTime(LocalTime localTime){
		if(localTime == null) return null;
		return dtfh.format(localTime);
	}

	public static synchronized String formatLocalTimeTS(LocalTime localTime){
		if(localTime == null) return null;
		return dtfts.format(localTime);
	}

	public static synchronized String formatLocalTime(LocalTime localTime, Hora.Formato formato){
		if(localTime == null) return null;
		// Delegates to the String variant, so enum patterns and plain patterns share the
		// formatosHora cache. The nested call re-enters the class monitor it already holds.
		return formatLocalTime(localTime, formato.getFormato());
	}

	public static synchronized String formatLocalTime(LocalTime localTime, String formato){
		if(localTime == null) return null;
		DateTimeFormatter dttf = formatosHora.get(formato);
		if(dttf == null){
			dttf = DateTimeFormatter.ofPattern(formato);
			formatosHora.put(formato,dttf);
		}
		return localTime.format(dttf);
	}

	/**
	 * Cuts fixed positions instead of using a formatter. Characters 0–3, 4–5 and 6–7 of the first
	 * string are the year, month and day, and characters 0–1, 2–3 and 4–5 of the second are the
	 * hour, minute and second. Shorter strings throw StringIndexOutOfBoundsException, non-digits
	 * throw NumberFormatException, and out-of-range fields throw DateTimeException. Extra trailing
	 * characters are ignored.
	 */
	public static synchronized LocalDateTime parseLocalDateTime(String aaaammdd, String hhmmss){
		return LocalDateTime.of(
			Integer.parseInt(aaaammdd.substring(0, 4)),
			Integer.parseInt(aaaammdd.substring(4, 6)),
			Integer.parseInt(aaaammdd.substring(6, 8)),
			Integer.parseInt(hhmmss.substring(0, 2)),
			Integer.parseInt(hhmmss.substring(2, 4)),
			Integer.parseInt(hhmmss.substring(4, 6))
		);
	}

	/**
	 * Returns the Formato.DB date text and the Hora.Formato.DB time text as a Pair. A null ldt
	 * throws.
	 */
	public static synchronized Pair<String,String> formatLocalDateTime(LocalDateTime ldt){
		return new Pair<>(ldt.format(dtff),ldt.format(dtfh));
	}

	/**
	 * Builds a new formatter on each call instead of using the cache. A null or empty pattern
	 * falls back to day/month/year with 24-hour time, and a null value gives an empty string, not
	 * null.
	 */
	public static synchronized String formatLocalDateTime(LocalDateTime ldt, String formato){
		if(ldt == null) return "";
		if(formato == null || formato.isEmpty()){
			formato = "dd/MM/yyyy HH:mm";
		}
		return ldt.format(DateTimeFormatter.ofPattern(formato));
	}

	/**
	 * Uses the system clock in the default time zone. It touches no shared formatter, so it needs
	 * no lock.
	 */
	public static LocalDate primerDiaMes(){
		LocalDate now = LocalDate.now();
		return now.withDayOfMonth(1);
	}
}
