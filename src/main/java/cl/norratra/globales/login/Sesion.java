/*
 * Holds the data of one session: an id, the user as a CodigoDescripcion and a connection string.
 * It records the start moment twice, as a LocalDateTime and as a Date, and takes the Host once at
 * construction, reading the ip and machine name from it.
 */
package cl.norratra.globales.login;

import cl.norratra.globales.funcionales.CodigoDescripcion;
import cl.norratra.globales.sistema.tipodatos.Host;

import java.time.LocalDateTime;
import java.util.Date;

import org.apache.log4j.Logger;

public class Sesion
{
	protected static final Logger logger = Logger.getLogger(Sesion.class);

	private Integer id;
	private final LocalDateTime tsInicio;
	private CodigoDescripcion usuario;
	
	private Date   horaInicio;
	private String conexion;
	
	private Host host;

	/**
	 * A null id or user is rejected with IllegalArgumentException, while conexion may be null;
	 * both timestamps are taken here, so they mark when the object was built.
	 */
	public Sesion(Integer id, CodigoDescripcion usuario, String conexion) 
	{
		if(id == null)
			throw new IllegalArgumentException("Número de ID no puede ser NULL");
		
		if(usuario == null)
			throw new IllegalArgumentException("Usuario no puede ser NULL");
		
		this.id = id;
		this.usuario = usuario;
		
		tsInicio = LocalDateTime.now();
		horaInicio = new Date();
		
		this.conexion = conexion;
		
		this.host = Host.getHost();
	}

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	
	public String getConexion() { return conexion; }
	public LocalDateTime getTsInicio() { return tsInicio; }
	public Date getHoraInicio() { return horaInicio; }

	public String getIp() 				{ return host.getIp(); }
	public String getNombreMaquina() 	{ return host.getNombre(); }

	/**
	 * Casts the user's code to String, so a code of any other type throws ClassCastException.
	 */
	public String getCodigoUsuario() { return (String)usuario.getCodigo(); }
	
	public CodigoDescripcion getUsuario() { return usuario; }
	
	protected void setUsuario(CodigoDescripcion usuario)
	{ this.usuario = usuario; }
	
}
