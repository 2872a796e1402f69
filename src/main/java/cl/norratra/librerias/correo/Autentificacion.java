/*
 * SMTP security modes, each shown to users through its Spanish description.
 */
package cl.norratra.librerias.correo;

public enum Autentificacion
{
	N("NO"),
	S("Sin cifrado"),
	T("Cifrado TLS"),
	L("Cifrado SSL");

	private String descripcion;

	private Autentificacion(String descripcion) { this.descripcion = descripcion; }

	@Override
	public String toString() { return descripcion; }
}
