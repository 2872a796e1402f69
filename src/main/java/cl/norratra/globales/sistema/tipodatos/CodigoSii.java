/*
 * Catalogue of document types, each carrying a description and an electronic flag, with predicates
 * that classify a type. The numeric code comes from the constant's name without its first letter.
 * valorDe maps either that number or the constant name back to a constant. Each predicate is its
 * own hand-written switch or list, so a new constant has to be checked against each of them.
 */
package cl.norratra.globales.sistema.tipodatos;

import java.util.ArrayList;

public enum CodigoSii
{
    INTER ("INTERNO"                                ,false),
    O801 ("Orden Compra/HES/SEP"                    ,false),
    N802 ("Nota Pedido"                             ,false),
    C803 ("Contrato"                                ,false),
    HES ("Hoja Entrega Servicio"                    ,false),
    SEP ("Solicitud Electronica de Pago"            ,false),
    F30 ("Factura"                                  ,false),
    F32 ("Factura VTA y servicios Exenta"           ,false),
    F33 ("Factura Electrónica"                      ,true ),
    F34 ("Factura No Afecta o Exenta Electrónica"   ,true ),
    B35 ("Boleta Afecta"                            ,false),
    B38 ("Boleta Exenta"                            ,false),
    B39 ("Boleta Electrónica"                       ,true ),
    L40 ("Liquidación Factura"                      ,false),
    B41 ("Boleta Exenta Electrónica"                ,true ),
    B48 ("Comprobante Pago Electronico"             ,false),
    L43 ("Liq.-Factura Electrónica"                 ,true ),
    F45 ("Factura de Compra"                        ,false),
    F46 ("Factura de Compra Electrónica"            ,true ),
    G50 ("Guía de Despacho"                         ,false),
    G52 ("Guia de Despacho Electrónica"             ,true ),
    N55 ("Nota de débito"                           ,false),
    N56 ("Nota de Débito Electrónica"               ,true ),
    N60 ("Nota de Crédito"                          ,false),
    N61 ("Nota de Crédito Electrónica"              ,true ),
    F101("Factura de Exportación"                   ,false),
    F102("Factura Venta Exenta Z.Franca Primaria"   ,false),
    L103("Liquidación"                              ,false),
    N104("Nota de Débito de Exportación"            ,false),
    B105("Boleta de Liquidación"                    ,false),
    N106("Nota de Crédito de Exportación"           ,false),
    S108("SRF"                                      ,false),
    F109("Factura a Turista"                        ,false),
    F110("Factura de Exportación Electronica"       ,true ),
    N111("Nota de Débito de Exportación Electronica",true ),
    N112("Nota de Crédito de Exportación Electronica",true ),
    R804("Resolución"                               ,false),
    P805("Proceso Chile Compra"                     ,false),
    F806("Ficha Chile Compra"                       ,false),
    D807("DUS"                                      ,false),
    B808("B/L"                                      ,false),
    A809("AWB"                                      ,false),
    M810("MIC/DTA"                                  ,false),
    C811("Carta de Porte"                           ,false),
    R812("Resolución SNA"                           ,false),
    P813("Pasaporte"                                ,false),
    C814("Cert. Dep. Bolsa Prod. Chile"             ,false),
    V815("Vale de Prenda Bolsa Prod. Chile"         ,false),
    F901("Factura VTA a Territorio Preferencial"    ,false),
    C902("Conocimiento Embarque"                    ,false),
    R919("Res. Vta. Pasajes Nac. s/Factura"         ,false),
    O920("Otros. Aumenta débito"                    ,false),
    O922("Otros. Disminuye débito"                  ,false),
    R924("Resumen VTA de Pasajes inter. s/Factura"  ,false),
    D911 ("Declaracion de Ingreso a Zona Franca Primaria"          ,false),
    D914 ("Declaracion de Ingreso (DIN)"          ,false)       ,
    /**
     * By the naming rule C0, F1 and F2 parse to codes 0, 1 and 2, so C0 shares code 0 with the
     * constants that getCodigo maps to 0.
     */
    C0("Cantidad Documentos IEV", false),
    F1("Folio Inicial", false),
    F2("Folio Final", false),
    SET("CASO S.I.I.",false),
    IDENVIO("ID ENVIO",false);
    
    private final String descripcion;
    
