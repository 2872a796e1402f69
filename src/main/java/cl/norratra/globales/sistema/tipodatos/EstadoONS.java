/*
 * Three-level enum whose toString gives its description; O and S both count as required, and only
 * S as obligatory.
 */
package cl.norratra.globales.sistema.tipodatos;

public enum EstadoONS
{
	N("No"),
	O("Si, Opcional"),
	S("Si, Obligatorio");
	
	private final String descripcion;
	
	private EstadoONS(String descripcion)
	{ this.descripcion = descripcion; }
	
	public boolean isRequerido()
	{
		switch (this)
		{
			case S :
			case O :
				return true;
			default:
				return false;
		}
	}
	
	public boolean isObligatorio()
	{
		return this == S;
	}
	
	@Override
	public String toString()
	{ return descripcion; }
}
