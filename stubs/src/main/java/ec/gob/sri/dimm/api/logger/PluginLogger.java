/*
 * Sustituto (stand-in) del API de logs del programa DIMM del SRI, que no forma parte de
 * este proyecto: el DIMM entrega esta clase a sus plugins. Aqui solo escribe los mensajes
 * con log4j, en el logger que lleva el identificador del plugin.
 */
package ec.gob.sri.dimm.api.logger;

import org.apache.log4j.Logger;

public final class PluginLogger {

	private PluginLogger() {
	}

	public static void logError(String mensaje, String idPlugin, Throwable e) {
		Logger.getLogger(idPlugin).error(mensaje, e);
	}

	public static void logError(String mensaje, String idPlugin) {
		Logger.getLogger(idPlugin).error(mensaje);
	}
}