    private final boolean electronico;

    private CodigoSii (String descripcion, boolean esElectronico)
    { 
    	this.descripcion = descripcion;
    	this.electronico = esElectronico;
    }
    
    /**
     * The first character is dropped and the rest parsed, so F33 gives 33 and F101 gives 101. The
     * listed names have no all-digit tail and return 0 instead; any new constant whose tail is not
     * all digits throws NumberFormatException here and in toString, valorDe and esExportacion.
     */
    public Integer getCodigo ()
    { 
    	switch (this)
		{
		case INTER :
		case SET :
		case IDENVIO :
		case HES :
		case SEP:
			return 0;
		default :
			return Integer.parseInt(name ().substring (1, name ().length ()));
		}
    }
    
    public String getDescripcion ()
    { return descripcion; }

    @Deprecated
    public String getDesc ()
    { return descripcion; }
    
    /**
     * Prints the code, then the description, e.g. "33 - Factura Electrónica"; the code-0 constants
     * print as "0 - ...".
     */
    @Override
    public String toString()
    { return getCodigo() + " - " + descripcion; }
    
    /**
     * First scans the constants in declaration order for one whose code, as text, equals td: "33"
     * gives F33. "0" gives INTER, the first code-0 constant, so SET, HES, SEP, IDENVIO and C0 are
     * not reachable by number. If nothing matches, td is tried as a constant name ("HES" gives
     * HES), and any other text gives null. A null td matches nothing and makes valueOf throw
     * NullPointerException, which the catch does not handle.
     */
    public static CodigoSii valorDe(String td)
    { 
    	for (CodigoSii cs : values())
    		if (cs.getCodigo().toString().equals(td))
    			return cs;
    	
    	try
    	{
    		return CodigoSii.valueOf(td);
    	}
    	catch(IllegalArgumentException i)
    	{ return null; }
    }
    
    /**
     * Together with getDocumentosNoElectronicos it splits values() by the electronic flag; each
     * call returns a new list in declaration order.
     */
    public static ArrayList<CodigoSii> getDocumentosElectronicos()
    {
    	ArrayList<CodigoSii> ar = new ArrayList<>();
    	for (CodigoSii cs : CodigoSii.values())
    		if (cs.isElectronico())
    			ar.add(cs);
    	return ar;
    }
    
    public static ArrayList<CodigoSii> getDocumentosNoElectronicos()
    {
    	ArrayList<CodigoSii> ar = new ArrayList<>();
    	for (CodigoSii cs : CodigoSii.values())
    		if (!cs.isElectronico())
    			ar.add(cs);
    	return ar;
    }
    
    
	public boolean isElectronico()
	{ return electronico; }

