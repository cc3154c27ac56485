/*
 * Keeps one catalog in a named Ehcache cache as a list of all values plus a map from each key to a
 * list of values. The loader class C is built by reflection and must implement
 * AdministradorGenericoCargaLista. inicializar stores the missing entries, and the getters read
 * them back from the cache. Subclasses supply verificarConDatos and getObjetoConDatos, which
 * receive extra data beyond the key.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCacheLista;
import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCargaLista;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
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
public abstract class AdministradorGenericoListaImpl<C, K, V> implements AdministradorGenericoCacheLista<K, V> {

  protected CacheManager manager = null;

  protected AdministradorGenericoCargaLista<K, V> administradorCarga;

  protected String nombreCatalogo;

  protected String nombreLista;

  protected String nombreMapa;

  public AdministradorGenericoListaImpl(Class<C> clazz, FuenteEnum fuente, String nombreCatalogo, String nombreLista, String nombreMapa) throws IllegalArgumentException,
      InstantiationException, IllegalAccessException, InvocationTargetException {

    // Needs the same loader as the generic administrator: a single constructor taking no
    // arguments. A class of the wrong type fails at the cast below with ClassCastException.
    Constructor<C> constructor = (Constructor<C>) clazz.getDeclaredConstructors()[0];
    constructor.setAccessible(true);
    administradorCarga = (AdministradorGenericoCargaLista<K, V>) constructor.newInstance();
    this.nombreCatalogo = nombreCatalogo;
    this.nombreLista = nombreLista;
    this.nombreMapa = nombreMapa;
    manager = ManejadorCache.getInstancia().getCacheManager(fuente);
  }

  @Override
  public boolean inicializar(Connection conexion) throws SQLException {

    Element elLista = null;
    Element elMapa = null;

    // The cache must be configured, because a null cache makes the following get calls throw.
    Cache cacheDatos = manager.getCache(nombreCatalogo);

    elLista = cacheDatos.get(nombreLista);
    elMapa = cacheDatos.get(nombreMapa);

    List<V> lista = null;
    Map<K, List<V>> mapa = null;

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
      mapa = (Map<K, List<V>>) elMapa.getObjectValue();
    }

    // An empty list or an empty map gives false, but both are still cached and are not queried
    // again.
    return !lista.isEmpty() && !mapa.isEmpty();
  }

  @Override
  public boolean verificar(K claveMapa) {

    // True whenever the key has a stored list, even an empty one.
    return (getListaObjetosPorCodigo(claveMapa) != null);
  }

  @Override
  public List<V> getListaNormal() {

    List<V> lista = null;
    Element elLista = null;
    Cache cache = manager.getCache(nombreCatalogo);

    elLista = cache.get(nombreLista);

    if (elLista != null) {
      lista = (List<V>) elLista.getObjectValue();
    }
    return lista;
  }

  @Override
  public List<V> getListaObjetosPorCodigo(K claveMapa) {

    Element elMapa = null;
    Map<K, List<V>> mapa = null;
    Cache cacheDatos = manager.getCache(nombreCatalogo);

    List<V> listaObjetos = null;

    // Returns null when the cache, the map entry or the key is missing.
    if (cacheDatos != null) {
      elMapa = cacheDatos.get(nombreMapa);

      if (elMapa != null) {
        mapa = (Map<K, List<V>>) elMapa.getObjectValue();
      }

      if (mapa != null) {
        listaObjetos = mapa.get(claveMapa);
      }
    }

    return listaObjetos;
  }

  /**
   * The extra arguments are left to subclasses to interpret. The method may report failure with
   * GetObjetoException.
   */
  @Override
  public abstract boolean verificarConDatos(K claveMapa, Object... datos) throws GetObjetoException;

  @Override
  public abstract V getObjetoConDatos(K claveMapa, Object... datos) throws GetObjetoException;

}
