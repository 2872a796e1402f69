/*
 * Lists the known serial and parallel port names, both Windows names and Linux device paths, plus
 * a NINGUNO placeholder; each one is tagged with a TipoPuerto. getPuertos picks the constants of
 * one type in declaration order. valorDe turns a string back into a constant, first by constant
 * name and then by device path. toString returns the device name rather than the constant name, so
 * a list of ports shows entries such as "/dev/ttyS0".
 */
package cl.norratra.librerias.comunicaciones;

import java.util.Vector;

public enum Puerto
{
	NINGUNO("NINGUNO", TipoPuerto.NINGUNO),
	COM1("COM1", TipoPuerto.SERIAL),
	COM2("COM2", TipoPuerto.SERIAL),
	COM3("COM3", TipoPuerto.SERIAL),
	COM4("COM4", TipoPuerto.SERIAL),
	COM5("COM5", TipoPuerto.SERIAL),
	COM6("COM6", TipoPuerto.SERIAL),
	COM7("COM7", TipoPuerto.SERIAL),
	COM8("COM8", TipoPuerto.SERIAL),
	COM9("COM9", TipoPuerto.SERIAL),
	COM10("COM10", TipoPuerto.SERIAL),
	COM11("COM11", TipoPuerto.SERIAL),
	COM12("COM12", TipoPuerto.SERIAL),
	COM13("COM13", TipoPuerto.SERIAL),
	ttyS0("/dev/ttyS0", TipoPuerto.SERIAL),
	ttyS1("/dev/ttyS1", TipoPuerto.SERIAL),
	ttyS2("/dev/ttyS2", TipoPuerto.SERIAL),
	ttyS3("/dev/ttyS3", TipoPuerto.SERIAL),
	ttyS4("/dev/ttyS4", TipoPuerto.SERIAL),
	ttyS5("/dev/ttyS5", TipoPuerto.SERIAL),
	ttyS6("/dev/ttyS6", TipoPuerto.SERIAL),
	ttyS7("/dev/ttyS7", TipoPuerto.SERIAL),
	ttyUSB0("/dev/ttyUSB0", TipoPuerto.SERIAL),
	ttyUSB1("/dev/ttyUSB1", TipoPuerto.SERIAL),
	ttyUSB2("/dev/ttyUSB2", TipoPuerto.SERIAL),
	ttyUSB3("/dev/ttyUSB3", TipoPuerto.SERIAL),
	LPT1("LPT1", TipoPuerto.PARALELO),
	LPT2("LPT2", TipoPuerto.PARALELO),
	LPT3("LPT3", TipoPuerto.PARALELO),
	LPT4("LPT4", TipoPuerto.PARALELO),
	USB001("USB001", TipoPuerto.PARALELO),
	lp0("/dev/lp0", TipoPuerto.PARALELO),
	lp1("/dev/lp1", TipoPuerto.PARALELO),
	lp2("/dev/lp2", TipoPuerto.PARALELO),
	lp3("/dev/lp3", TipoPuerto.PARALELO),
	usblp0("/dev/usblp0", TipoPuerto.PARALELO),
	usblp1("/dev/usblp1", TipoPuerto.PARALELO);

	/**
	 * Device name shown by toString and compared by the fallback search in valorDe.
	 */
	private String nombrePuerto;
	private TipoPuerto tipoPuerto;

	private Puerto(String port, TipoPuerto tp)
	{
		this.nombrePuerto = port;
		this.tipoPuerto = tp;
	}

	/**
	 * For Linux entries this differs from name(), e.g. ttyUSB0 prints "/dev/ttyUSB0", so
	 * valueOf(toString()) fails for them and valorDe has to search by device name.
	 */
	@Override
	public String toString() { return this.nombrePuerto; }

	public String getNombrePuerto() { return nombrePuerto; }

	public TipoPuerto getTipoPuerto() { return tipoPuerto; }

	/**
	 * Every constant passes a non-null type to the constructor, so this equals call cannot throw.
	 */
	public boolean isPuertoParalelo() { return getTipoPuerto().equals(TipoPuerto.PARALELO); }

	public boolean isPuertoSerial() { return getTipoPuerto().equals(TipoPuerto.SERIAL); }

	/**
	 * Obtiene un vector con los puertos correspondientes al tipo de puerto {@link TipoPuerto}
	 * @param tp Tipo de Puerto. null equivale a NINGUNO
	 * @return Vector con puertos disponibles
	 */
	public static Vector<Puerto> getPuertos(TipoPuerto tp)
	{
		// A new Vector is built on each call, in declaration order, so callers may change it
		// freely.
		Vector<Puerto> vp = new Vector<>();

		// A null type is treated as NINGUNO, which yields a vector holding only NINGUNO.
		if (tp == null)
		{
			for (Puerto p : values())
			{
				if (p.getTipoPuerto().equals(TipoPuerto.NINGUNO))
					vp.add(p);
			}
		}
		else
		{
			for (Puerto p : values())
			{
				if (p.getTipoPuerto().equals(tp))
					vp.add(p);
			}
		}

		return vp;
	}

	/**
	 * Obtiene el {@link Puerto} a partir de un string
	 * @param sp nombre del puerto (constante o dispositivo)
	 * @return {@link Puerto} correspondiente a sp
	 */
	public static Puerto valorDe(String sp)
	{
		Puerto p = null;

		try
		{
			// valueOf throws IllegalArgumentException for an unknown name and NullPointerException
			// for null, and both are caught here; for null the loop below finds nothing and the
			// method returns null.
			p = Puerto.valueOf(sp);
		}
		catch (Exception e)
		{
			// Example: "COM3" matches by constant name above, while "/dev/ttyS1" is no constant
			// name and matches ttyS1 here; a string that matches neither leaves p null.
			for (Puerto pp : values())
			{
				if (pp.nombrePuerto.equals(sp))
				{
					p = pp;
					break;
				}
			}
		}

		return p;
	}
}
