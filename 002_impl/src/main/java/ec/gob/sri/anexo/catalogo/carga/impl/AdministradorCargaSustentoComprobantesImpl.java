/*
 * Keeps one shared catalog manager for ItemSecuencialSustentoValidacion items. Besides the generic
 * base load, it caches a map of those items keyed by voucher type and transaction sequential.
 * inicializar fills that map from the database through a new AdministradorSustentoComprobantesImpl
 * when the Ehcache cache lacks it. The lookups read the map back from the cache, narrow it to one
 * key and then filter by sustento code and transaction type. getSustentoRangoFechas instead scans
 * the base class list and picks the first item whose codes match and whose validity range covers
 * the first day of a given month.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.impl.AdministradorSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;

import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import net.sf.ehcache.Cache;
import net.sf.ehcache.Element;

/**
 * <b>Clase:</b>AdministradorCargaSustentoComprobantesImpl<br>
 * <b>Descripcion:</b> Implementación de AdministradorSustentoComprobantesImpl.<br>
 * <br>
 */
public final class AdministradorCargaSustentoComprobantesImpl
    extends AdministradorGenericoImpl<AdministradorSustentoComprobantesImpl, MultiKey, ItemSecuencialSustentoValidacion>
{

  /**
   * Created once in crearInstancia; the fuente of the first call is kept and later arguments are
   * ignored.
   */
  private static AdministradorCargaSustentoComprobantesImpl instancia = null;

  private AdministradorCargaSustentoComprobantesImpl(FuenteEnum fuente)
      throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException
  {
    super(AdministradorSustentoComprobantesImpl.class, fuente, "catalogosATS",
        "listaSustentoComprobantes", "mapaSustentoComprobantes");
  }

  /**
   * Obtiene la instancia para la ejecucion del catalogo.
   * 
   * @param fuente Fuente de Datos para el catalogo.
   * @return Instancia del catalogo
   * @throws InstaciacionExcepcion 
   */
  public static AdministradorCargaSustentoComprobantesImpl getInstancia(FuenteEnum fuente)
      throws InstaciacionExcepcion
  {
    try
    {
      // Each reflection exception from construction is rethrown as InstaciacionExcepcion with the
      // original exception as its cause.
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
    // The class lock keeps concurrent first calls from building two instances.
    synchronized (AdministradorCargaSustentoComprobantesImpl.class)
    {
      if (instancia == null)
      {
        instancia = new AdministradorCargaSustentoComprobantesImpl(fuente);
      }
    }
  }

  @Override
  public boolean inicializar(Connection conexion)
      throws SQLException
  {
    // The base result is only combined in the return, so the extra map is loaded even when the
    // base load failed.
    boolean inicioMapaLista = super.inicializar(conexion);
    Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaSustentos = null;
    Element elMapaSustentos = null;
    Cache cacheDatos = this.manager.getCache(this.nombreCatalogo);
    AdministradorSustentoComprobantesImpl administradorSustentoComprobImpl = new AdministradorSustentoComprobantesImpl();
    // A null Element means nothing is cached under this key, and only then is the database
    // queried; the result, empty or not, is stored so later calls reuse it.
    elMapaSustentos = cacheDatos.get("mapaSustentosPorComprobYSeqTx");
    if (elMapaSustentos== null)
    {
      mapaSustentos = administradorSustentoComprobImpl.consultarSustentosPorComprobYSecuenTx(conexion, false);
      elMapaSustentos = new Element("mapaSustentosPorComprobYSeqTx", mapaSustentos);
      cacheDatos.put(elMapaSustentos);
    }
    else
    {
      mapaSustentos = (Map<MultiKey, List<ItemSecuencialSustentoValidacion>>)elMapaSustentos.getObjectValue();
    }
    // True only when the base load succeeded and the map has at least one key.
    return inicioMapaLista && (!mapaSustentos.isEmpty());
  }
  
  /**
   * Returns null when the map is not cached, for example before inicializar; any exception while
   * reading the cache, including a value that is not a Map, becomes GetObjetoException.
   */
  public Map<MultiKey, List<ItemSecuencialSustentoValidacion>> consultarTodosSustentosPorComprobYSecuenTx() throws GetObjetoException{
      
      Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaSustentos = null;
      Element elMapaSustentos = null;
      try
      {
        Cache cache = this.manager.getCache(this.nombreCatalogo);
        elMapaSustentos = cache.get("mapaSustentosPorComprobYSeqTx");
        if (elMapaSustentos != null)
        {
            mapaSustentos = (Map<MultiKey, List<ItemSecuencialSustentoValidacion>>) elMapaSustentos.getObjectValue();
        }
        return mapaSustentos;
      }
      catch (Exception ex)
      {
        throw new GetObjetoException("Error al obtener Sustentos por Comprobante y Secuencila Transaccion.", ex);
      }
  }
  
  public List<ItemSecuencialSustentoValidacion> consultarSustentosPorComprobYSecuenTx(String codigoComprob, String codigoSecuenTx) throws GetObjetoException{
      List<ItemSecuencialSustentoValidacion> listaResultado = new ArrayList<ItemSecuencialSustentoValidacion>();
      Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaTodosSustentos = consultarTodosSustentosPorComprobYSecuenTx();
      if(mapaTodosSustentos!=null && !mapaTodosSustentos.isEmpty()){
          // The key is built with the voucher code first and the sequential second.
          MultiKey multiClave = new MultiKey(codigoComprob, codigoSecuenTx);
          listaResultado = mapaTodosSustentos.get(multiClave);
      }
      // Covers both a missing map and a key with no entry, so this method never returns null;
      // callers always get a list, possibly empty.
      listaResultado = (listaResultado==null)? new ArrayList<ItemSecuencialSustentoValidacion>() : listaResultado;
      return listaResultado;
  }

    /**
     * Busca, entre los sustentos del comprobante y secuencial de transaccion indicados,
     * el que coincide con el codigo de sustento y el tipo de transaccion.
     * 
     * @param codigoSustento
     * @param codigoTipoComprobante
     * @param codigoTipoTransaccion
     * @param codigoSecuencialTransaccion
     * @return el sustento encontrado o null si no existe
     */
    public ItemSecuencialSustentoValidacion obtenerSustentoComprobante(String codigoSustento, String codigoTipoComprobante, String codigoTipoTransaccion, String codigoSecuencialTransaccion) {
        ItemSecuencialSustentoValidacion respuesta = null;
        List<ItemSecuencialSustentoValidacion> listaResultado = null;
        try {
            // First narrows to the list for this voucher type and sequential, then the loop takes
            // the first item whose sustento code and transaction type both equal the arguments.
            // Because equals is called on the item's values, a null argument simply never matches.
            listaResultado = consultarSustentosPorComprobYSecuenTx(codigoTipoComprobante, codigoSecuencialTransaccion);
            if (listaResultado != null) {
                for (ItemSecuencialSustentoValidacion itemSustComp : listaResultado) {
                    if (itemSustComp != null) {
                        if (itemSustComp.getCodigoSustentoTributario().equals(codigoSustento)) {
                            if (itemSustComp.getCodigoTipoTransaccion().equals(codigoTipoTransaccion)) {
                                respuesta = itemSustComp;
                                break;
                            }
                        }
                    }
                }
                listaResultado = null;
            }
        } catch (Exception ex) {
            // Any failure, including GetObjetoException from the lookup, is rethrown unchecked, so
            // callers of this method declare no exception.
            throw new RuntimeException("obtenerSustentoComprobante() ==> Error al obtener objeto [ItemSecuencialSustentoValidacion] por Sustento, Comprobante, Tipo Tx y Secuencial Transaccion.", ex);
        }
        return respuesta;
    }
  
    public ItemSecuencialSustentoValidacion getSustentoRangoFechas(String codigoSustento, String codigoTipoComprobante,
                                                               String codigoTipoTransaccion, String tipoIdProveedor, String anio, String mes)
    throws GetObjetoException
    {
        // Integer.parseInt throws NumberFormatException for non-numeric mes or anio, before any
        // item is examined.
        int mesInt = Integer.parseInt(mes);
        int anioInt = Integer.parseInt(anio);

        List<ItemSecuencialSustentoValidacion> listaResultado  = null;

        // Scans the whole list from the base class rather than the cached map, so when several
        // items match, the first in that list's order wins.
        listaResultado = this.getLista();

        // Builds the declaration date as the first day of the month at midnight in the default
        // time zone; for anio "2021" and mes "03" that is 1 March 2021 00:00:00.000. Clearing
        // milliseconds keeps the current time's milliseconds out of the comparisons.
        Calendar fechaDeclaracion = Calendar.getInstance();
        //meses de 0 a 11
        fechaDeclaracion.set(anioInt, mesInt - 1, 1, 0, 0, 0);
        fechaDeclaracion.set(Calendar.MILLISECOND, 0);

        Calendar fechaInicio = null;
        Calendar fechaFin = null;
        for(ItemSecuencialSustentoValidacion sustento : listaResultado)
        {
            fechaInicio = Calendar.getInstance();
            fechaInicio.setTime(sustento.getFechaDesde());

            // An item whose fechaDesde falls after the declaration date is skipped; a start
            // exactly on the first of the month still qualifies.
            if(fechaInicio.compareTo(fechaDeclaracion) <= 0)
            {
                // All four codes must match; the item's sequential-transaction code is compared
                // with the tipoIdProveedor argument.
                if(sustento.getCodigoTipoTransaccion().equals(codigoTipoTransaccion) &&
                   sustento.getCodigoSustentoTributario().equals(codigoSustento) &&
                   sustento.getCodigoTipoComprobante().equals(codigoTipoComprobante) &&
                   sustento.getCodigoSecuencialTransaccion().equals(tipoIdProveedor))
                {
                    // A null fechaHasta means no end date, so the item is open-ended and is
                    // returned at once.
                    if(sustento.getFechaHasta() == null)
                    {
                        return sustento;
                    }
                    else
                    {
                        fechaFin = Calendar.getInstance();
                        fechaFin.setTime(sustento.getFechaHasta());
                        // The end date is inclusive: an item ending on or after the declaration
                        // date is returned, while fechaHasta 28 February 2021 fails for March
                        // 2021.
                        if(fechaFin.compareTo(fechaDeclaracion) >= 0)
                        {
                            return sustento;
                        }
                    }
                }
            }
        }
        // No item in the list met every condition.
        return null;
    }

}
