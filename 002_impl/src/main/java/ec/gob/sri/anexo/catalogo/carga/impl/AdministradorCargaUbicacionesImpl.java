/*
 * Loads geographic catalogs into the Ehcache cache named "catalogosUbicacion" and answers lookups
 * from it. There are four entries: the province list, cantons keyed by province code, parishes
 * keyed by canton code, and a map of location codes. A lazily created singleton holds the
 * CacheManager for the source given on the first getInstancia call. inicializarUbicaciones must
 * run before the getters return data. It queries the database only for entries missing from the
 * cache, so a repeated call reuses what is stored. Every getter returns null or false when the
 * cache or its entry is absent.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;
import ec.gob.sri.anexo.catalogo.impl.AdministradorUbicacionGeograficaImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Clase que se encarga de administrador todo lo relacionado como el cache de datos de ubicacion geografica.
 * 
 * 
 */
public final class AdministradorCargaUbicacionesImpl {

  /**
   * Set once, under the class lock, by crearInstancia. It is never reset afterwards.
   */
  private static AdministradorCargaUbicacionesImpl instancia = null;

  /**
   * Shared by every method of the singleton. It comes from the source passed on the first call
   * only, because crearInstancia does nothing once instancia exists.
   */
  private static CacheManager manager = null;

  private static final String CATALOGOS_UBICACION = "catalogosUbicacion";

  private static final String UNCHECKED = "unchecked";

  private AdministradorCargaUbicacionesImpl() {

  }

  private static void crearInstancia(FuenteEnum fuente) {

    // The class lock lets concurrent first calls create exactly one instance and one manager.
    synchronized (AdministradorCargaUbicacionesImpl.class) {
      if (instancia == null) {
        instancia = new AdministradorCargaUbicacionesImpl();
        // A different fuente passed on a later getInstancia call never replaces this manager.
        manager = ManejadorCache.getInstancia().getCacheManager(fuente);
      }
    }
  }

  public static AdministradorCargaUbicacionesImpl getInstancia(FuenteEnum fuente) {

    crearInstancia(fuente);
    return instancia;
  }

  /**
   * Metodo encargado de invocar todos los metodos necesarios para inicializar los datos de ubicaciones en el cache. Los
   * rangos de carga son todas las provincias, cantones de cada provincia y parroquias de cada canton
   * @throws SQLException
   * 
   */
  @SuppressWarnings(UNCHECKED)
  public boolean inicializarUbicaciones(Connection conexion) throws SQLException {

    // Locking on the connection makes two initializations that share a connection run one after
    // the other. Calls that use different connections do not wait for each other.
    synchronized (conexion) {
      // se crean las variables necesarios
      Element elListaProvincias = null;
      Element elCantonesPorProvincia = null;
      Element elParroquiasPorCanton = null;
      Element elmapaUbicaciones = null;

      List<AdmUbicacionesGeograficas> listaProvincias = null;
      List<AdmUbicacionesGeograficas> listaCantonesProvincia = null;
      List<AdmUbicacionesGeograficas> listaCantones = null;
      List<AdmUbicacionesGeograficas> listaParroquiasCanton = null;

      Map<String, List<AdmUbicacionesGeograficas>> cantonesPorProvincia = new TreeMap<String, List<AdmUbicacionesGeograficas>>();
      Map<String, List<AdmUbicacionesGeograficas>> parroquiasPorCanton = new TreeMap<String, List<AdmUbicacionesGeograficas>>();
      Map<String, String> mapaUbicaciones = null;

      // The cache must exist in the manager's configuration. Unlike the getters, this method does
      // not check for null, so a missing cache makes the next get throw NullPointerException.
      Cache cacheUbicacion = manager.getCache(CATALOGOS_UBICACION);

      elListaProvincias = cacheUbicacion.get("listaProvincias");
      elCantonesPorProvincia = cacheUbicacion.get("cantonesPorProvincia");
      elParroquiasPorCanton = cacheUbicacion.get("parroquiasPorCanton");
      elmapaUbicaciones = cacheUbicacion.get("mapaUbicaciones");

      if (elListaProvincias == null) {
        // consultar provincias
        listaProvincias = AdministradorUbicacionGeograficaImpl.consultarPorNivel(conexion, 2, false);
        elListaProvincias = new Element("listaProvincias", listaProvincias);
        cacheUbicacion.put(elListaProvincias);
      } else {
        listaProvincias = (List<AdmUbicacionesGeograficas>) elListaProvincias.getObjectValue();
      }

      // Runs one consultarHijos query per province, taken from listaProvincias whether that list
      // was just queried or read from the cache. The TreeMap keeps the province codes in sorted
      // order.
      if (elCantonesPorProvincia == null) {
        // consultar cantones
        for (AdmUbicacionesGeograficas provincia : listaProvincias) {
          listaCantonesProvincia = AdministradorUbicacionGeograficaImpl.consultarHijos(conexion, provincia.getCodigo(), false);
          cantonesPorProvincia.put(provincia.getCodigo(), listaCantonesProvincia);
        }

        elCantonesPorProvincia = new Element("cantonesPorProvincia", cantonesPorProvincia);
        cacheUbicacion.put(elCantonesPorProvincia);
      } else {
        cantonesPorProvincia = (Map<String, List<AdmUbicacionesGeograficas>>) elCantonesPorProvincia.getObjectValue();
      }

      // Parishes are keyed by the level 3 list queried here, not by the cantons gathered above.
      // This entry can therefore be rebuilt on its own when the canton entry is already cached.
      if (elParroquiasPorCanton == null) {
        // Se consultar todos los cantones de todas las provincias
        listaCantones = AdministradorUbicacionGeograficaImpl.consultarPorNivel(conexion, 3, false);

        // Las parroquias por cada canton
        for (AdmUbicacionesGeograficas canton : listaCantones) {
          listaParroquiasCanton = AdministradorUbicacionGeograficaImpl.consultarHijos(conexion, canton.getCodigo(), false);
          parroquiasPorCanton.put(canton.getCodigo(), listaParroquiasCanton);
        }

        elParroquiasPorCanton = new Element("parroquiasPorCanton", parroquiasPorCanton);
        cacheUbicacion.put(elParroquiasPorCanton);
      } else {
        parroquiasPorCanton = (Map<String, List<AdmUbicacionesGeograficas>>) elParroquiasPorCanton.getObjectValue();
      }

      // This is the code map that verificarUbicacion reads.
      if (elmapaUbicaciones == null) {
        // consultar ubicaciones totales
        mapaUbicaciones = AdministradorUbicacionGeograficaImpl.consultarTodasMapa(conexion, false);
        elmapaUbicaciones = new Element("mapaUbicaciones", mapaUbicaciones);
        cacheUbicacion.put(elmapaUbicaciones);
      } else {
        mapaUbicaciones = (Map<String, String>) elmapaUbicaciones.getObjectValue();
      }

      // True only when all four structures are non-empty. For example, if provinces load but no
      // parish rows come back, the result is false. The empty map is still cached, so the next
      // call finds the entry and does not query it again.
      return !(listaProvincias.isEmpty() || cantonesPorProvincia.isEmpty() || parroquiasPorCanton.isEmpty() || mapaUbicaciones.isEmpty());
    }
  }

