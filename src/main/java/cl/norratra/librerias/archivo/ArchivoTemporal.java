package cl.norratra.librerias.archivo;

import cl.norratra.globales.NorratraApp;

public class ArchivoTemporal extends Archivo {

	private static final long serialVersionUID = -5297436860732735314L;

	public ArchivoTemporal(String nombre) {
		// The name is appended to NorratraApp.LXTEMP as is, with no separator added.
		super(NorratraApp.LXTEMP + nombre);
	}

}
