/*
 * Creates a cached thread pool on the first call of either static method and keeps it in a static
 * field. Later calls return that pool or run tasks on it.
 */
package cl.norratra.librerias.util;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class EjecutorHilo{
	private static Executor ejecutorHilo;

	public static Executor getEjecutorHilo(){
		if(ejecutorHilo == null) ejecutorHilo = Executors.newCachedThreadPool();
		return ejecutorHilo;
	}

	public static void ejecutar(Runnable runnable){
		if(ejecutorHilo == null) ejecutorHilo = Executors.newCachedThreadPool();	
		ejecutorHilo.execute(runnable);
	}
}
