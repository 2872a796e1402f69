package cl.norratra.librerias.encriptador;

import cl.norratra.globales.sistema.tipodatos.Decimal;
import cl.norratra.librerias.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Codifica texto como una cadena numerica.<br>
 * Cada caracter se reemplaza por el numero primo (a partir del 11) que
 * corresponde a su posicion en la lista de caracteres, escrito con 3 cifras.
 * La concatenacion resultante se entrega invertida.
 */
public class EncriptadorString {
    
    private static final int cantidad = 109;
    private static List<Integer> numeros;
    static{
        generarNumeros();
        generarLetras();
    }

    /**
     * Determina si un numero entero en formato String fue 
     * encriptado por este mecanismo.
     * @param s Texto de un numero
     * @return true si fue encriptado, false en caso contrario
     */
    public static boolean esEncriptado(String s){
        if(numeros == null) generarNumeros();
        if(!StringUtil.esNumero(s)) return false;
        if(s.length()%3 != 0) return false;
        s = new StringBuilder(s).reverse().toString();
        int n;
        for(int i=0;i<s.length();i+=3){
            n = Integer.parseInt(s.substring(i, i+3));
            if(!numeros.contains(n)) return false;
        }
        return true;
    }
    
    /**
     * Codifica la linea especificada
     * @param linea Contenido en texto plano para encriptar
     * @return Contenido encriptado con formato numerico
     */
    public static synchronized String encriptar(String linea){
        if(numeros == null) generarNumeros();
        if(letras == null) generarLetras();
        StringBuilder enc = new StringBuilder();
        int i=0;
        while(i<linea.length()){
            char letra = linea.charAt(i);
            int pos = letras.indexOf(letra);
            try {
            String primo = numeros.get(pos).toString();
            if(primo.length()<3)primo = "0"+primo;
            enc.append(primo);
            i++;
            } catch (IndexOutOfBoundsException x){
                throw new IllegalArgumentException("Error al encriptar "
                        + "caracter "+letra);
            }
        }
        return enc.reverse().toString().trim();
    }

    /**
     * Decodifica un texto generado por {@link #encriptar(String)}
     * @param texto String numerico a decodificar
     * @return el texto decodificado, o el mismo texto si no es numerico
     */
    public static synchronized String desencriptar(String texto){
        if(numeros == null) generarNumeros();
        if(letras == null) generarLetras();
        if(texto == null || texto.length() < 3 
                || !Decimal.esNumero(texto)) return texto;
        StringBuilder dec = new StringBuilder();
        String alVerre = new StringBuilder(texto).reverse().toString().trim();
        int num;
        for(int i=0;i<texto.length();i+=3){
            num = Integer.parseInt(alVerre.substring(i, i+3));
            char letra = letras.get(numeros.indexOf(num));
            dec.append(letra);
        }
        return dec.toString();
    }
    
    private static void generarNumeros(){
        if(numeros != null) return;
        numeros = new ArrayList<>(cantidad);
        boolean primo;
        for(int cont=0, num=11;cont<cantidad;num++){
            primo=true;
            for(int div=2;div<=(int)Math.sqrt(num);div++){
                if(num%div==0){
                    primo=false;
                    break;
                }
            }
            if(primo){
                numeros.add(cont, num);
                cont++;
            }
        }
    }
    
    private static List<Character> letras;
    
    private static void generarLetras(){
        if(letras != null) return;
        letras = new ArrayList<>(cantidad);
        int i=0;
        for(char k=' ';k<='z';k++){
            letras.add(i, k);
            i++;
        }
        //Caracteres especiales
        letras.add(91,'\n');
        letras.add(92,'\t');
        letras.add(93,'|');
        letras.add(94,'°');
        letras.add(95,'~');
        letras.add(96,'¬');
        letras.add(97,'á');
        letras.add(98,'é');
        letras.add(99,'í');
        letras.add(100,'ó');
        letras.add(101,'ú');
        letras.add(102,'Á');
        letras.add(103,'É');
        letras.add(104,'Í');
        letras.add(105,'Ó');
        letras.add(106,'Ú');
        letras.add(107,'¡');
        letras.add(108,'¿');
    }
    
}
