/*
 * BigDecimal subclass with numeric helpers: zero and sign tests, rounding on text, and formatting
 * and parsing. Its only constructor creates the value zero. The static helpers accept any
 * BigDecimal and format or parse through JavaFX NumberStringConverter in the default locale, or
 * through DecimalFormat. Converters are cached per number of fraction digits in a shared static
 * map.
 */
package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.librerias.util.StringUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javafx.util.converter.NumberStringConverter;

public class Decimal extends java.math.BigDecimal
{
	private static final long serialVersionUID = -7468832947673041310L;
	
	public static final BigDecimal MUNO = new BigDecimal(-1);
	public static final BigDecimal CIEN = new BigDecimal("100");
	public static final BigDecimal MCIEN = new BigDecimal(-100);
	public static final BigDecimal _999 = new BigDecimal("999");
	public static final BigDecimal MIL  = new BigDecimal("1000");
	public static final BigDecimal SESENTA  = new BigDecimal("60");
	
	private DecimalFormat formato;
	private DecimalFormatSymbols simbolos;
	/**
	 * Default-locale converter used only by fromFormatString; toFormatString uses the cached
	 * per-digit converters instead.
	 */
	private static final NumberStringConverter nsc = new NumberStringConverter(Locale.getDefault());
	/**
	 * Filled lazily by getConverter; it is a plain HashMap, reached only through the synchronized
	 * toFormatString.
	 */
	private static final Map<Integer, NumberStringConverter> convs = new HashMap<Integer, NumberStringConverter>();

	public Decimal ()
	{ super (0); }

	public boolean esCero ()
	{ return esCero (this); }

	public boolean esPositivo ()
	{ return esPositivo (this); }

	/**
	 * Rounds half up on the text without parsing it. A "0" is prefixed so that a carry out of the
	 * first digit has room: round("9.96", 1) gives "10.0"; it is dropped again when no carry
	 * reaches it. Text without '.' is returned trimmed.
	 */
	public String round (String N, int decimales)
	{
		String Nx = N.trim ();
		
		// Putting the 0 after the sign keeps '-' first: "-9.96" becomes "-09.96".
		if (Nx.startsWith ("-"))
			Nx = "-0" + Nx.substring (1);
		else
			Nx = "0" + Nx;
		
		char num[] = Nx.toCharArray ();

		if (Nx.contains ("."))
		{
			int punto = Nx.indexOf (".");
			
			// Rounds only when the first dropped digit exists and is at least '5'. With "1.25" at
			// 1 decimal: the text becomes "01.25" and punto is 2, and num[4] is '5'. redondear
			// zeroes from index 4 and adds one at index 3, giving "01.30".
			if (punto + decimales + 1 < num.length && num[punto + decimales + 1] >= '5')
			{
				redondear (num, punto + decimales + 1, false);
			}

			String str = String.valueOf (num);

			// Cuts right after the wanted decimals; text shorter than that is not padded, so "1.2"
			// at 3 decimals stays "1.2". With 0 decimals the cut leaves a trailing '.', removed
			// next.
			if (punto + decimales + 1 < num.length)
				str = str.substring (0, punto + decimales + 1);

			if (str.endsWith ("."))
				str = str.substring (0, str.length () - 1);
			
			// Removes the added zero only when a digit follows it: "00.5" gives "0.5", "-01.3"
			// gives "-1.3" and "010.0" gives "10.0".
			return str.replaceFirst ("^(-?)0(?=\\d)", "$1");
		}
		else
			return N.trim ();
	}
	
