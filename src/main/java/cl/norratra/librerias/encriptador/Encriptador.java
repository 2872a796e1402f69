/*
 * Derives a license key from four text fields: the constructor samples characters from them into a
 * 100-character string, getLlave hashes it with SHA1BASE64, and getAccess compares a given key
 * with that hash.
 */
package cl.norratra.librerias.encriptador;

public class Encriptador {

	public static final int CL=0;
	public static final int EMP=1;
	public static final int FEC=2;
	public static final int CUS=3;
	public static final int LIC=4;
	
	private String[] dt = new String[4];
	private String cadena2="";
	private int ultCarac = 0;
	
	private final String[] carRem = {"x","w","y","z","@"};
	private final int Largo=100;
		
	/**
	 * Each row lists the character positions to read from the dt entry with the same index.
	 */
	private final int[][] carExt = {
		 {0,1,5,7,11,13,14,13,15,2,4,6,8,10,12,14,16,18,20,8,9}
	    ,{37,31,29,27,1,5,0,3,2,10,11,9,8,4,5,6,7,12,13,14,15,16,20,21}
	    ,{02,03,02,04,04,05,0,01,06,07,8}
	    ,{00,01,01,00,02,04,03,00}
		};
	
	/**
	 * Genera la cadena a encriptar a partir de los datos entregados.
	 * @param v arreglo variable con los datos que completa la encriptacion, esta puede ser null
	 */
	public Encriptador(String[] v){
		// With null the key is built from an empty cadena2; otherwise the first four entries must
		// be non-null, since getCadenaPaso1 reads their lengths.
		if (v!=null){
			dt = v;
			String cadena1=getCadenaPaso1();
			cadena2=getCadenaPaso2(cadena1);
		}
	}
	
	
	
	public void addEmpresa(String e){
		dt[EMP]=e;
	}
	public void addCodigo(String e){
		dt[CL]=e;
	}
	public void addFec(String e){
		dt[FEC]=e;
	}
	public void addCantUser(String e){
		dt[CUS]=e;
	}
	
	
	private String getCadenaPaso1(){
		 String s="";
		 int i=0,j=0;
	     boolean boo=true;
	     // Rows are visited 0,1,2,3,2,1,0,...; with row lengths 21,24,11,8, the 100 characters
	     // come from rows 0-3 (64), then row 2 (11), row 1 (24), and one from row 0.
	     while (s.length()<Largo){
	       if (carExt[i][j]<dt[i].length()){
	    	 s=s+dt[i].substring(carExt[i][j],carExt[i][j]+1);
	       }else{
	    	 // A position past the field's end, such as 5 on "AB", takes the next filler character
	    	 // instead.
	    	 s=s+getCaracter();   
	       }
	       j++;
	       if (j==(carExt[i].length)){
	         if (boo){
	    	   if ((i<3)&&(j==carExt[i].length)){
	    		 i++;  
	    	   }else{ 
	    		 if ((i==(dt.length-1))&&(j==carExt[i].length)){
	    		     i--;
	    		     boo=!boo;
	    		 }
	    	   }
	         }else{
	        	if ((0<i)&&(j==carExt[i].length)){
	        	  i--;
	        	}else{
		          if ((i==0)&&(j==carExt[i].length)){
		    	    i++;
			        boo=!boo;
		   	      }
	        	}
	         }
	         j=0;   
	       }
	     }
	     return s;
	    }
		  
	  
		private String getCaracter(){
			// Fillers cycle x,w,y,z,@, and the position persists across calls.
			if (ultCarac>=carRem.length){
				ultCarac=0;
			 }
			 String s=carRem[ultCarac];
			 ultCarac++;
			 return s;
		}
		
		private String getCadenaPaso2(String s){
			return s;
		}
		
		private String getCadenaFinal(){
			String FIN=SHA1BASE64.encriptar(cadena2);
			return FIN;
		}
		
		public String getLlave(){
			return getCadenaFinal();
		}
		
		public boolean getAccess(String clave){
			// A null clave throws NullPointerException.
			return clave.equals(getCadenaFinal());
		}
		
		public int getCantUser(){
			try{
				int use = Integer.parseInt(dt[CUS]);
				return use;
			}catch(Exception e){
				return 0;
			}
		 }
	}
