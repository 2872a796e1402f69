/*
 * A thread that runs the system ping command against ip and parses the reply time from its output
 * into tiempoDeEspera. It then waits espera milliseconds and repeats. With veces at 0 it keeps
 * pinging until interrupted; otherwise it stops after veces pings. tiempoDeEspera is volatile, so
 * getTiempo can read the last result from another thread.
 */
package cl.norratra.librerias.util;

import cl.norratra.globales.excepciones.ManejadorExcepciones;
import cl.norratra.globales.sistema.tipodatos.Decimal;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;

/**
 * Este Hilo ejecuta un PING a la IP Destino, espera un tiempo y repite el PING hasta que se agoten las veces que debe entregar el resultado del PING.
 * 
 */
public class PingTest extends Thread{
	private final String osName = System.getProperty("os.name");
	/**
	 * Pause between pings, in milliseconds. A value of 0 makes wait(0) block until notified.
	 */
	private int espera = 5000;
	private int veces  = 0;
	private String ip;
	private boolean esperaAgotada = false;
	private volatile String tiempoDeEspera = "1";

	public PingTest(){
		this.setName("Ping");
	}

	public PingTest(String ip){
		this();
		this.ip = ip;
	}

	public PingTest(String ip, int espera){
		this(ip);
		this.espera = espera;
	}

	public PingTest(String ip, int espera, int veces){
		this(ip, espera);
		this.veces = veces;
	}

	/**
	 * Strips "ms" and trims. "12.3 ms" gives 12.3, a loss or timeout gives -1, and empty ping
	 * output gives 0. Text that Decimal.esNumero does not accept gives zero.
	 */
	public BigDecimal getTiempo(){
		String t = tiempoDeEspera.replace("ms", "").trim();
		if(Decimal.esNumero(t)){
			return new BigDecimal(t);
		}
		else{
			return BigDecimal.ZERO;
		}
	}

	@Override
	public void run(){
		synchronized(this){
			int vecesHecho = 0;
			// With veces at 0 this condition stays true, so the loop ends only through an
			// interrupt.
			while(!esperaAgotada || veces == 0){
				try{
					// With veces at 3, the fourth pass finds vecesHecho at 3, sets esperaAgotada,
					// and the loop condition then ends the run.
					if(vecesHecho >= veces && veces != 0){
						esperaAgotada = true;
						continue;
					}
					hazPing();
					vecesHecho++;
					// wait releases this monitor between pings. An interrupt is traced and ends
					// the run.
					wait(espera);
				}
				catch(InterruptedException ex){
					ManejadorExcepciones.traza(ex);
					return;
				}
			}
		}
	}

	public void setIP(String IP){
		this.ip = IP;
	}

	public void setEspera(int espera){
		this.espera = espera;
	}

	public void hazPing(){
		if(ip == null || ip.isEmpty()) return;
		Process p = null;
		BufferedReader in = null;
		try{
			final StringBuilder pingCmd = new StringBuilder("ping ");
			// Each call sends a single echo request. The command is "-c 1" on Linux, Mac and BSD,
			// "-s ip 56 1" on SunOS, and "-n 1" on anything else.
			boolean unix = osName.contains("Linux") || osName.contains("Mac") || osName.contains("BSD");
			boolean solaris = osName.contains("SunOS");
			if(unix){
				pingCmd.append("-c 1 ");
			}
			else if(solaris){
				pingCmd.append("-s ");
			}
			else{
				pingCmd.append("-n 1 ");
			}
			pingCmd.append(ip);
			if(solaris){
				pingCmd.append(" 56 1");
			}
			Runtime r = Runtime.getRuntime();
			p = r.exec(pingCmd.toString());
			in = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String lineaEntrada;
			boolean primera = true;
			// Reads every output line, and later matches overwrite earlier ones, so the last
			// matching line decides the value. If the very first read returns null, the time
			// becomes "0".
			do{
				lineaEntrada = in.readLine();
				if(lineaEntrada == null){
					if(primera){
						tiempoDeEspera = "0";
					}
					break;
				}
				else{
					String l = lineaEntrada.toLowerCase();
					if(l.contains("time=")){
						// For a line such as "bytes=32 time=12ms ttl=64", the split gives "12ms
						// ttl=64" and the ttl cut below leaves "12ms". Lines are lowercased first,
						// so the markers match regardless of case.
						tiempoDeEspera = l.split("time=")[1];
					}
					else if(l.contains("100% packet loss") || l.contains("unreachable") || l.contains("timed out")){
						tiempoDeEspera = "-1";
					}
					else if(l.contains("tiempo=")){
						tiempoDeEspera = l.split("tiempo=")[1];
					}
					else if(l.contains("espera agotado") || l.contains("inaccesible")){
						tiempoDeEspera =  "-1";
					}
					if(tiempoDeEspera.contains("ttl")){
						tiempoDeEspera = tiempoDeEspera.split("ttl")[0].trim();
					}
				}
				primera = false;
			}
			while(lineaEntrada != null);
		}
		catch(IOException e){
			ManejadorExcepciones.traza(e);
		}
		finally{
			if(in != null){
				try{
					in.close();
				}
				catch(IOException ex){
					ManejadorExcepciones.traza(ex);
				}
			}
			if(p != null){
				// The process is ended whether or not reading succeeded.
				p.destroy();
			}
		}
	}
}