	/**
	 * Recursive helper that moves right to left. With sumaUno false it zeroes every digit from d
	 * onward and, if the digit at d was 5 or more, carries one into d-1. With sumaUno true it adds
	 * one at d, stepping over '.'; a '9' becomes '0' and the carry moves further left.
	 */
	private void redondear (char[] num, int d, boolean sumaUno)
	{
		if (d < 0 || d >= num.length) return;
		
		if (sumaUno)
		{
			if(num[d] == '9')
			{
				num[d] = '0';
				redondear (num, d - 1, true);
			}
			else
			{
				if(num[d] == '.')
					redondear (num, d - 1, true);
				else
					num[d]++;
			}
		}
		else
		{
			
			if(Character.isDigit(num[d]) && num[d] >= '5')
			{
				asignarCero(num, d);
				redondear(num, d-1, true);
			}
			else if(Character.isDigit(num[d]) && num[d] < '5')
				asignarCero(num, d);
		}
		
	}
	
	private void asignarCero(char[] num, int d)
	{
		// Leaves non-digit characters such as '.' in place.
		for (int x = d; x < num.length; x++) 
			if (Character.isDigit (num[x])) 
				num[x] = '0';
	}
	
	/**
	 * Sets the digit limit on this instance's cached format, so the limit stays for later calls;
	 * the value is formatted as a double, using DecimalFormat's default HALF_EVEN rounding.
	 */
	public String toFormatString(Integer numDecimales)
	{
		getFormato().setMaximumFractionDigits(numDecimales == null ? 0 : numDecimales);
		return getFormato().format(this.doubleValue());
	}
	
	public String toFormatString()
	{ return toFormatString(0); }

	public String toString(Integer numDecimales)
	{
		// setScale without a rounding mode throws ArithmeticException when digits would be lost.
		return this.setScale(numDecimales == null ? 0 : numDecimales).toString();
	}

	@Override
	public String toString()
	{
		// Drops a fraction made only of zeros: "12.00" prints "12", while "12.50" is printed
		// unchanged.
		String[] vals = super.toString().split("\\.");
		if(vals.length > 1 && new BigDecimal(vals[1]).compareTo(BigDecimal.ZERO) == 0)
			return vals[0];
		return super.toString();
	}
	
	@Override
	public boolean equals(Object anObject)
	{
		if(anObject instanceof Decimal)
		{
			// Two Decimals compare by value, so 1.0 equals 1.00; against a plain BigDecimal the
			// inherited equals also compares scale.
			return this.compareTo((Decimal) anObject) == 0;
		}
		else if(anObject instanceof BigDecimal)
		{
			return super.equals(anObject);
		}
		else
			return false;
	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}
	
	public String getDecimalString()
	{ return getDecimalString(this); }
	
	public String getEnteroString()
	{ return Integer.toString(intValue()); }

	private DecimalFormat getFormato ()
	{
		// Built on first use with '.' for grouping and ',' for decimals whatever the locale, so
		// 1280000 formats as "1.280.000".
		if (formato == null)
		{
			formato = (DecimalFormat) DecimalFormat.getInstance ();
			simbolos = new DecimalFormatSymbols ();
			simbolos.setCurrencySymbol ("$");
			simbolos.setGroupingSeparator ('.');
			simbolos.setDecimalSeparator (',');
			simbolos.setMonetaryDecimalSeparator (',');
			formato.setDecimalFormatSymbols (simbolos);
		}
		return formato;
	}
		
	/**
	 * Two nulls are equal and one null is not. Otherwise both values are rounded HALF_UP to scale
	 * and compared: at scale 2, 2.345 and 2.3449 become 2.35 and 2.34 and differ, while 2.345 and
	 * 2.3451 both become 2.35.
	 */
	public static synchronized boolean equals(BigDecimal b1, BigDecimal b2, int scale)
	{
		if(b1==null && b2==null)
			return true;
		else if(b1 == null ^ b2 == null)
			return false;
		else 
			return b1.setScale(scale, RoundingMode.HALF_UP).equals(b2.setScale(scale, RoundingMode.HALF_UP));
	}

	public static boolean esNullOCero (BigDecimal b)
	{ return b == null || esCero (b); }
	
	public static boolean esNumero(String s)
	{ 
		if(s == null || s.isEmpty())
			return false;
		try
		{
			new BigDecimal(s);
			return true;
		}
		catch(Exception e)
		{ return false; }
	}
	
