/*
 * Keeps one shared catalog manager for ItemSecuencialComprobanteValidacion items and adds two
 * lookup maps to its Ehcache cache on top of what the generic base class loads. inicializar runs
 * the base load and then fetches a map of items keyed by transaction code. Only if that succeeds
 * does it fetch a second map keyed by transaction sequential. Each map is read from the database
 * through a new AdministradorSecuencialesComprobantesImpl, and only when the cache has no entry
 * for it yet. The query methods read those maps back from the same cache under the same keys, so
 * they see data only after inicializar has stored it.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.FechaUtil;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.impl.AdministradorSecuencialesComprobantesImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * <b>Clase:</b>AdministradorCargaSecuencialesComprobantesImpl<br>
 * <b>Descripcion:</b> Implementación de AdministradorSecuencialesComprobantesImpl.<br>
 * <br>
 */
public final class AdministradorCargaSecuencialesComprobantesImpl
    extends AdministradorGenericoImpl<AdministradorSecuencialesComprobantesImpl, MultiKey, ItemSecuencialComprobanteValidacion>
{

  /**
   * Shared instance, created once under the class lock in crearInstancia; the fuente of the first
   * successful call is the one it keeps.
   */
  private static AdministradorCargaSecuencialesComprobantesImpl instancia = null;

  private AdministradorCargaSecuencialesComprobantesImpl(FuenteEnum fuente)
      throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
  {
    // The reflection exceptions declared here come from the base constructor and are turned into
    // InstaciacionExcepcion by getInstancia.
    super(AdministradorSecuencialesComprobantesImpl.class, fuente, "catalogosATS",
        "listaSecuencialesComprobantes", "mapaSecuencialesComprobantes");
  }

  /**
   * Obtiene la instancia para la ejecucion del catalogo.
   * 
   * @param fuente Fuente de Datos para el catalogo.
   * @return Instancia del catalogo
   * @throws InstaciacionExcepcion 
   */
  public static AdministradorCargaSecuencialesComprobantesImpl getInstancia(FuenteEnum fuente)
      throws InstaciacionExcepcion
  {
    try
    {
      // Once the instance exists, later calls skip construction, so their fuente argument has no
      // effect.
      crearInstancia(fuente);
    }
    catch (IllegalArgumentException e)
    {
      throw new InstaciacionExcepcion("Un argumento invalido se ha enviado al constructor", e);
    }
    catch (InstantiationException e)
    {
      throw new InstaciacionExcepcion("Se ha instanciado el constructor de manera erronea", e);
    }
    catch (IllegalAccessException e)
    {
      throw new InstaciacionExcepcion("Se ha accedido ilegalmente al constructor", e);
    }
    catch (InvocationTargetException e)
    {
      throw new InstaciacionExcepcion("Se ha invocado un metodo erroneamente", e);
    }
    return instancia;
  }

  private static void crearInstancia(FuenteEnum fuente)
      throws IllegalArgumentException, InstantiationException, IllegalAccessException,
      InvocationTargetException
  {
    // Locking on the class object makes the null check and the construction one step, so two
    // threads calling at the same time cannot build two instances.
    synchronized (AdministradorCargaSecuencialesComprobantesImpl.class)
    {
      if (instancia == null)
      {
        instancia = new AdministradorCargaSecuencialesComprobantesImpl(fuente);
      }
    }
  }

  @Override
  public boolean inicializar(Connection conexion)
      throws SQLException
  {
    // The base result is only combined at the end, so the transaction map below is loaded or read
    // even when the base load failed.
    boolean inicioMapaLista = super.inicializar(conexion);
    Element elMapaTransComp = null;
    Cache cacheDatos = this.manager.getCache(this.nombreCatalogo);
    AdministradorSecuencialesComprobantesImpl adminSecuencialesComprobantesImpl = new AdministradorSecuencialesComprobantesImpl();
    Map<String, List<ItemSecuencialComprobanteValidacion>> mapaTransaccionComp = null;
    // Ehcache returns null when nothing is stored under the key, and that is the only case that
    // triggers the database query; an existing entry is reused, so repeated calls do not query
    // again.
    elMapaTransComp = cacheDatos.get("mapaTransaccionComp");
    if (elMapaTransComp == null)
    {
      // The result is cached even if it is empty, so a later call reuses that empty map instead of
      // querying again.
      mapaTransaccionComp = adminSecuencialesComprobantesImpl.consultarMapaTransaccion(conexion, false);
      elMapaTransComp = new Element("mapaTransaccionComp", mapaTransaccionComp);
      cacheDatos.put(elMapaTransComp);
    }
    else
    {
      mapaTransaccionComp = (Map<String, List<ItemSecuencialComprobanteValidacion>>) elMapaTransComp.getObjectValue();
    }
    // Evaluation stops at the first false, so the per-sequential map is loaded only when the base
    // load succeeded and the transaction map has entries; a failed base load leaves
    // mapaComprobantesPorSeqTx unloaded.
    return inicioMapaLista && !mapaTransaccionComp.isEmpty() && 
        inicializaCatalogosComprobPorSeqTx(conexion);
  }
  
  /**
   * Same check-then-load pattern as inicializar, for the map under cache key
   * mapaComprobantesPorSeqTx; returns true only when that map has at least one entry.
   */
  private boolean inicializaCatalogosComprobPorSeqTx(Connection conexion)
      throws SQLException
  {
    Element elMapaComprobantesPorSeqTx = null;
    Cache cacheDatos = this.manager.getCache(this.nombreCatalogo);
    AdministradorSecuencialesComprobantesImpl adminSecuencialesComprobantesImpl = new AdministradorSecuencialesComprobantesImpl();
    Map<String, List<ItemSecuencialComprobanteValidacion>> mapaComprobantesPorSeqTx = null;
    elMapaComprobantesPorSeqTx = cacheDatos.get("mapaComprobantesPorSeqTx");
    if (elMapaComprobantesPorSeqTx == null)
    {
      mapaComprobantesPorSeqTx = adminSecuencialesComprobantesImpl.consultarTodosComprobantesPorSecuencialTx(conexion, false);  
      elMapaComprobantesPorSeqTx = new Element("mapaComprobantesPorSeqTx", mapaComprobantesPorSeqTx);
      cacheDatos.put(elMapaComprobantesPorSeqTx);
    }
    else
    {
      mapaComprobantesPorSeqTx = (Map<String, List<ItemSecuencialComprobanteValidacion>>) elMapaComprobantesPorSeqTx.getObjectValue();
    }
    return !mapaComprobantesPorSeqTx.isEmpty();
  }

  /**
   * Reads the transaction map from the cache, or returns null when nothing is cached under
   * mapaTransaccionComp, for example before inicializar.
   */
  @SuppressWarnings("unchecked")
  public Map<String, List<ItemSecuencialComprobanteValidacion>> getMapaComprobantesTransaccion()
  {
    Map<String, List<ItemSecuencialComprobanteValidacion>> mapaTransaccionComp = null;
    Element elMapaTransComp = null;
    Cache cache = this.manager.getCache(this.nombreCatalogo);
    elMapaTransComp = cache.get("mapaTransaccionComp");

    if (elMapaTransComp != null)
    {
      mapaTransaccionComp = (Map<String, List<ItemSecuencialComprobanteValidacion>>) elMapaTransComp.getObjectValue();
    }
    return mapaTransaccionComp;
  }

  public List<ItemSecuencialComprobanteValidacion> getListaComprobantesPorTransaccion(String codigoTransaccion)
  {
    Map<String, List<ItemSecuencialComprobanteValidacion>> mapaTransaccionComp = getMapaComprobantesTransaccion();
    List<ItemSecuencialComprobanteValidacion> listaResultado = null;
    // Returns null, not an empty list, when the map is absent or empty or has no entry for the
    // code.
    if ((mapaTransaccionComp != null) && (!mapaTransaccionComp.isEmpty()))
    {
      listaResultado = mapaTransaccionComp.get(codigoTransaccion);
    }
    return listaResultado;
  }
  
  @SuppressWarnings("unchecked")
  public Map<String, List<ItemSecuencialComprobanteValidacion>> consultarTodosComprobantesPorSecuencialTx()
  {
    Map<String, List<ItemSecuencialComprobanteValidacion>> mapaComprobantesPorSeqTx = null;
    Element elMapaComprobantesPorSeqTx = null;
    Cache cache = this.manager.getCache(this.nombreCatalogo);
    elMapaComprobantesPorSeqTx = cache.get("mapaComprobantesPorSeqTx");

    if (elMapaComprobantesPorSeqTx != null)
    {
      mapaComprobantesPorSeqTx = (Map<String, List<ItemSecuencialComprobanteValidacion>>) elMapaComprobantesPorSeqTx.getObjectValue();
    }
    return mapaComprobantesPorSeqTx;
  }
  
  public List<ItemSecuencialComprobanteValidacion> consultarComprobantesPorSecuencialTx(String codigoSecuencialTx)
  {
    Map<String, List<ItemSecuencialComprobanteValidacion>> mapaComprobantesPorSeqTransaccion = consultarTodosComprobantesPorSecuencialTx();
    List<ItemSecuencialComprobanteValidacion> listaResultado = new ArrayList<>();
    // Unlike the transaction lookup, a missing map or an absent code yields the new empty list, so
    // callers can iterate without a null check.
    if ((mapaComprobantesPorSeqTransaccion != null) && (mapaComprobantesPorSeqTransaccion.containsKey(codigoSecuencialTx)))
    {
      listaResultado = mapaComprobantesPorSeqTransaccion.get(codigoSecuencialTx);
    }
    return listaResultado;
  }
  
  public List<ItemSecuencialComprobanteValidacion> consultarComprobantesPorSecuencialTxYPeriodo(int mes, int anio, String codigoSecuencialTx)
      throws GetObjetoException
  {
    String dia = "01";
    List<ItemSecuencialComprobanteValidacion> resultado = new ArrayList<>();
    try
    {
      // Builds the first day of the period; for mes 3 and anio 2021 the text is 01/3/2021. Text
      // that FechaUtil cannot parse raises ParseException, which is rethrown below as
      // GetObjetoException.
      Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
      List<ItemSecuencialComprobanteValidacion> listaComprobantesPorSecuencialTx = consultarComprobantesPorSecuencialTx(codigoSecuencialTx);
      for (ItemSecuencialComprobanteValidacion item : listaComprobantesPorSecuencialTx)
      {
        // An item is kept when FechaUtil.compararFechasBoolean accepts the period date against the
        // item's fechaDesde and fechaHasta; source order is preserved, and an empty result means
        // no item matched.
        if (FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaDesde(), item.getFechaHasta()))
        {
          resultado.add(item);
        }
      }
      return resultado;
    }
    catch (ParseException ex)
    {
      throw new GetObjetoException("consultarComprobantesPorSecuencialTxYPeriodo() ::: Error al convertir en fecha de formato dd/MM/yyyy los datos: 01/mes/anio", ex);
    }
  }

}
