/*
 * Reads catalog metadata over a caller-supplied JDBC connection: which catalog types belong to
 * each annex, and the active detail entries of each catalog type. consultarCatalogos lists every
 * catalog type and calls consultarCatalogoPorCodigo once per type, building a map from nemonico to
 * that type's details. consultarCatalogoPorNemonico fetches one type's details directly by
 * nemonico. Every method locks on the connection object, so calls that share a connection run one
 * at a time, and the nested call re-enters the same lock. Statements and result sets are closed
 * here, but the connection is never closed and stays with the caller.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.RigCatalogoTipo;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.anexo.catalogo.modelo.enums.EstadoEnum;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.Logger;

/**
 * Static helpers only; the private constructor blocks instantiation.
 */
public final class AdministradorCatalogosImpl {
	/** Variable para busqueda de informacion en logger */
	private static final Logger LOGGER = Logger.getLogger(AdministradorCatalogosImpl.class);

	private AdministradorCatalogosImpl() {

	}

	/**
	 * Returns catalog type code to annex code pairs, sorted by type code. Because the type code is
	 * the key, a type listed under several annexes keeps only the annex code of the row read last.
	 * A NULL annex code would make the put throw, since the skip-list map takes no null values.
	 */
	public static Map<Long, String> consultarCatalogoAnexo(final Connection conexion) throws SQLException {
		synchronized (conexion) {
			PreparedStatement psCatalogos = null;
			ResultSet result = null;
			Map<Long, String> mapaResultado = new ConcurrentSkipListMap<Long, String>();

			String sql = "select ca.codigo_catalogo_tipo ct, ca.codigo_operativo co  from rig_catalogo_anexo ca";

			psCatalogos = ConexionUtils.obtenerStatement(conexion, sql);
			// When obtenerStatement yields no statement, no query runs and an empty map is
			// returned.
			if (psCatalogos != null) {
				LOGGER.info("psCatalogos no es null consultarCatalogoAnexo");
				result = psCatalogos.executeQuery();
				while (result.next()) {
					LOGGER.info("Result Set tiene datos consultarCatalogoAnexo");
					final Long codigoCatalogo = result.getLong("ct");
					final String codigoOperativo = result.getString("co");
					mapaResultado.put(codigoCatalogo, codigoOperativo);
				}
			}

			ConexionUtils.cerrarResultSet(result);
			ConexionUtils.cerrarStatement(psCatalogos);
			LOGGER.info("tamanio final del mapa consultarCatalogoAnexo es" + mapaResultado.size());
			return mapaResultado;
		}

	}

	/**
	 * Lists the catalog types, with code and nemonico, linked to the given annex code by joining
	 * rig_catalogo_anexo with rig_catalogo_tipo. The annex code is bound as a parameter, and an
	 * unknown code gives an empty list.
	 */
	public static List<RigCatalogoTipo> consultarCatalogosPorAnexo(final Connection conexion, final String codigoOperativo)
			throws SQLException {
		synchronized (conexion) {
			PreparedStatement psCatalogosAnexo = null;
			ResultSet result = null;
			List<RigCatalogoTipo> listaResultado = new CopyOnWriteArrayList<RigCatalogoTipo>();

			String sql = " select ca.codigo_catalogo_tipo, ct.nemonico " + " from rig_catalogo_anexo ca, rig_catalogo_tipo ct "
					+ " where ct.codigo_catalogo_tipo=ca.codigo_catalogo_tipo " + " and ca.codigo_operativo=?";
			LOGGER.info("consultarCatalogosPorAnexo consulta efectuada es:" + sql);
			psCatalogosAnexo = ConexionUtils.obtenerStatement(conexion, sql);
			if (psCatalogosAnexo != null) {
				psCatalogosAnexo.setString(1, codigoOperativo);
				result = psCatalogosAnexo.executeQuery();

				while (result.next()) {
					RigCatalogoTipo catalogoTipo = new RigCatalogoTipo();
					final Long codigoCatalogo = result.getLong("codigo_catalogo_tipo");
					final String nemonico = result.getString("nemonico");

					catalogoTipo.setCodigoCatalogoTipo(codigoCatalogo);
					catalogoTipo.setNemonico(nemonico);
					listaResultado.add(catalogoTipo);
				}
			}

			ConexionUtils.cerrarResultSet(result);
			ConexionUtils.cerrarStatement(psCatalogosAnexo);
			LOGGER.info("consultarCatalogosPorAnexo el tamanio de la lista es " + listaResultado.size());
			return listaResultado;
		}

	}

