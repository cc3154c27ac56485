package ec.gob.sri.dimm.data.impl;

import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class Util {
	
	//Constantes para la generación de BDD
	public static final String JDBC_CLASS = "org.hsqldb.jdbcDriver";
	public static final String URL_CONEXION = "jdbc:hsqldb:file:";
	public static final String[] ARCHIVOS_DATA = new String[] { "bdd_dimm_anexos.lck", "bdd_dimm_anexos.properties", "bdd_dimm_anexos.script"};
	public static final String CONF_EHCACHE = "rig-catalogos-ehcache.xml";
	private static final String CARPETA_DATOS = ".dimmData";	//Carpeta que contendrá archivos necesarios para el API
	
	private Util(){
		
	}	
	
	/**
	 * Método que permite obtener la ruta absoluta en donde se encuentran
	 * los archivos que contienen la BDD
	 * @return
	 */
	public static String obtenerRutaBDD(){
		
		String rutaCompleta = null;
		
		StringBuffer rutaBaseDatos = new StringBuffer(32); 
		rutaBaseDatos.append(File.separator)
			.append(CARPETA_DATOS).append(File.separator)
			.append("BD_DIMM").append(File.separator)
			.append("bdd_dimm_anexos");
		
		String userHome = System.getProperty("user.home");
		rutaCompleta = new StringBuilder(String.valueOf(userHome)).append(rutaBaseDatos.toString()).toString();
		
		return rutaCompleta;
	}
	
	
	public static void crearDirData(){
		
		String dirDatos = new StringBuilder(File.separator).append(CARPETA_DATOS).toString();
		String dirBaseDatos = new StringBuilder(File.separator).append("BD_DIMM").toString();
		String dirEhcache = new StringBuilder(File.separator).append("ehcache").toString();
		
		String userHome = System.getProperty("user.home");
		StringBuffer rutaCompleta = new StringBuffer(userHome).append(dirDatos);
		
		//Creamos la carpeta .dimmData si no existe
		File folder = new File(rutaCompleta.toString());
		if(!folder.exists()){
			// mkdir creates only one level, so .dimmData must exist before BD_DIMM and ehcache are
			// created. The result of mkdir is not checked.
			folder.mkdir();
		}
			
		//Creamos el subdirectorio BD_DIMM si no existe
		rutaCompleta.append(dirBaseDatos);
		folder = new File(rutaCompleta.toString());
		if(!folder.exists()){
			folder.mkdir();
		}
		
		// Restarts from .dimmData so that ehcache sits next to BD_DIMM rather than inside it.
		rutaCompleta =  new StringBuffer(userHome).append(dirDatos).append(dirEhcache);
		
		folder = new File(rutaCompleta.toString());
		if(!folder.exists()){
			folder.mkdir();
		}
	}
	
	/**
	 * Copies the database files and the ehcache configuration from the classpath. This expects
	 * crearDirData to have created the target folders first.
	 */
	public static void copiarArchivosData(){
		
		String rutaOrigen = "/resources/";
		
		String dirDestino = new StringBuilder(File.separator)	//Directorio para copiar archivos de data (Catalogos)
				.append(CARPETA_DATOS).append(File.separator)
				.append("BD_DIMM").toString();
			
		String userHome = System.getProperty("user.home");
		String rutaDestino = new StringBuilder(String.valueOf(userHome)).append(dirDestino).toString();

		try{
		
			InputStream is = null;
		
			// Copiando archivos de BD
			for (String archivo : ARCHIVOS_DATA) {
				String rutaOrigenTemp = new StringBuilder(rutaOrigen).append(archivo).toString();
				is = loadStream(rutaOrigenTemp);
				copiarArchivos(is, new File(rutaDestino, archivo));
			}
			
			// Copiando archivo de ehcache
			dirDestino = new StringBuilder(File.separator) //Directorio para copiar archivos de data (ehcache.xml)
					.append(CARPETA_DATOS).append(File.separator)
					.append("ehcache").toString();
			
			rutaDestino = new StringBuilder(String.valueOf(userHome)).append(dirDestino).toString();
			String rutaOrigenTemp = new StringBuilder(rutaOrigen).append(CONF_EHCACHE).toString();
			is = loadStream(rutaOrigenTemp);
			copiarArchivos(is, new File(rutaDestino, CONF_EHCACHE));
		}catch(IOException e){
			PluginLogger.logError("Error al copiar archivos de datos.", "ec.gob.sri.dimm.data",	e);
		}
	}
	
	
	/**
	 * Método que copia el contenido de un InputStream
	 * en un archivo destino
	 * @param is
	 * @param archivoDestino
	 */
	private static void copiarArchivos(InputStream is, File archivoDestino){
		
		OutputStream out = null;
		try {
			
			// FileOutputStream replaces any existing file, so each call overwrites earlier copies.
			out = new FileOutputStream(archivoDestino);
			byte[] buf = new byte[1024];
	        int len;
	        // read returns -1 at end of stream, which ends the loop.
	        while ((len = is.read(buf)) > 0){
	        	out.write(buf, 0, len);
	        }
		} catch (IOException ioe) {
			PluginLogger.logError("Error al copiar archivos.", "ec.gob.sri.dimm.data", ioe);
		}finally{
			try{
				// The input stream is closed here, so callers must not reuse it.
				if(is != null){
					is.close();	
				}
				
				if(out != null){
					out.close();
				}
			}catch(IOException ioe){
				PluginLogger.logError("Error al copiar archivos.", "ec.gob.sri.dimm.data", ioe);
			}
		}
	}
	
	
	/**
	 * Obtiene el InputStream de un archivo nombrado con filePath
	 * @param filePath path del archivo
	 * @return InputStream del archivo solicitado
	 * @throws IOException
	 */
	public static InputStream loadStream(String filePath) throws IOException {
		
		// A path starting with "/" is resolved from the classpath root, not relative to this
		// package.
		InputStream is = Util.class.getResourceAsStream(filePath);
		
		if (is == null) {
			PluginLogger.logError(new StringBuilder("Util--> InputStream()").append(":: URL:").append(is).append(", Path Archivo:").append(filePath).toString(), 
					"ec.gob.sri.dimm.data");
		}
		// Returns null when the resource is not found. That case is only logged.
		return is;
	}
}
