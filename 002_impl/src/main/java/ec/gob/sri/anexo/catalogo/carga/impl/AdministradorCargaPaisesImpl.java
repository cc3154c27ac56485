/*
 * Keeps one shared countries catalog backed by the "catalogosPaises" cache of the cache manager
 * chosen for the first source passed to getInstancia. inicializarPaises must run first: it fills
 * the "listaPaises" list and the "mapaPaises" map from the database when they are missing, and the
 * read methods only look them up in the cache. verificarPais and getMapaPaises handle a missing
 * cache or entry by returning false or null.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorPaisesImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

public final class AdministradorCargaPaisesImpl {
	private static AdministradorCargaPaisesImpl instancia = null;
	/**
	 * Assigned together with instancia and never changed, so every method uses the cache manager
	 * of the first source.
	 */
	private static CacheManager manager = null;
	private static final String CATALOGOS_PAISES = "catalogosPaises";
	private static final String MAPAS_PAISES = "mapaPaises";

	private AdministradorCargaPaisesImpl() {
	}

	/**
	 * The class lock keeps concurrent first calls from creating two instances or two managers.
	 */
	private static void crearInstancia(FuenteEnum fuente) {
		synchronized (AdministradorCargaPaisesImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaPaisesImpl();
				manager = ManejadorCache.getInstancia().getCacheManager(fuente);
			}
		}
	}

	public static AdministradorCargaPaisesImpl getInstancia(FuenteEnum fuente) {
		crearInstancia(fuente);
		return instancia;
	}

	public boolean inicializarPaises(Connection conexion) throws SQLException {
		// Locking on the connection serializes loads that share it, so two threads passing the
		// same connection don't both query and put the same entries.
		synchronized (conexion) {
			Element elListaPaises = null;
			Element elMapaPaises = null;
			List<AdmPais> listaPaises;
			Map<String, String> mapaPaises;
			Cache cachePaises = manager.getCache(CATALOGOS_PAISES);
			// Each entry is checked separately, so a cached list with a missing map reloads only
			// the map.
			elListaPaises = cachePaises.get("listaPaises");
			elMapaPaises = cachePaises.get(MAPAS_PAISES);
			if (elListaPaises == null) {
				listaPaises = AdministradorPaisesImpl.consultarTodos(conexion, false);
				elListaPaises = new Element("listaPaises", listaPaises);
				cachePaises.put(elListaPaises);
			} else {
				listaPaises = (List<AdmPais>) elListaPaises.getObjectValue();
			}
			if (elMapaPaises == null) {
				mapaPaises = AdministradorPaisesImpl.consultarTodosMapa(conexion, false);
				elMapaPaises = new Element(MAPAS_PAISES, mapaPaises);
				cachePaises.put(elMapaPaises);
			} else {
				mapaPaises = (Map<String, String>) elMapaPaises.getObjectValue();
			}

			// Success requires both the list and the map to be non-empty.
			return !listaPaises.isEmpty() && !mapaPaises.isEmpty();
		}
	}

	/**
	 * True when the code maps to a non-null value in the cached map; a missing cache, a missing
	 * map entry or an unknown code gives false.
	 */
	public boolean verificarPais(String codigoPais) {
		Element elMapaPaises = null;
		Map<String, String> mapaPaises = null;
		Cache cachePaises = manager.getCache(CATALOGOS_PAISES);
		String codigoPaisStr = null;
		if (cachePaises != null) {
			elMapaPaises = cachePaises.get(MAPAS_PAISES);
			if (elMapaPaises != null) {
				mapaPaises = (Map<String, String>) elMapaPaises.getObjectValue();
			}
			if (mapaPaises != null) {
				codigoPaisStr = mapaPaises.get(codigoPais);
			}
		}
		return codigoPaisStr != null;
	}

	/**
	 * Returns null until inicializarPaises has stored the list.
	 */
	public List<AdmPais> getListaPaises() {
		List<AdmPais> listaPaises = null;
		Element elListaPaises = null;
		Cache cachePaises = manager.getCache(CATALOGOS_PAISES);
		elListaPaises = cachePaises.get("listaPaises");
		if (elListaPaises != null) {
			listaPaises = (List<AdmPais>) elListaPaises.getObjectValue();
		}
		return listaPaises;
	}

	public Map<String, String> getMapaPaises() {
		Element elMapaPaises = null;
		Map<String, String> mapaPaises = null;
		Cache cachePaises = manager.getCache(CATALOGOS_PAISES);
		if (cachePaises != null) {
			elMapaPaises = cachePaises.get(MAPAS_PAISES);
			if (elMapaPaises != null) {
				mapaPaises = (Map<String, String>) elMapaPaises.getObjectValue();
			}
		}
		return mapaPaises;
	}

}
