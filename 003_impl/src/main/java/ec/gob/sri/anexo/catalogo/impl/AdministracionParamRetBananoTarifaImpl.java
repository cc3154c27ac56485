/*
 * Loads the active banana withholding rate parameters from RIG_PARAM_TARIFA_RET_BANANO and turns
 * each row into a ParametrosRetencionBananoTarifa. The result is either a list in result-set order
 * or a TreeMap keyed by the parameter code. Both methods run the same query and mapping and close
 * their own statement and result set. They close the connection only when the caller passes
 * cerrarConexion as true.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.ParametrosRetencionBananoTarifa;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class AdministracionParamRetBananoTarifaImpl implements
		AdministradorGenericoCarga<Long, ParametrosRetencionBananoTarifa> {

	@Override
	public List<ParametrosRetencionBananoTarifa> consultarTodos(
			Connection conexion, boolean cerrarConexion) throws SQLException {
		// Only rows whose estado is 'ACT' are read; an empty table or no active rows yields an
		// empty list, never null.
		String consulta = "select * from RIG_PARAM_TARIFA_RET_BANANO where estado = 'ACT'";
		PreparedStatement statementParamentros = null;
		ResultSet parametros = null;
		List<ParametrosRetencionBananoTarifa> listaResultado = new LinkedList<ParametrosRetencionBananoTarifa>();

		statementParamentros = conexion.prepareStatement(consulta);
		parametros = statementParamentros.executeQuery();

		while (parametros.next()) {
			// getLong returns 0 rather than null for a SQL NULL, so a missing code or box limit
			// arrives as 0, while a NULL TARIFA stays null from getBigDecimal.
			Long codigoParametroRetBanano = parametros
					.getLong("CODIGO_PARAM_TARIFA_RET_BANANO");
			BigDecimal tarifa = parametros.getBigDecimal("TARIFA");
			Long minimoCajas = parametros.getLong("NUMERO_MINIMO_CAJA");
			Long maximoCajas = parametros.getLong("NUMERO_MAXIMO_CAJA");
			String codigoRetencion = parametros.getString("NUMERO_CAMPO");

			ParametrosRetencionBananoTarifa bananoTarifa = new ParametrosRetencionBananoTarifa(
					codigoParametroRetBanano, tarifa, minimoCajas,
					maximoCajas, codigoRetencion);
			listaResultado.add(bananoTarifa);
		}

		ConexionUtils.cerrarResultSet(parametros);
		ConexionUtils.cerrarStatement(statementParamentros);

		// The connection stays with the caller unless it asks for it to be closed here, so one
		// connection can serve several loads in a row.
		if (cerrarConexion) {
			ConexionUtils.cerrarConexion(conexion);
		}

		return listaResultado;
	}

	/**
	 * Same rows and mapping as consultarTodos, but indexed by code; the TreeMap iterates codes in
	 * ascending order.
	 */
	@Override
	public Map<Long, ParametrosRetencionBananoTarifa> consultarMapa(
			Connection conexion, boolean cerrarConexion) throws SQLException {
		String consulta = "select * from RIG_PARAM_TARIFA_RET_BANANO where estado = 'ACT'";
		PreparedStatement statementParamentros = null;
		ResultSet parametros = null;
		Map<Long, ParametrosRetencionBananoTarifa> mapaResultados = new TreeMap<Long, ParametrosRetencionBananoTarifa>();

		statementParamentros = conexion.prepareStatement(consulta);
		parametros = statementParamentros.executeQuery();

		while (parametros.next()) {
			Long codigoParametroRetBanano = parametros
					.getLong("CODIGO_PARAM_TARIFA_RET_BANANO");
			BigDecimal tarifa = parametros.getBigDecimal("TARIFA");
			Long minimoCajas = parametros.getLong("NUMERO_MINIMO_CAJA");
			Long maximoCajas = parametros.getLong("NUMERO_MAXIMO_CAJA");
			String codigoRetencion = parametros.getString("NUMERO_CAMPO");

			ParametrosRetencionBananoTarifa bananoTarifa = new ParametrosRetencionBananoTarifa(
					codigoParametroRetBanano, tarifa, minimoCajas,
					maximoCajas, codigoRetencion);

			// If two active rows share a code, the row read last replaces the earlier one in the
			// map.
			mapaResultados.put(bananoTarifa.getCodigoParametroRetBanano(),
					bananoTarifa);
		}

		ConexionUtils.cerrarResultSet(parametros);
		ConexionUtils.cerrarStatement(statementParamentros);

		if (cerrarConexion) {
			ConexionUtils.cerrarConexion(conexion);
		}

		return mapaResultados;
	}

}
