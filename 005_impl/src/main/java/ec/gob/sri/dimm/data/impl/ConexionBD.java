/*
 * Opens a JDBC connection to the local file-backed HSQLDB database. It loads the driver named in
 * Util, builds the URL from Util's prefix and the home-folder database path, and returns the
 * connection, or null after logging if either step fails.
 */
package ec.gob.sri.dimm.data.impl;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class ConexionBD {
	
	/**
	 * Método que permite obtener una conexión activa a la
	 * BDD Local (HSQLDB)
	 * @return
	 */
	public Connection obtenerConexion(){
		String url = null;
		Connection con = null;
		
		try{
			Class.forName( Util.JDBC_CLASS );
			url = new StringBuilder(Util.URL_CONEXION).append(Util.obtenerRutaBDD()).toString();
			
			con = DriverManager.getConnection(url);
		}catch (ClassNotFoundException e){
			PluginLogger.logError("ConexionBD :: Error ClassNotFoundException -->", "ec.gob.sri.dimm.data",e);
		}catch (SQLException ex){
			PluginLogger.logError("ConexionBD :: Error SQLException -->", "ec.gob.sri.dimm.data", ex);
		}
		// Callers must check for null: con is only set when DriverManager succeeds, so either
		// caught exception leaves it null.
		return con;
	}

}
