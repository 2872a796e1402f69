/*
 * Abstract Swing panel that exposes nine actions: previous, next, delete, search, clear, send,
 * extension, save and print. For each action a subclass must return an ActionListener, while the
 * matching tooltip has a fixed default that it may override. Subclasses also implement clearing,
 * refreshing, a pre-close check, focus handling and listener registration. They also report
 * whether the panel may be maximized and whether it starts maximized.
 */
package cl.norratra.globales.gui;

import java.awt.event.ActionListener;

import javax.swing.JPanel;

public abstract class PanelFuncional extends JPanel
{
    private static final long serialVersionUID = -7757045663220516499L;
	
	public abstract ActionListener getActionListenerAnterior();
	public String getToolTipAnterior()
	{ return "Atras"; }
	
	public abstract ActionListener getActionListenerSiguiente();
	public String getToolTipSiguiente()
	{ return "Adelante"; }

	public abstract ActionListener getActionListenerBorrar();
	public String getToolTipBorrar()
	{ return "Eliminar"; }

	public abstract ActionListener getActionListenerBusqueda();
	public String getToolTipBusqueda()
	{ return "Buscar"; }

	public abstract ActionListener getActionListenerLimpiar();
	public String getToolTipLimpiar()
	{ return "Agregar/Limpiar"; }

	public abstract ActionListener getActionListenerEnviar();
	public String getToolTipEnviar()
	{ return "Enviar por E-Mail"; }

	/**
	 * Unlike the other eight tooltip defaults, this one is the empty string.
	 */
	public abstract ActionListener getActionListenerExtension();
	public String getToolTipExtension()
	{ return ""; }

	public abstract ActionListener getActionListenerGrabar();
	public String getToolTipGrabar()
	{ return "Guardar"; }

	public abstract ActionListener getActionListenerImprimir();
	public String getToolTipImprimir()
	{ return "Imprimir"; }

	public abstract void clear();
	
	public abstract void refrescar ();
	
	public abstract boolean preparacionCierre();
	public abstract void focoComponentes();
	
	public abstract void addPanelListener(ActionListener l);
	/**
	 * The CargaListener given here is the one whose notificarCarga receives an ObjetoERP.
	 */
	public abstract void setCargaListener(CargaListener cargaListener);
	
	public abstract boolean isMaximizable();
	
	public abstract boolean isIniciaMaximizado();
	
}
