package cl.norratra.globales.accesorios;

import cl.norratra.librerias.util.EjecutorHilo;

import java.util.concurrent.Executor;

import javax.swing.JPanel;

/**
 * Interfaz que define el comportamiento de un accessorio.
 */
public interface Accesorio {
    static final int ANCHO_DEFECTO = 180;
    /**
     * Interface fields are implicitly static and final, so every accessory shares this one
     * executor instance.
     */
    static final Executor ejecutorHilo = EjecutorHilo.getEjecutorHilo();

    /**
     * Retorna el componente gráfico del accesorio.
     *
     * @return JPanel
     */
    public JPanel getContenido();

    /**
     * Recarga los datos del accessorio.
     */
    public void recargar();

    public void finalizar();

}
