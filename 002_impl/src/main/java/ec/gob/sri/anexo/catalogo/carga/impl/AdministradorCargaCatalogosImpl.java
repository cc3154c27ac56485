package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorCatalogosImpl;
import ec.gob.sri.anexo.catalogo.modelo.RigCatalogoTipo;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListMap;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.apache.log4j.Logger;

/**
 * Administrador de la capa cache de catalogos, debe inicializarse al inicio de
 * la aplicación.<br>
 * Me permite extraer la informacion cacheada de catalogos de forma rápida y por
 * nemonicos.
 *
 */
public final class AdministradorCargaCatalogosImpl implements AdministradorCatalogos {
	private static final Logger LOGGER = Logger.getLogger(AdministradorCargaCatalogosImpl.class);

	private static AdministradorCargaCatalogosImpl instancia = null;

	private static CacheManager manager = null;

	private static final String MAPA_CATALOGOS = "mapaCatalogos";

	private static final String UNCHECKED = "unchecked";

	private static final String ANEXOS_CARGADOS = "anexosCargados";

	private AdministradorCargaCatalogosImpl() {
	}

	/**
	 * The cache manager is bound to the fuente of the first call; later calls with another fuente
	 * reuse it.
	 */
	private static void crearInstancia(FuenteEnum fuente) {
		// Evita de usar más en memoria, previene que usen la BD si ya se ha
		// instanciado esta clase
		synchronized (AdministradorCargaCatalogosImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaCatalogosImpl();
				manager = ManejadorCache.getInstancia().getCacheManager(fuente);
			}
		}
	}

	/**
	 * <b>Metodo:</b> getInstancia<br>
	 * <b>Desripcion:</b> Administrador de los datos cacheados por esta capa
	 * 
	 * @param fuente
	 *            Origen de los datos
	 * @return La instancia unica de esta clase
	 */
	public static AdministradorCargaCatalogosImpl getInstancia(FuenteEnum fuente) {
		// Logs on every call, not only when the instance is created.
		LOGGER.info("Creando Instancia");
		crearInstancia(fuente);
		return instancia;
	}

	/**
	 * <b>Metodo:</b> inicializarCatalogos<br>
	 * <b>Desripcion:</b> Inicializa todos los catalogos en las estructuras de
	 * datos
	 * 
	 * @param conexion
	 *            Conexion a la base de datos
	 * @param fuente
	 *            Fuente de los datos
	 * @return <code>true</code> Si todos los datos fueron consultador,
	 *         <code>false</code> si hubo algun fallo soportado
	 * @throws SQLException
	 */
	@SuppressWarnings(UNCHECKED)
	public boolean inicializarCatalogos(Connection conexion, FuenteEnum fuente) throws SQLException {
		// Uses the same class monitor as crearInstancia and inicializarCatalogosPorAnexo, so loads
		// run one at a time.
		synchronized (AdministradorCargaCatalogosImpl.class) {
			boolean respuesta = false;

			// Both caches must be configured in the manager obtained for the fuente.
			Cache cacheCatAnexos = manager.getCache("catalogo_anexo");
			Cache cacheCatalogos = manager.getCache("catalogos");

			Element elMapaCatalogoAnexo = cacheCatAnexos.get("mapaCatalogoAnexo");
			Element elMapaCatalogos = cacheCatalogos.get(MAPA_CATALOGOS);

			Map<Long, String> mapaCatalogoAnexo;
			// The anexo map is queried once; putIfAbsent keeps any value another node or thread
			// already stored.
			if (elMapaCatalogoAnexo == null) {
				mapaCatalogoAnexo = AdministradorCatalogosImpl.consultarCatalogoAnexo(conexion);

				elMapaCatalogoAnexo = new Element("mapaCatalogoAnexo", mapaCatalogoAnexo);
				cacheCatAnexos.putIfAbsent(elMapaCatalogoAnexo);
			} else {
				mapaCatalogoAnexo = (Map<Long, String>) elMapaCatalogoAnexo.getObjectValue();
			}

			ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> mapaCatalogos;
			if (elMapaCatalogos == null || !verificarCargaAnexo(cacheCatalogos, "TODOS")) {
				mapaCatalogos = AdministradorCatalogosImpl.consultarCatalogos(conexion, fuente);

				elMapaCatalogos = new Element(MAPA_CATALOGOS, mapaCatalogos);
				cacheCatalogos.put(elMapaCatalogos);
				//La primera carga es por todos los anexos
				manejarCargaAnexo(cacheCatalogos, "TODOS");

			} else {
				mapaCatalogos = (ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>>) elMapaCatalogos
						.getObjectValue();
			}

			// Returns true only when both the anexo map and the catalog map have entries.
			if (!mapaCatalogoAnexo.isEmpty() && !mapaCatalogos.isEmpty()) {
				respuesta = true;
			}

			return respuesta;
		}
	}

	/**
	 * <b>Metodo:</b> inicializarCatalogosPorAnexo<br>
	 * <b>Desripcion:</b> Inicializa el catalogo solicitado en las estructuras de
	 * datos
	 * 
	 * @param conexion
	 *            Conexion a la base de datos
	 * @param codigoOperativo
	 *            anexo del catálogo a consultar
	 * @param fuente
	 *            Fuente de los datos
	 * @return <code>true</code> Si datos fueron consultados,
	 *         <code>false</code> si hubo algun fallo soportado
	 * @throws SQLException
	 */
	@Override
	@SuppressWarnings(UNCHECKED)
	public boolean inicializarCatalogosPorAnexo(Connection conexion, String codigoOperativo, FuenteEnum fuente)
			throws SQLException {
		synchronized (AdministradorCargaCatalogosImpl.class) {
			
			Cache cacheCatalogos = manager.getCache("catalogos");
			Element elMapaCatalogos = cacheCatalogos.get(MAPA_CATALOGOS);

			ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> mapaCatalogos;
			if (elMapaCatalogos != null) {
				mapaCatalogos = (ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>>) elMapaCatalogos
						.getObjectValue();
				if (!verificarCargaAnexo(cacheCatalogos, codigoOperativo)) {
					List<RigCatalogoTipo> listaCatalogos = AdministradorCatalogosImpl.consultarCatalogosPorAnexo(conexion,
							codigoOperativo);

					for (RigCatalogoTipo catalogoTipo : listaCatalogos) {
						// Guarda solo una vez el mismo catálogo para mayor eficiencia
						if (!mapaCatalogos.containsKey(catalogoTipo.getNemonico())) {
							Map<String, RigDetalleCatalogo> catalogo = AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion,
									catalogoTipo.getCodigoCatalogoTipo(), fuente.getFormatoFechaActual());
							mapaCatalogos.putIfAbsent(catalogoTipo.getNemonico(), catalogo);
						}
					}
					manejarCargaAnexo(cacheCatalogos, codigoOperativo);
				}
			} else {
				mapaCatalogos = getCatalogosPorAnexo(conexion, codigoOperativo, fuente);
				// La primera carga es por anexo
				if (!verificarCargaAnexo(cacheCatalogos, codigoOperativo)) {
					manejarCargaAnexo(cacheCatalogos, codigoOperativo);
				}
			}
			// The map is put back even when unchanged, which also refreshes its cache element.
			Element elNuevoMapaCatalogos = new Element(MAPA_CATALOGOS, mapaCatalogos);
			cacheCatalogos.put(elNuevoMapaCatalogos);

			// False when nothing has been loaded and this anexo has no catalogs.
			return !mapaCatalogos.isEmpty();
		}
	}

	private void manejarCargaAnexo(Cache cacheCatalogos, String codigoOperativo) {
		Map<String, String> anexosCargados;
		Element elAnexosCargados = cacheCatalogos.get(ANEXOS_CARGADOS);
		// El elemento anexos cargados puede ser nulo, si es así inicializo la estructura
		if (elAnexosCargados == null) {
			anexosCargados = new ConcurrentSkipListMap<String, String>();
			anexosCargados.put(codigoOperativo, codigoOperativo);
		} else {
			anexosCargados = (Map<String, String>) elAnexosCargados.getObjectValue();
			anexosCargados.put(codigoOperativo, codigoOperativo);
		}
		// Actualizo el mapa de anexos en cache
		cacheCatalogos.removeQuiet(ANEXOS_CARGADOS);
		Element elNuevoAnexosCargados = new Element(ANEXOS_CARGADOS, anexosCargados);
		cacheCatalogos.putIfAbsent(elNuevoAnexosCargados);
	}

	private boolean verificarCargaAnexo(Cache cacheCatalogos, String codigoOperativo) {
		boolean resultado = false;
		Element elAnexosCargados = cacheCatalogos.get(ANEXOS_CARGADOS);
		if (elAnexosCargados != null) {
			Map<String, String> anexosCargados = (Map<String, String>) elAnexosCargados.getObjectValue();
			String codigoStr = anexosCargados.get(codigoOperativo);
			// Verifico si el código para el anexo que busco ya ha sido cargado
			if (codigoStr == null) {
				// Si no se encuentra pregunto por el primer cargue global
				String todos = anexosCargados.get("TODOS");
				if (todos == null) {
					// Si el primer cargue es nulo entonces no se han cargado los catálogos
					resultado = false;
				} else {
					// Ya se cargaron todos los catálogos
					resultado = true;
				}
			} else {
				resultado = true;
			}
		}
		return resultado;
	}

	/**
	 * <b>Metodo:</b> getValor<br>
	 * <b>Desripcion:</b> Obtiene el objeto de los detalles de los catalogos.
	 * 
	 * @param nemonicoCatalogo
	 *            El nemonico del catalogo
	 * @param valorDetalle
	 *            El valor del detalle a buscar
	 * @return El objeto de la consulta
	 */
	@Override
	public RigDetalleCatalogo getValor(String nemonicoCatalogo, String valorDetalle) {
		// Returns null for a null or empty value, or for an unknown catalog.
		RigDetalleCatalogo objetoDetalle = null;
		Map<String, RigDetalleCatalogo> mapaCatalogo = getValoresCatalogo(nemonicoCatalogo);
		if (mapaCatalogo != null) {
			if (valorDetalle != null && !valorDetalle.isEmpty()) {
				objetoDetalle = mapaCatalogo.get(valorDetalle);
			}
		}
		return objetoDetalle;
	}

	@Override
	public boolean verificarValorDetalle(String nemonicoCatalogo, String valorDetalle) {
		Map<String, RigDetalleCatalogo> mapaCatalogo = getValoresCatalogo(nemonicoCatalogo);
		if (mapaCatalogo == null) {
			return false;
		}
		RigDetalleCatalogo objetoDetalle = mapaCatalogo.get(valorDetalle);
		return objetoDetalle != null;
	}

	@SuppressWarnings(UNCHECKED)
	@Override
	public Map<String, RigDetalleCatalogo> getValoresCatalogo(String nemonicoCatalogo) {
		Map<String, RigDetalleCatalogo> mapaCatalogo = null;
		Cache cacheCatalogos = manager.getCache("catalogos");

		// One of the inicializar methods must have run first; without the map element this line
		// fails.
		ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> mapaCatalogos = (ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>>) cacheCatalogos
				.get(MAPA_CATALOGOS).getObjectValue();

		if (nemonicoCatalogo != null && !nemonicoCatalogo.isEmpty()) {
			mapaCatalogo = mapaCatalogos.get(nemonicoCatalogo);
		}

		return mapaCatalogo;
	}

	
	/**
	 * Builds a new map for one anexo without writing it to the cache. It locks on the connection
	 * so callers sharing it do not interleave queries. If a nemonico repeats, the first catalog is
	 * kept.
	 */
	public ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> getCatalogosPorAnexo(Connection conexion,
			String codigoOperativo, FuenteEnum fuente) throws SQLException {
		// nemonico del catálogo vs listas
		ConcurrentHashMap<String, Map<String, RigDetalleCatalogo>> catalogosAnexo;

		synchronized (conexion) {
			List<RigCatalogoTipo> listaCatalogos = AdministradorCatalogosImpl.consultarCatalogosPorAnexo(conexion,
					codigoOperativo);

			catalogosAnexo = new ConcurrentHashMap<>();

			for (RigCatalogoTipo catalogoTipo : listaCatalogos) {
				Map<String, RigDetalleCatalogo> mapaCatalogo = AdministradorCatalogosImpl.consultarCatalogoPorCodigo(conexion, catalogoTipo.getCodigoCatalogoTipo(),
						fuente.getFormatoFechaActual());
				catalogosAnexo.putIfAbsent(catalogoTipo.getNemonico(), mapaCatalogo);
			}
		}
		return catalogosAnexo;
	}

}
