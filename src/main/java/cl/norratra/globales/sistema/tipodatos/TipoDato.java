/*
 * Lists the kinds of data a system table column can take, turns a name into one of them and offers
 * checks that each test for one constant.
 */
package cl.norratra.globales.sistema.tipodatos;

/**
 * Lista de formatos de datos posibles en una tabla del sistema
 *
 */
public enum TipoDato {

    Texto, Numerico, Tabla, Fecha, Hora, Periodo, Periodo_Contable, Query, Estado, Lista, Password, Mail, Texto_Largo, Query_Combo, Permiso, Enum;

    public static TipoDato valorDe(String nombre) {
		// The alias "numero", in any letter case, is checked first and maps to Numerico; a null
		// name throws NullPointerException here.
		if (nombre.equalsIgnoreCase("numero")) {
			return Numerico;
		}
		// Other names match a constant's name ignoring case, so "texto_largo" gives Texto_Largo.
		for (TipoDato td : TipoDato.values()) {
            if (td.name().equalsIgnoreCase(nombre)) {
                return td;
            }
        }
        // Unknown names give null, not an exception.
        return null;
    }

    public boolean esFecha() {
        if (this.equals(TipoDato.Fecha)) {
            return true;
        }
        return false;
    }

    public boolean esPeriodo() {
        if (this.equals(TipoDato.Periodo)) {
            return true;
        }
        return false;
    }

    public boolean esTabla() {
        if (this.equals(TipoDato.Tabla)) {
            return true;
        }
        return false;
    }

    public boolean esTexto() {
        if (this.equals(TipoDato.Texto)) {
            return true;
        }
        return false;
    }

    public boolean esQuery() {
        if (this.equals(TipoDato.Query)) {
            return true;
        }
        return false;
    }

    public boolean esNumerico() {
        if (this.equals(TipoDato.Numerico)) {
            return true;
        }
        return false;
    }

}
