package cl.norratra.globales;

import cl.norratra.globales.accesorios.Accesorio;

import javax.swing.JPanel;

/**
 * Plays an accessory plug-in, registered under META-INF/services of the tests.
 */
public class AccesorioPrueba implements Accesorio {

    @Override
    public JPanel getContenido() {
        return new JPanel();
    }

    @Override
    public void recargar() {
    }

    @Override
    public void finalizar() {
    }
}
