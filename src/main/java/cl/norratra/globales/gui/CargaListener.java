/*
 * Callback with a single method, notificarCarga, through which a listener is handed an ObjetoERP.
 */
package cl.norratra.globales.gui;

import cl.norratra.globales.funcionales.ObjetoERP;

public interface CargaListener {
	public void notificarCarga (ObjetoERP clase);
}
