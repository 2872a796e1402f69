package cl.norratra.librerias.util;

/**
 * CallBack
 * 
 * @param <Request>  Tipo de la Solicitud, para agrupar más de 1 atributo usar el Pair de JavaFX
 * @param <Response> Tipo de la Respuesta, para agrupar más de 1 atributo usar el Pair de JavaFX
 */
public interface CallBack <Request,Response>{
	/**
	 * Any checked exception thrown by the implementation reaches the caller unchanged.
	 */
	public Response call(Request request) throws Exception;
}
