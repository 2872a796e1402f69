/*
 * A yearly period that parses and prints text as yyyy, so "2024" stands for 1 January 2024 at
 * midnight. toString always prints that year, and toInteger and compareTo read it back as a
 * number. Neighbouring years and year ranges are built by parsing year text again.
 */
package cl.norratra.globales.sistema.tipodatos;

import cl.norratra.globales.excepciones.ErrorDatos;
import cl.norratra.globales.excepciones.ManejadorExcepciones;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PeriodoContable extends Periodo implements Comparable<PeriodoContable> {

    public PeriodoContable() {
        super(new SimpleDateFormat(Formato.PERIODO_CONTABLE.getFormato()));
    }

    public PeriodoContable(String per) throws ErrorDatos {
        this();
        setFecha(per);
    }

    public PeriodoContable(Date per) {
        this();
        setFecha(per);
    }

    public PeriodoContable(Fecha fecha){
        this(fecha.cal.getTime());
    }

    /**
     * Example: 2024 gives 2023, built from text so it lands on 1 January.
     */
    public PeriodoContable antecesor() throws ErrorDatos {
        Integer ant =getAnoInt() -1;
        return new PeriodoContable(ant.toString());
    }

    public PeriodoContable sucesor() throws ErrorDatos {
        Integer suc =getAnoInt() +1;
        return new PeriodoContable(suc.toString());
    }

    @Override
    public String toString(){
        return toString (Formato.PERIODO_CONTABLE);
    }

    public Integer toInteger(){
        return Integer.parseInt(toString());
    }

    /**
     * Compares years only, while the inherited compareTo(Fecha) and equals compare full instants.
     */
    @Override
    public int compareTo(PeriodoContable o) {
        return toInteger().compareTo(o.toInteger());
    }

    public static PeriodoContable getPeriodoContableActual() throws ErrorDatos{
        return new PeriodoContable(new Date ());
    }

    /**
     * Both ends are inclusive, so 2020 to 2022 gives three periods; a year that fails to parse is
     * traced and skipped.
     */
    public static List<PeriodoContable> getPeriodos(Integer inicio, Integer fin){
        List<PeriodoContable> periodos = new ArrayList<>(fin-inicio);
        for (Integer ano=inicio; ano <=fin;ano++){
            try {
                periodos.add(new PeriodoContable(ano.toString()));
            } catch (ErrorDatos e) {
                ManejadorExcepciones.traza(e);
            }
        }
        return periodos;
    }
}