	/**
	 * Builds the full catalog set for a source: one entry per catalog type, keyed by nemonico,
	 * whose value is that type's active details from consultarCatalogoPorCodigo.
	 */
	public static ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> consultarCatalogos(final Connection conexion,
			final FuenteEnum fuente) throws SQLException {
		synchronized (conexion) {
			PreparedStatement psCatalogoTipo = null;
			ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> catalogosSistema = new ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>>();
			ResultSet resultCatalogoTipo = null;
			List<RigCatalogoTipo> listaCatalogoTipo = new CopyOnWriteArrayList<RigCatalogoTipo>();
			Map<String, RigDetalleCatalogo> detallescatalogo;

			String sql = " select ct.nemonico nem, ct.codigo_catalogo_tipo cct" + " from  rig_catalogo_tipo ct";

			psCatalogoTipo = ConexionUtils.obtenerStatement(conexion, sql);

			if (psCatalogoTipo != null) {
				resultCatalogoTipo = psCatalogoTipo.executeQuery();

				// All type rows are collected before any detail query runs, so the detail
				// statements are opened only after this result set has been read to the end.
				while (resultCatalogoTipo.next()) {
					RigCatalogoTipo catalogoTipo = new RigCatalogoTipo();

					final String nemonicoCatalogo = resultCatalogoTipo.getString("nem");
					final Long codigoCatalogo = resultCatalogoTipo.getLong("cct");

					catalogoTipo.setNemonico(nemonicoCatalogo);
					catalogoTipo.setCodigoCatalogoTipo(codigoCatalogo);

					listaCatalogoTipo.add(catalogoTipo);
				}

				if (!listaCatalogoTipo.isEmpty()) {
					for (RigCatalogoTipo catalogoTipo : listaCatalogoTipo) {
						// Issues one query per catalog type, so n types cost n + 1 queries in all.
						// The call locks the same connection again, which Java allows because
						// monitors are reentrant.
						detallescatalogo = AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion, catalogoTipo.getCodigoCatalogoTipo(),
								fuente.getFormatoFechaActual());

						// ConcurrentHashMap rejects null keys, so a type with a null nemonico
						// throws NullPointerException. When two types share a nemonico, only the
						// details of the one read later are kept.
						catalogosSistema.put(catalogoTipo.getNemonico(), detallescatalogo);
					}
				}
			}

			LOGGER.info("consultarCatalogos el tamanio del mapa es " + catalogosSistema.size());
			ConexionUtils.cerrarResultSet(resultCatalogoTipo);
			ConexionUtils.cerrarStatement(psCatalogoTipo);

			return catalogosSistema;
		}

	}

	/**
	 * Returns the active details of one catalog type, those with ACTIVO equal to EstadoEnum.ACT,
	 * keyed by VALOR_CATALOGO. The code is appended to the SQL text as a number; for example, 15
	 * gives WHERE CODIGO_CATALOGO_TIPO=15.
	 */
	public static Map<String, RigDetalleCatalogo> consultarCatalogoPorCodigo(final Connection conexion, final Long codigoCatalogo,
			final String formatoFechaActual) throws SQLException {
		synchronized (conexion) {
			PreparedStatement psDetalleCatalogo = null;
			ResultSet resultDetalleCatalogo = null;
			// The skip list orders keys by string comparison of VALOR_CATALOGO, so iteration
			// follows catalog values rather than ORDEN; for example, values "10" and "2" iterate
			// as "10" then "2".
			Map<String, RigDetalleCatalogo> detallescatalogo = new ConcurrentSkipListMap<String, RigDetalleCatalogo>();
			String sqlDetalles = new StringBuilder().append(
					" SELECT CODIGO_DETALLE_CATALOGO, CODIGO_CATALOGO_TIPO, "
							+ "NOMBRE_DETALLE_CATALOGO, VALOR_CATALOGO,FECHA_INCIO,FECHA_FIN,"
							+ "EDITABLE, ORDEN, VALOR_CATALOGO_NUMERICO " + "FROM RIG_DETALLE_CATALOGO  WHERE CODIGO_CATALOGO_TIPO=")
					.append(codigoCatalogo).append(" AND ACTIVO= '").append(EstadoEnum.ACT).append("'").append(" ORDER BY ORDEN").toString();

			psDetalleCatalogo = ConexionUtils.obtenerStatement(conexion, sqlDetalles);

			resultDetalleCatalogo = psDetalleCatalogo.executeQuery();

			while (resultDetalleCatalogo.next()) {
				RigDetalleCatalogo detalleCatalogo = new RigDetalleCatalogo();
				final Long codigoDetalleCatalogo = resultDetalleCatalogo.getLong("CODIGO_DETALLE_CATALOGO");
				final String nombreDetalleCatalogo = resultDetalleCatalogo.getString("NOMBRE_DETALLE_CATALOGO");
				final String valorDetalleCatalogo = resultDetalleCatalogo.getString("VALOR_CATALOGO");
				final Date fechaInicio = resultDetalleCatalogo.getDate("FECHA_INCIO");
				final Date fechaFin = resultDetalleCatalogo.getDate("FECHA_FIN");
				// getInt yields 0 for a NULL ORDEN, and that int is boxed into the Integer;
				// getLong likewise yields 0 for a NULL code.
				final Integer orden = resultDetalleCatalogo.getInt("ORDEN");
				final BigDecimal valorNumerico = resultDetalleCatalogo.getBigDecimal("VALOR_CATALOGO_NUMERICO");

				detalleCatalogo.setCodigoDetalleCatalogo(codigoDetalleCatalogo);
				detalleCatalogo.setNombreDetalleCatalogo(nombreDetalleCatalogo);
				detalleCatalogo.setValorCatalogo(valorDetalleCatalogo);
				detalleCatalogo.setFechaIncio(fechaInicio);
				detalleCatalogo.setFechaFin(fechaFin);
				detalleCatalogo.setOrden(orden);
				detalleCatalogo.setValorNumerico(valorNumerico);

				// A NULL VALOR_CATALOGO makes this put throw NullPointerException, since the
				// skip-list map takes no null keys. Rows that share a value keep the one read last
				// under ORDER BY ORDEN.
				detallescatalogo.put(valorDetalleCatalogo, detalleCatalogo);
			}
			ConexionUtils.cerrarResultSet(resultDetalleCatalogo);

			ConexionUtils.cerrarStatement(psDetalleCatalogo);

			return detallescatalogo;
		}

	}

	/**
	 * Obtiene una coleccion de objetos del tipo {@link RigDetalleCatalogo} que contengan el nemonico indicado
	 * 
	 * @param conexion
	 *            {@link Connection}
	 * @param nemonico
	 *            para filtro
	 * @return {@link Map} de objetos del tipo {@link RigDetalleCatalogo} por valor de catalogo
	 */
	public static Map<String, RigDetalleCatalogo> consultarCatalogoPorNemonico(final Connection conexion, final String nemonico)
			throws SQLException {
		// Same result shape as consultarCatalogoPorCodigo, but the type is found by joining
		// rig_catalogo_tipo and matching its nemonico; an unknown nemonico gives an empty map.
		synchronized (conexion) {
			PreparedStatement psDetalleCatalogo = null;
			ResultSet resultDetalleCatalogo = null;
			Map<String, RigDetalleCatalogo> detallescatalogo = new ConcurrentSkipListMap<String, RigDetalleCatalogo>();
			// The status value comes from the string form of EstadoEnum.ACT and is written into
			// the SQL text, while the nemonico stays the single ? placeholder filled below.
			String sqlDetalles = new StringBuilder()
					.append("SELECT dc.CODIGO_DETALLE_CATALOGO, dc.CODIGO_CATALOGO_TIPO, dc.NOMBRE_DETALLE_CATALOGO," + "dc.VALOR_CATALOGO,"
							+ "dc.FECHA_INCIO," + "dc.FECHA_FIN,"
							+ "dc.EDITABLE," + "dc.ORDEN," + "dc.VALOR_CATALOGO_NUMERICO"
							+ " FROM RIG_DETALLE_CATALOGO dc, rig_catalogo_tipo ct"
							+ " WHERE dc.CODIGO_CATALOGO_TIPO=ct.CODIGO_CATALOGO_TIPO" + " and ct.NEMONICO= ?")
					.append(" AND ACTIVO= '").append(EstadoEnum.ACT).append("'").append(" ORDER BY ORDEN").toString();

			psDetalleCatalogo = ConexionUtils.obtenerStatement(conexion, sqlDetalles);

			psDetalleCatalogo.setString(1, nemonico);
			resultDetalleCatalogo = psDetalleCatalogo.executeQuery();

			while (resultDetalleCatalogo.next()) {
				RigDetalleCatalogo detalleCatalogo = new RigDetalleCatalogo();
				final Long codigoDetalleCatalogo = resultDetalleCatalogo.getLong("CODIGO_DETALLE_CATALOGO");
				final String nombreDetalleCatalogo = resultDetalleCatalogo.getString("NOMBRE_DETALLE_CATALOGO");
				final String valorDetalleCatalogo = resultDetalleCatalogo.getString("VALOR_CATALOGO");
				final Date fechaInicio = resultDetalleCatalogo.getDate("FECHA_INCIO");
				final Date fechaFin = resultDetalleCatalogo.getDate("FECHA_FIN");
				final Integer orden = resultDetalleCatalogo.getInt("ORDEN");
				final BigDecimal valorNumerico = resultDetalleCatalogo.getBigDecimal("VALOR_CATALOGO_NUMERICO");

				detalleCatalogo.setCodigoDetalleCatalogo(codigoDetalleCatalogo);
				detalleCatalogo.setNombreDetalleCatalogo(nombreDetalleCatalogo);
				detalleCatalogo.setValorCatalogo(valorDetalleCatalogo);
				detalleCatalogo.setFechaIncio(fechaInicio);
				detalleCatalogo.setFechaFin(fechaFin);
				detalleCatalogo.setOrden(orden);
				detalleCatalogo.setValorNumerico(valorNumerico);

				// As in consultarCatalogoPorCodigo, keys are catalog values, so a duplicate value
				// keeps the row read last and a NULL value throws.
				detallescatalogo.put(valorDetalleCatalogo, detalleCatalogo);
			}
			ConexionUtils.cerrarResultSet(resultDetalleCatalogo);
			ConexionUtils.cerrarStatement(psDetalleCatalogo);

			return detallescatalogo;
		}

	}

}