	public static String getDecimalString(BigDecimal bd)
	{
		// Returns the fraction digits without their trailing zeros. For "12.3400" the fraction
		// "3400" is reversed to "0043", parsed to 43 and reversed back to "34". An all-zero
		// fraction gives "0", and a value without '.' gives "".
		String[] vals = bd.toString().split("\\.");
		if(vals.length > 1)
		{
			StringBuilder b = new StringBuilder();
			b.append(vals[1]);
			BigDecimal i = new BigDecimal(b.reverse().toString());
			b.delete(0, b.length());
			b.append(i);
			return b.reverse().toString();
		}
		return "";
	}

	public synchronized static boolean esPositivo (BigDecimal b)
	{
		// Zero counts as positive; compareTo ignores scale, so building z at b's scale has no
		// effect on the result.
		BigDecimal z = BigDecimal.ZERO.setScale(b.scale());
		return b.compareTo(z) >= 0;
	}
	
	public synchronized static boolean esCero(BigDecimal b)
	{ 
		// null counts as zero; equals also checks scale, which is why z is built at b's scale, so
		// 0.00 matches.
		if(b == null)
			return true;
		BigDecimal z = BigDecimal.ZERO.setScale(b.scale());
		return b.equals(z);
	}
	
	public synchronized static String toFormatString(BigDecimal bd)
	{
		return toFormatString(bd, 0);
	}

	public synchronized static String toFormatString(BigDecimal bd, Integer numDecimales)
	{
		// A null bd gives "0" whatever the decimals. Otherwise the value is rounded HALF_UP to
		// numDecimales and formatted by the cached converter for that count. A null numDecimales
		// with a non-null bd throws NullPointerException.
		if (bd == null)
			return "0";
		else
		{
			NumberStringConverter nsc = getConverter(numDecimales);
			return nsc.toString(bd.setScale(numDecimales.intValue(), RoundingMode.HALF_UP));
		}
	}
	
	public synchronized static BigDecimal fromFormatString(String s)
	{
		// Blank text gives ZERO; other text is parsed with the default locale's separators, and a
		// parse failure in the converter propagates.
		if(s == null || s.trim().isEmpty())
			return BigDecimal.ZERO;
		Number n = nsc.fromString(s);
		return new BigDecimal(n.toString());
	}
	
	public synchronized static String toDecimalString(BigDecimal bd, Integer numDecimales)
	{
		// Null gives "0", followed when numDecimales is above zero by '.' and
		// StringUtil.crearPatron("0", numDecimales); a value is formatted with exactly
		// numDecimales fraction digits in the default locale.
		if(bd == null)
			return "0" + (numDecimales.intValue()>0?("."+StringUtil.crearPatron("0", numDecimales.intValue())):"");
		else
		{
			DecimalFormat df = new DecimalFormat();
			df.setMinimumFractionDigits(numDecimales);
			df.setMaximumFractionDigits(numDecimales);
			return df.format(bd);
		}
	}
	
	private static NumberStringConverter getConverter(Integer decimales)
	{
		// Creates one converter per distinct count and keeps it; only the minimum number of
		// fraction digits is set on it.
		NumberStringConverter nsc = convs.get(decimales);
		if(nsc == null)
		{
			NumberFormat nf = NumberFormat.getNumberInstance(Locale.getDefault());
			nf.setMinimumFractionDigits(decimales);
			nsc = new NumberStringConverter(nf);
			convs.put(decimales, nsc);
		}
		return nsc;
	}
	
	public static void main(String[] args)
	{
		// Prints three sample values through toFormatString at 0, 2 and 3 decimals.
		BigDecimal bd1 = new BigDecimal("1280000");
		BigDecimal bd2 = new BigDecimal("2.891");
		BigDecimal bd3 = new BigDecimal("1298.98709");
		System.out.println(Decimal.toFormatString(bd1,0));
		System.out.println(Decimal.toFormatString(bd2,2));
		System.out.println(Decimal.toFormatString(bd3,3));
	}

}
