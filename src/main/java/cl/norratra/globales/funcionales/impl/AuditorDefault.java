/*
 * Auditor that logs each event as "code: description" at log4j debug level, unless auditing is
 * off. setAuditar and setDebug both write the same auditar flag, so setDebug(false) also stops
 * auditing.
 */
package cl.norratra.globales.funcionales.impl;

import cl.norratra.globales.funcionales.Auditor;
import cl.norratra.globales.funcionales.EventoAuditor;

import java.util.logging.Level;

import org.apache.log4j.Logger;

public class AuditorDefault implements Auditor {
    private final Logger logger = Logger.getLogger(AuditorDefault.class);    
    private boolean auditar = true;
    
    @Override
    public void setAuditar(boolean auditar) {
        this.auditar = auditar;
    }
    
    @Override
    public void setDebug(boolean debug) {
        this.auditar = debug;
    }    
    
    @Override
    public void auditarEvento(EventoAuditor ea, String descripcion) {        
        // A null event throws NullPointerException here, before the flag is checked.
        auditarEvento(ea.getCodigo(), descripcion);
    }
    
    @Override
    public void auditarEvento(String evento, String descripcion) {
        if(!auditar) return;
        
        if(logger != null) {
            logger.debug(evento + ": " + descripcion);
        } else {
            // The fallback logs at INFO through java.util.logging, filling the {0}: {1} pattern.
            java.util.logging.Logger.getLogger(getClass().getName()).log(Level.INFO, "{0}: {1}", new Object[]{evento, descripcion});
        }
    }
}
