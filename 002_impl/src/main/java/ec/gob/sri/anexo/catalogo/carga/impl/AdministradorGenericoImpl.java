/*
 * Keeps one catalog in a named Ehcache cache as two entries: a list of all values and a map from
 * key to value. The constructor builds the loader class C by reflection and takes the CacheManager
 * for the given source. inicializar fills, through the loader, only the entries that are missing.
 * verificar, getObjeto and getLista only read the cache.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCache;
import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.utils.ManejadorCache;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

/**
 * Clase que implementa las funcionalidades para la administración del cache de datos
 * 
 * 
 */
public class AdministradorGenericoImpl<C, K, V> implements AdministradorGenericoCache<K, V> {

  protected CacheManager manager = null;

  protected AdministradorGenericoCarga<K, V> administradorCarga;

  protected String nombreCatalogo;

  protected String nombreLista;

  protected String nombreMapa;

  public AdministradorGenericoImpl(Class<C> clazz, FuenteEnum fuente, String nombreCatalogo, String nombreLista, String nombreMapa) throws IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {

    // Uses the first declared constructor and calls it with no arguments, so it must take none.
    // The order of getDeclaredConstructors is unspecified, so C should declare a single
    // constructor. setAccessible also allows a private one.
    Constructor<C> constructor = (Constructor<C>) clazz.getDeclaredConstructors()[0];
    constructor.setAccessible(true);
    // The cast is checked only against the erased interface type. A C that does not implement
    // AdministradorGenericoCarga fails here with ClassCastException.
    administradorCarga = (AdministradorGenericoCarga<K, V>) constructor.newInstance();
    this.nombreCatalogo = nombreCatalogo;
    this.nombreLista = nombreLista;
    this.nombreMapa = nombreMapa;
    manager = ManejadorCache.getInstancia().getCacheManager(fuente);
  }

  @Override
  public boolean inicializar(Connection conexion) throws SQLException {

    Element elLista = null;
    Element elMapa = null;

    // The cache name must be configured, because a null cache makes the following get calls throw.
    Cache cacheDatos = manager.getCache(nombreCatalogo);

    elLista = cacheDatos.get(nombreLista);
    elMapa = cacheDatos.get(nombreMapa);

    List<V> lista = null;
    Map<K, V> mapa = null;

    // The list and the map are loaded independently. One can come from the cache while the other
    // is queried.
    if (elLista == null) {
      lista = administradorCarga.consultarTodos(conexion, false);
      elLista = new Element(nombreLista, lista);
      cacheDatos.put(elLista);
    } else {
      lista = (List<V>) elLista.getObjectValue();
    }

    if (elMapa == null) {
      mapa = administradorCarga.consultarMapa(conexion, false);
      elMapa = new Element(nombreMapa, mapa);
      cacheDatos.put(elMapa);
    } else {
      mapa = (Map<K, V>) elMapa.getObjectValue();
    }

    // True only when both the list and the map hold at least one element.
    return !lista.isEmpty() && !mapa.isEmpty();
  }

  @Override
  public boolean verificar(K claveMapa) {

    // False for a missing cache, a missing map entry, an unknown key, or a key mapped to null.
    return (getObjeto(claveMapa) != null);
  }

  @Override
  public V getObjeto(K claveMapa) {

    Element elMapa = null;
    Map<K, V> mapa = null;
    Cache cacheDatos = manager.getCache(nombreCatalogo);

    V objeto = null;

    if (cacheDatos != null) {
      elMapa = cacheDatos.get(nombreMapa);

      if (elMapa != null) {
        mapa = (Map<K, V>) elMapa.getObjectValue();
      }

      if (mapa != null) {
        objeto = mapa.get(claveMapa);
      }
    }

    return objeto;
  }

  @Override
  public List<V> getLista() {

    List<V> lista = null;
    Element elLista = null;
    // Unlike getObjeto, this does not check the cache for null, so the cache must be configured.
    Cache cache = manager.getCache(nombreCatalogo);

    elLista = cache.get(nombreLista);

    if (elLista != null) {
      lista = (List<V>) elLista.getObjectValue();
    }
    return lista;
  }

}
