/*
 * Abstract base for login logic that keeps a connection name, user and password in protected
 * fields for subclasses. Subclasses implement validar and iniciarSesion; both may throw
 * ErrorLogin, and iniciarSesion yields a Sesion.
 */
package cl.norratra.globales.login;

import cl.norratra.globales.excepciones.ErrorLogin;

import org.apache.log4j.Logger;

public abstract class LoginAbstracto 
{
	protected static final Logger logger = Logger.getLogger(LoginAbstracto.class);

	protected String conexion;
	protected String usuario;
	/**
	 * Stored as the very array passed to the constructor or setter, not a copy.
	 */
	protected char[] password;
	
	public LoginAbstracto() { }
	
	public LoginAbstracto(String usuario, char[] password) 
	{
		this.usuario = usuario;
		this.password = password;
	}
	
	
	public abstract Sesion iniciarSesion() throws ErrorLogin;
	
	public abstract void validar() throws ErrorLogin;

	public void setConexion(String conexion)
	{ this.conexion = conexion; }
	
	public void setUsuario(String usuario) 
	{ this.usuario = usuario; }

	public void setPassword(char[] password) 
	{ this.password = password; }
	
}
