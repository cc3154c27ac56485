package ec.gob.sri.dimm.data.impl;

import java.io.File;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Hace la parte del programa DIMM, una sola vez por JVM de pruebas: prepara la data en el
 * user.home (bajo target/), carga los catalogos generales y los del ATS, y guarda los errores que se registren
 * durante esa carga.
 */
final class HostDimm {

	/**
	 * CopyOnWriteArrayList, because log events may be appended from other threads while tests read
	 * the list.
	 */
	static final List<String> ERRORES = new CopyOnWriteArrayList<String>();

	private static boolean preparado = false;

	private HostDimm() {
	}

	/**
	 * synchronized together with the flag so that several test classes in one JVM prepare the data
	 * only once.
	 */
	static synchronized void preparar() throws SQLException {
		if (preparado) {
			return;
		}
		// Keeps only ERROR and above, and only the message text.
		AppenderSkeleton registroErrores = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent evento) {
				if (evento.getLevel().isGreaterOrEqual(Level.ERROR)) {
					ERRORES.add(evento.getRenderedMessage());
				}
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getRootLogger().addAppender(registroErrores);
		// user.home points under target/, which may not exist yet.
		new File(System.getProperty("user.home")).mkdirs();
		Util.crearDirData();
		Util.copiarArchivosData();
		DataCatalogos.inicializarData();
		UtilCatalogosATS.crearInstancia().inicializarCatalogos();
		// The appender is removed once loading ends, so errors logged by later tests are not
		// collected.
		Logger.getRootLogger().removeAppender(registroErrores);
		preparado = true;
	}
}
