package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;

import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Administrador de consultas para la tabla de retencion de dividendos
 */
public final class AdministradorRetencionDividendos implements
		AdministradorGenericoCarga<Long, ItemRetencionDividendos> {

	/**
	 * Only rows in state 'ACT' are read, so inactive tramos never reach the map or the list.
	 */
	private static final String CONSULTA = "select * from RIG_RETENCION_DIVIDENDOS where estado = 'ACT' order by CODIGO_RETENCION_DIVIDENDOS";

	@Override
	public List<ItemRetencionDividendos> consultarTodos(
			Connection conexion, boolean cerrarConexion) throws SQLException {
		// The list is built from the map, so it is ordered by CODIGO_RETENCION_DIVIDENDOS and
		// holds one tramo per code.
		return new LinkedList<ItemRetencionDividendos>(consultarMapa(conexion, cerrarConexion).values());
	}

	@Override
	public Map<Long, ItemRetencionDividendos> consultarMapa(
			Connection conexion, boolean cerrarConexion) throws SQLException {
		PreparedStatement statementRetenciones = null;
		ResultSet retenciones = null;
		Map<Long, ItemRetencionDividendos> mapaResultados = new TreeMap<Long, ItemRetencionDividendos>();

		statementRetenciones = conexion.prepareStatement(CONSULTA);
		retenciones = statementRetenciones.executeQuery();

		while (retenciones.next()) {
			// getLong returns 0 for an SQL NULL, so a NULL code is stored under key 0.
			Long codigoRetencion = retenciones.getLong("CODIGO_RETENCION_DIVIDENDOS");
			ItemRetencionDividendos retencion = new ItemRetencionDividendos(
					retenciones.getBigDecimal("FRACCION_BASICA"),
					retenciones.getBigDecimal("EXCESO_HASTA"),
					retenciones.getBigDecimal("RETENCION_FRACCION_BASICA"),
					retenciones.getBigDecimal("PORCENTAJE_RETENCION"),
					obtenerCalendario(retenciones.getDate("FECHA_DESDE")),
					obtenerCalendario(retenciones.getDate("FECHA_HASTA")));
			// A repeated code keeps the last row read.
			mapaResultados.put(codigoRetencion, retencion);
		}

		ConexionUtils.cerrarResultSet(retenciones);
		ConexionUtils.cerrarStatement(statementRetenciones);

		if (cerrarConexion) {
			ConexionUtils.cerrarConexion(conexion);
		}

		return mapaResultados;
	}

	/**
	 * A null date stays null, so an empty FECHA_HASTA keeps the tramo open-ended. The calendar
	 * uses the JVM's default time zone and locale.
	 */
	private static Calendar obtenerCalendario(Date fecha) {
		if (fecha == null) {
			return null;
		}
		Calendar calendario = new GregorianCalendar();
		calendario.setTime(fecha);
		return calendario;
	}

}