	/**
	 * Tests the numeric code rather than the constant; F102, code 102, answers false.
	 */
	public boolean esExportacion() 
	{
		switch (getCodigo())
		{
			case 101 :
			case 104 :
			case 106 :
			case 110 :
			case 111 :
			case 112 :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Lists the same three constants as documentosConConsumoFolio, so the two must be changed
	 * together.
	 */
	public boolean requiereConsumoFolio() 
	{
		switch (this)
		{
			case B39 :
			case B41 :
			case N61 :
				return true;
			default:
				return false;
		}
	}

	/**
	 * Returns a new mutable list on every call.
	 */
	public static ArrayList<CodigoSii> documentosConConsumoFolio()
	{
		ArrayList<CodigoSii> codigosConConsumo = new ArrayList<>();
		codigosConConsumo.add(CodigoSii.B39);
		codigosConConsumo.add(CodigoSii.B41);
		codigosConConsumo.add(CodigoSii.N61);
		return codigosConConsumo;
	}

	public boolean esGuiaDespacho()
	{ return equals(G50) || equals(G52); }

	public boolean requiereTipoDespacho()
	{
		switch (this)
		{
			case F33 :
			case F110 :
			case F46 :
			case G52 :
			case F34 :
				return true;
			default		: return false;
		}
	}

	/**
	 * Includes the export credit notes N106 and N112, as esNotaDebito includes N104 and N111.
	 */
	public boolean esNotaCredito() 
	{
		switch (this)
		{
			case N112 :
			case N106 :
			case N61 :
			case N60 :
				return true;
			default  : return false;
		}
	}

	public boolean esInterno()
	{ return equals(INTER); }

	/**
	 * Defaults to true, so any constant not listed answers true, including a newly added one.
	 */
	public boolean registraDetalleEnLibro()
	{
		switch (this)
		{
			case R919:
			case O920:
			case O922:
			case R924:
			case INTER:
			case B41:
			case B35:
			case B38:  
			case B105: 
			case B48:
			case B39:
				return false;
			default:
				return true;
		}
	}

	public boolean esNotaDebito() 
	{
		switch (this)
		{
			case N111 :
			case N104 :
			case N56  :
			case N55  :
				return true;
			default    : return false;
		}
	}

	public boolean esSetPrueba()
	{ return equals(SET); }
	
	public boolean esFacturaCompraElectronica()
	{ return equals(F46); }

	/**
	 * This set does not follow esNotaDebito or esNotaCredito: N55, N56, N104, N111 and N112 answer
	 * true, while N60, N61 and N106 answer false.
	 */
	public boolean esExento() 
	{
		switch (this)
		{
			case B41  :
			case F110 :
			case F34  :
			case B38  :
			case N104 :
			case N111 :
			case N56  :
			case N55  :
			case N112 :
			case F32  :
			case F101 :
			case F102 :
				return true;
			default   : return false;
		}
	}

	/**
	 * Not the complement of esExento: G52 and N61, for example, answer false in both.
	 */
	public boolean requiereMontoAfecto()
	{
		switch (this)
		{
			case B39 :
			case F33 :
			case B35 :
			case F30 :
			case F46 :
				return true;
			default : return false;
		}
	}

	/**
	 * Not derived from esCedible: this list holds F34, which esCedible rejects, and omits F46 and
	 * F30, which esCedible accepts.
	 */
	public static ArrayList<CodigoSii> getDocumentosElectronicosCedibles ()
	{
		ArrayList<CodigoSii> cedibles = new ArrayList<>();
		cedibles.add(CodigoSii.F33);
		cedibles.add(CodigoSii.F34);
		cedibles.add(CodigoSii.G52);
		return cedibles;
	}

	public boolean esBoletaExenta() 
	{
		switch (this)
		{
			case B41 :
			case B38 :
				return true;
			default  : return false;
		}
	}
	
	public boolean esBoletaAfecta()
	{
		switch (this)
		{
			case B39 :
			case B35 :
				return true;
			default  : return false;
		}
	}

	/**
	 * Only B35, B38, B39 and B41 count; other B-prefixed constants such as B48 and B105 answer
	 * false.
	 */
	public boolean esBoleta() 
	{ return esBoletaAfecta() || esBoletaExenta(); }

	public boolean esFactura() 
	{
		switch (this)
		{
			case F33 :
			case F110 :
			case F46	:
			case F34 :
			case F32 :
			case F101 :
			case F102 :
			case F30	:
			case F45	:
			case F109 :
			case F901 :
				return true;
			default : return false;
		}
	}

	public boolean esCedible() 
	{
		switch (this)
		{
			case F33  :
			case F46  :
			case G52  :
			case F30  :
				return true;
			default : return false;
		}
	}

	
	/**
	 * Guías G50 and G52, INTER, F901, B105 and reference codes such as O801 or C803 answer false.
	 */
	public boolean validoComoDependencia() 
	{
		switch (this)
		{
			case F33 :
			case F46 :
			case F110:
			case F34 :
			case F101:
			case F102:
			case N60:
			case N61:
			case N56:
			case N55:
			case N111:
			case N104:
			case N106:
			case N112:
			case B41 :
			case B38 :
			case B48 :
			case L43 :
			case L103:
			case L40 :
			case B35 :
			case B39:
			case F32 :
			case F45 :
			case F30 :
			case F109:
					return true;
			default 	: return false;
		}
	}

  public boolean esLiquidacionFactura()
  { return equals(CodigoSii.L40) || equals(CodigoSii.L43); }
  
  /**
   * B105 is not in this list, so it gets the 60 default like every other unlisted constant.
   */
  public int getLimiteLineas() 
  {
	  switch(this)
	  {
	  case B41:
	  case B38:
	  case B48:
	  case B35:
	  case B39:
	  case INTER:
		  return 1000;
	  default:
		  return 60;
	  }
  }
}
