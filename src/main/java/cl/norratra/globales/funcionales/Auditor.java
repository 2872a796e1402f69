/*
 * Contract for recording events with a description, given as an EventoAuditor or a code string,
 * plus two flag setters.
 */
package cl.norratra.globales.funcionales;

public interface Auditor {
    public void setDebug(boolean d);
    public void setAuditar(boolean a);
    public void auditarEvento(EventoAuditor e, String descrip);
    public void auditarEvento(String e, String descrip);
}
