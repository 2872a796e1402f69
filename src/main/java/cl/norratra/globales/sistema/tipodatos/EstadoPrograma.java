/*
 * Three plain constants with no fields or methods.
 */
package cl.norratra.globales.sistema.tipodatos;

public enum EstadoPrograma
{
	ALFA,
	BETA,
	ESTABLE,
}
