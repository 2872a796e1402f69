/*
 * Kind of a Puerto, used by getPuertos to filter the port list.
 */
package cl.norratra.librerias.comunicaciones;

public enum TipoPuerto
{
	NINGUNO,
	SERIAL,
	PARALELO;
}
