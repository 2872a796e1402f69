/*
 * Checks that AuditorDefault logs each event at DEBUG as "EVENT: detail" while auditing is on,
 * drops events after setAuditar(false), and logs again once setDebug(true) is set, by capturing
 * what its log4j logger emits.
 */
package cl.norratra.globales.funcionales.impl;

import static org.junit.jupiter.api.Assertions.*;

import cl.norratra.globales.PruebaApp;
import cl.norratra.globales.funcionales.EventoAuditor;

import java.util.List;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.jupiter.api.Test;

class AuditorDefaultTest {

    @Test
    void registraEventosSoloSiAudita() {
        // The logger level is lowered to DEBUG first, otherwise the captured list would stay empty
        // whatever the auditor decides.
        Logger.getLogger(AuditorDefault.class).setLevel(Level.DEBUG);
        AuditorDefault auditor = new AuditorDefault();
        try (PruebaApp.Captura log = new PruebaApp.Captura(Logger.getLogger(AuditorDefault.class))) {
            auditor.auditarEvento(EventoAuditor.GUI_GUARDAR, "cliente 1-9");
            auditor.setAuditar(false);
            auditor.auditarEvento("PROPIO", "no se registra");
            auditor.setDebug(true);
            auditor.auditarEvento("PROPIO", "vuelve");
            assertEquals(List.of("DEBUG GUI_GUARDAR: cliente 1-9", "DEBUG PROPIO: vuelve"), log.mensajes);
        }
    }
}