  /**
   * Metodo encargado de consultar la lista de provincias en el cache.
   * 
   * @return
   */
  @SuppressWarnings(UNCHECKED)
  public List<AdmUbicacionesGeograficas> getProvincias() {

    List<AdmUbicacionesGeograficas> listaProvincias = null;
    Element elListaProvincias = null;
    Cache cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);

    // Returns null, not an empty list, when the cache is not configured or inicializarUbicaciones
    // has not stored the entry yet.
    if (cacheUbicaciones != null) {
      elListaProvincias = cacheUbicaciones.get("listaProvincias");

      if (elListaProvincias != null) {
        listaProvincias = (List<AdmUbicacionesGeograficas>) elListaProvincias.getObjectValue();
      }

    }

    return listaProvincias;
  }

  /**
   * Metodo encargado de consultar los cantones de una provincia en el cache.
   * 
   * @return
   */
  @SuppressWarnings(UNCHECKED)
  public List<AdmUbicacionesGeograficas> getCantonesPorProvincia(String codigoProvincia) {

    List<AdmUbicacionesGeograficas> listaCantones = null;
    Map<String, List<AdmUbicacionesGeograficas>> cantonesPorProvincia = null;
    Element elCantonesPorProvincia = null;
    Cache cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);

    if (cacheUbicaciones != null) {
      elCantonesPorProvincia = cacheUbicaciones.get("cantonesPorProvincia");

      if (elCantonesPorProvincia != null) {
        cantonesPorProvincia = (Map<String, List<AdmUbicacionesGeograficas>>) elCantonesPorProvincia.getObjectValue();
      }

      // An unknown province code also gives null, the same result as an uninitialized cache, so
      // callers cannot tell the two cases apart.
      if (cantonesPorProvincia != null) {
        listaCantones = cantonesPorProvincia.get(codigoProvincia);
      }
    }

    return listaCantones;
  }

  /**
   * Metodo encargado de consultar las parroquias de un canton en el cache.
   * 
   * @return
   */
  @SuppressWarnings(UNCHECKED)
  public List<AdmUbicacionesGeograficas> getParroquiasPorCanton(String codigoCanton) {

    List<AdmUbicacionesGeograficas> listaParroquias = null;
    Map<String, List<AdmUbicacionesGeograficas>> parroquiasPorCanton = null;
    Element elParroquiasPorCanton = null;
    Cache cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);

    if (cacheUbicaciones != null) {
      elParroquiasPorCanton = cacheUbicaciones.get("parroquiasPorCanton");

      if (elParroquiasPorCanton != null) {
        parroquiasPorCanton = (Map<String, List<AdmUbicacionesGeograficas>>) elParroquiasPorCanton.getObjectValue();
      }

      // Works like getCantonesPorProvincia, but is keyed by canton code. An unknown code or a
      // missing entry yields null.
      if (parroquiasPorCanton != null) {
        listaParroquias = parroquiasPorCanton.get(codigoCanton);
      }
    }

    return listaParroquias;
  }

  /**
   * Metodo encargado de verificar si una ubicacion existe en el mapa de ubicaciones del cache.
   * 
   * @return
   */
  @SuppressWarnings(UNCHECKED)
  public boolean verificarUbicacion(String codigoUbicacion) {

    Element elmapaUbicaciones = null;
    Map<String, String> mapaUbicaciones = null;
    Cache cacheUbicaciones = manager.getCache(CATALOGOS_UBICACION);

    String strCodigoUbicacion = null;

    if (cacheUbicaciones != null) {
      elmapaUbicaciones = cacheUbicaciones.get("mapaUbicaciones");

      if (elmapaUbicaciones != null) {
        mapaUbicaciones = (Map<String, String>) elmapaUbicaciones.getObjectValue();
      }

      if (mapaUbicaciones != null) {
        // A code counts as present only when it maps to a non-null value. A key stored with a null
        // value is reported as absent.
        strCodigoUbicacion = mapaUbicaciones.get(codigoUbicacion);
      }
    }

    return (strCodigoUbicacion != null);
  }
}
