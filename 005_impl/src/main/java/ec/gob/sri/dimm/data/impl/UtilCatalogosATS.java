/*
 * Answers lookups over the ATS tax-form catalogs through one shared instance obtained from
 * crearInstancia, using loader objects held in static fields. inicializarCatalogos opens a
 * database connection, has each loader get its instance for the DIMM source and load from that
 * connection, then closes the connection. Every lookup that uses a loader reads these static
 * fields, so initialization has to run before any such query. Most methods walk a loader list or a
 * catalog map and copy matching rows into insertion-ordered maps keyed by code. Several of them
 * keep only rows that are valid on the first day of a given year and month. The dividend and
 * banana retention lookups return Hashtable maps keyed by the public key constants.
 */
package ec.gob.sri.dimm.data.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministracionCargaParamRetBananoTarifaImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRegimenesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRetencionDividendosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSecuencialesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaSustentoComprobantesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministrarCargaComprobantesImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemComprobantesValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRegimenAduaneroValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;
import ec.gob.sri.anexo.catalogo.modelo.ParametrosRetencionBananoTarifa;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;
import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class UtilCatalogosATS extends DataCatalogos {
	
	/**
	 * Catalog mnemonic shared by obtenerDistritosAduaneros and obtenerDescripcionDistritoAduanero,
	 * so both read the same set of entries.
	 */
	private static final String DISTRITOS="DISTRITOS";
	private static final String TIPOSEXP="TIPOSEXP";
	
	//para obtener porcentaje de IVA
    private static final String CAT_PORCENTAJE_IVA = "PORCIVA";
  //para obtener Fideicomisos
    private static final String CAT_TIPOS_FIDEICOMISOS = "TIPOFIDE";
    
    //para obtener formas de pago
    private static final String CAT_FORMAS_PAGO = "FORMPAGO";
    
	/**
     * Llave para definir el objeto de fracción básica.
     */
    public static final String FRACCION_BASICA = "fraccionBasica";

    /**
     * Llave para definir el objeto de exceso hasta.
     */
    public static final String EXCESO_HASTA = "excesoHasta";

    /**
     * Llave para definir el objeto de retención sobre fracción.
     */
    public static final String RETENCION_SOBRE_FRACCION = "retencionSobreFraccionBase";

    /**
     * Llave para definir el objeto de porcentaje de retención.
     */
    public static final String PORCENTAJE_DE_RETENCION = "porcentajeRetencion";
    
    /**
     * Keys of each map that obtenerParametrosBananoPorCodigoRetencion builds, one map per tariff
     * row; callers read tarifa, the box range and the field number back with these names.
     */
    public static final String TARIFA= "tarifa";
    public static final String NUMERO_MINIMO_CAJAS= "numeroMinimo";
    public static final String NUMERO_MAXIMO_CAJAS= "numeroMaximo";
    public static final String CAMPO= "numeroCampo";
    
	/**
	 * Private lock for lazy creation of the singleton, so outside code cannot hold it and block
	 * crearInstancia.
	 */
	private static final Object bloqueoInstancia = new Object();
    private static UtilCatalogosATS instancia = null;
    /**
     * Catalog loaders shared by every user of the singleton. Only inicializarCatalogosATS assigns
     * them, and they stay null until it runs, so a lookup made before initialization dereferences
     * null and throws NullPointerException.
     */
    private static AdministradorCargaRegimenesImpl admRegimenes;
    private static AdministradorCargaSecuencialesComprobantesImpl admSecuencialesComprobantes;
    private static AdministradorCargaSecuencialesImpl admSecuenciales;
    private static AdministradorCargaSustentoComprobantesImpl admSustentoComprobantes;
    private static AdministrarCargaComprobantesImpl admComprobantes;
    private static AdministradorCargaConceptosRetencionImpl administradorCargaConceptosRetencion;
    
    private static AdministradorCargaRetencionDividendosImpl administradorCargaRetencionDividendos;
    private static AdministracionCargaParamRetBananoTarifaImpl administradorTarifasBanano;

        
    /**
     * Private so that instances come only through crearInstancia.
     */
    private UtilCatalogosATS(){
	}
	
	/**
	 * Crea una única instancia de la clase.
	 * */
	public static UtilCatalogosATS crearInstancia(){
    	// The null check and the creation run under one lock, so two threads calling at the same
    	// time cannot each build their own instance.
    	synchronized(bloqueoInstancia){
        	if(instancia == null){
        			instancia = new UtilCatalogosATS();
	        }
        }
        return instancia;
	}
	
	/**
	 * The code is parsed as an int, so "01" and "1" find the same item, and a non-numeric code
	 * throws NumberFormatException.
	 */
	public ItemComprobantesValidacion obtenerComprobante(String codigoTipoComprobante){
		return admComprobantes.getObjeto(Integer.parseInt(codigoTipoComprobante));
	}

	public SecuencialesTransacciones obtenerInfoTransaccion(String codigoSecuencialTransaccion, String codigoTipoTransaccion){
		// Key order is secuencial code first, then transaction type; it has to match the order the
		// secuenciales loader uses to index its entries.
		MultiKey datos = new MultiKey(codigoSecuencialTransaccion, codigoTipoTransaccion);
		return admSecuenciales.getObjeto(datos);
	}
	
	public ItemSecuencialComprobanteValidacion obtenerTipoComprobante(String codigoSecuencialTrans,String codigoTipoComprobante, String codigoTipoTrans){
		// Keys follow the order secuencial, comprobante, transaction.
		// obtenerComprobantesPorTransaccionIdentificacion builds its keys in the same order before
		// calling verificar.
		final MultiKey mk = new MultiKey(codigoSecuencialTrans, codigoTipoComprobante, codigoTipoTrans);
		return admSecuencialesComprobantes.getObjeto(mk);
	}
	
	/**
	 * Unlike obtenerDescripcionRetencion, this passes GetObjetoException on to the caller instead
	 * of logging it.
	 */
	public ItemConceptosRetencionValidacion obtenerRetencion(String numeroCampo, String mesPeriodo, String anioPeriodo) throws GetObjetoException{
		return administradorCargaConceptosRetencion.getObjetoConDatos(numeroCampo, mesPeriodo, anioPeriodo);
	}

    /**
     * Returns the first dividend bracket, in loader list order, whose range contains the taxable
     * base and whose validity covers the registration day; it returns null when no bracket
     * matches. Both ends of the range are inclusive, so a base equal to one bracket's upper bound
     * and the next one's lower bound goes to whichever row comes first. For example, a base of
     * 25000 falls in a bracket running from 20000 to 30000.
     */
    @Override
    public Map<String, BigDecimal> obtenerRetencionDividendosPorBaseImponible(BigDecimal baseImponible, Date fechaRegistroComprobante) {
        GregorianCalendar registroComprobante = new GregorianCalendar();
        registroComprobante.setTime(fechaRegistroComprobante);
        // Clearing the time of day makes the comparison by calendar day, so a bracket that starts
        // on the registration day still matches a voucher registered later that same day.
        registroComprobante.set(Calendar.HOUR_OF_DAY, 0);
        registroComprobante.set(Calendar.MINUTE, 0);
        registroComprobante.set(Calendar.SECOND, 0);
        registroComprobante.set(Calendar.MILLISECOND, 0);
        for (final ItemRetencionDividendos retencionDividendos : administradorCargaRetencionDividendos.getLista()) {
            if (baseImponible.compareTo(retencionDividendos.getFraccionBasica()) >= 0 && baseImponible.compareTo(retencionDividendos.getExcesoHasta()) <= 0 && retencionDividendos.getFechaDesde().compareTo(registroComprobante) <= 0) {
                // A null end date means the bracket has no end.
                if(retencionDividendos.getFechaHasta() == null || retencionDividendos.getFechaHasta().compareTo(registroComprobante) >= 0){
                    // Hashtable does not accept null values, so a bracket with any of these four
                    // fields null would make put throw NullPointerException.
                    final Map<String, BigDecimal> itemRetencionDividendos = new Hashtable<String, BigDecimal>();
                    itemRetencionDividendos.put(UtilCatalogosATS.FRACCION_BASICA, retencionDividendos.getFraccionBasica());
                    itemRetencionDividendos.put(UtilCatalogosATS.EXCESO_HASTA, retencionDividendos.getExcesoHasta());
                    itemRetencionDividendos.put(UtilCatalogosATS.RETENCION_SOBRE_FRACCION, retencionDividendos.getRetencionSobreFraccionBasica());
                    itemRetencionDividendos.put(UtilCatalogosATS.PORCENTAJE_DE_RETENCION, retencionDividendos.getPorcentajeDeRetencion());
                    return itemRetencionDividendos;
                }
            }
        }
        return null;
    }
    
    /**
     * Builds field number → {field name, percentage} for the retention concepts of the period, in
     * the order the loader returns them. A repeated field number replaces the earlier value but
     * keeps its first position.
     */
    public Map<String, String[]> obtenerRentenciones(int mes, int anio){
    	Map<String, String[]> resultado = new LinkedHashMap<String, String[]>();
    	try {
			List<ItemConceptosRetencionValidacion> items = administradorCargaConceptosRetencion.obtenerRetencionesPeriodo(mes, anio);
			BigDecimal bd = null;
			
			for (ItemConceptosRetencionValidacion item: items){
				bd = new BigDecimal (item.getPorcentaje());
				// Fixes two decimals with half-even rounding, so a percentage of 8 comes out as
				// "8.00".
				bd = bd.setScale(2, BigDecimal.ROUND_HALF_EVEN);
				// When the free-percentage flag is "S" the second element is null, which tells the
				// caller the percentage is not fixed by the catalog.
				resultado.put(item.getNumeroCampo(), new String[]{item.getNombreCampo(), item.getMarcaPorcentajeLibre().equals("S")? null : bd.toString()});
			}
			
		} catch (GetObjetoException e) {
			e.printStackTrace();
		}
    	
    	return resultado;
    }
    
    public RigDetalleCatalogo obtenerDetalleCatalogo(String nemonicoCatalogo, String valorElemento){
    	return ac.getValor(nemonicoCatalogo, valorElemento);
    }
    
    /**
     * Errors during loading are logged and not passed on. The boolean result of
     * inicializarCatalogosATS is not checked here, so a partial load goes unnoticed by the caller.
     */
    public void inicializarCatalogos() throws SQLException{
        Connection con= null;
        try {
            ConexionBD cbdd = new ConexionBD();
            con=cbdd.obtenerConexion();
            UtilCatalogosATS.inicializarCatalogosATS(FuenteEnum.DIMM, con);
        } catch (final Exception e) {
            PluginLogger.logError("Carga de catalogos ATS erronea", "ec.gob.sri.dimm.data", e);
        }finally{
            // Closing in finally releases the connection whether loading succeeded or failed. A
            // failure to close is only logged.
            try {
	            if(con != null){
	                con.close();
	            }
            } catch (final SQLException e) {
                PluginLogger.logError("incializarCatalogos() --> NO se ha podido cerrar la conexion", "ec.gob.sri.dimm.data");
            }
        }
    }
    
    /**
     * metodo para cargar(inicializar) todos los catalogos requeridos para la declaracion de ATS
     * @param fuente fuente de los catalogos
     * @param conexion conexion a la base de datos
     * @return <code>true</code> si se obtuvieron las instancias de los catalogos
     * @exception SQLException
     */
    private static boolean inicializarCatalogosATS(FuenteEnum fuente, Connection conexion) throws SQLException{
        // Each loader is fetched and then loaded in a fixed sequence. If one getInstancia call
        // throws, the loaders before it stay loaded and the later fields keep their earlier
        // values, which are null on a first run.
        try{
            admRegimenes = AdministradorCargaRegimenesImpl.getInstancia(fuente);
            admRegimenes.inicializar(conexion);
            admSecuencialesComprobantes =AdministradorCargaSecuencialesComprobantesImpl.getInstancia(fuente);
            admSecuencialesComprobantes.inicializar(conexion);
            admSecuenciales = AdministradorCargaSecuencialesImpl.getInstancia(fuente);
            admSecuenciales.inicializar(conexion);
            admSustentoComprobantes = AdministradorCargaSustentoComprobantesImpl.getInstancia(fuente);
            admSustentoComprobantes.inicializar(conexion);
            admComprobantes = AdministrarCargaComprobantesImpl.getInstancia(fuente);
            admComprobantes.inicializar(conexion);
            administradorCargaConceptosRetencion = AdministradorCargaConceptosRetencionImpl.getInstancia(fuente);
            administradorCargaConceptosRetencion.inicializar(conexion);
            
            //para dividendos
            administradorCargaRetencionDividendos = AdministradorCargaRetencionDividendosImpl.getInstancia(fuente);
            administradorCargaRetencionDividendos.inicializar(conexion);
            
            //para banano por tarifa
            administradorTarifasBanano = AdministracionCargaParamRetBananoTarifaImpl.getInstancia(fuente);
            administradorTarifasBanano.inicializar(conexion);
            
            return true;
        }catch(final InstaciacionExcepcion excepcion){
            PluginLogger.logError("Error al obtener instancia de los catalogos de ATS", "ec.gob.sri.dimm.data");
            return false;
        }
    }
    
    /**
     * Turns each banano tariff row matching the key, field and box count into a Hashtable keyed by
     * the constants above. A null list or a GetObjetoException gives Collections.emptyList(),
     * which cannot be modified, while a normal result is a modifiable ArrayList.
     */
    public List<Map<String, Object>> obtenerParametrosBananoPorCodigoRetencion(Long claveMapa, String numeroCampo, long numeroCajas) {
        List<Map<String, Object>> parametros =new ArrayList<>();
        try {
            List<ParametrosRetencionBananoTarifa> listaObjetoConDatos = administradorTarifasBanano.getListaObjetoConDatos(claveMapa, numeroCampo, numeroCajas);
            if (listaObjetoConDatos == null) {
                return Collections.emptyList();
            }
            for (ParametrosRetencionBananoTarifa parametrosRetencionBananoTarifa : listaObjetoConDatos) {
                
                final Map<String, Object> parametroBanano = new Hashtable<String, Object>();
                parametroBanano.put(UtilCatalogosATS.TARIFA, parametrosRetencionBananoTarifa.getTarifa());
                parametroBanano.put(UtilCatalogosATS.NUMERO_MAXIMO_CAJAS, parametrosRetencionBananoTarifa.getNumeroMaximoCajas());
                parametroBanano.put(UtilCatalogosATS.NUMERO_MINIMO_CAJAS, parametrosRetencionBananoTarifa.getNumeroMinimoCajas());
                parametroBanano.put(UtilCatalogosATS.CAMPO, parametrosRetencionBananoTarifa.getNumeroCampo());
                parametros.add(parametroBanano);
            }
        } catch (GetObjetoException ex) {
            return Collections.emptyList();
        }
        return parametros;
    }

    

    
    /**
     * Finds the IVA rate in force on the first day of the given month and returns it divided by
     * Constantes.CIEN, or null if no catalog entry covers that day.
     */
    public BigDecimal obtenerPorcentajeIVA(int anio, int mes){
        final Calendar calendario = GregorianCalendar.getInstance();
        // Calendar months start at zero, so mes 3 becomes index 2. Milliseconds are not cleared
        // here and keep the current clock's value.
        calendario.set(anio, mes - 1, 1, 0, 0, 0);
        BigDecimal porcentaje = null;
        final Date fechaPeriodo = calendario.getTime();
                
        final Map<String, RigDetalleCatalogo> porcentajesIVA = ac.getValoresCatalogo(CAT_PORCENTAJE_IVA);
        RigDetalleCatalogo detallePorcentaje;
        Date fechaInicioSiguientePeriodo;
        
        for (final Iterator<RigDetalleCatalogo> iteradorValoresCatalogo = porcentajesIVA.values().iterator(); iteradorValoresCatalogo.hasNext();) {
        	
        	detallePorcentaje = iteradorValoresCatalogo.next();
        	// The same calendar is reused for each entry's end bound; clear() drops the previous
        	// entry's fields first.
        	calendario.clear();
        	if (detallePorcentaje.getFechaFin() == null) {
        		// sin fecha fin: vigencia abierta
        		calendario.set(2050, Calendar.JANUARY, 1, 0, 0, 0);
        	} else {
        		calendario.setTime(detallePorcentaje.getFechaFin());
        		// One day is added so the bound is exclusive. An entry ending on the last day of a
        		// month gets a bound at the first of the next month, so that next month's period
        		// is outside it.
        		calendario.add(Calendar.DATE, 1);
        	}
        	
        	fechaInicioSiguientePeriodo = calendario.getTime();
        	// Start inclusive, end exclusive. If entries overlap, the first one in the map's
        	// iteration order is returned.
        	if (fechaPeriodo.before(fechaInicioSiguientePeriodo) && !fechaPeriodo.before(detallePorcentaje.getFechaIncio())) {
        		porcentaje = detallePorcentaje.getValorNumerico();
        		break;
        	}
        }
        return porcentaje == null ? null : porcentaje.divide(Constantes.CIEN);
    }
    
    /**
     * Copies trust-type catalog key → display name, in the iteration order of the map returned for
     * CAT_TIPOS_FIDEICOMISOS.
     */
    public Map<String, String> obtenerFideicomisos(){
        Map<String, String> fideicomisos = new LinkedHashMap<String, String>();
        
        final Map<String, RigDetalleCatalogo> valores = ac.getValoresCatalogo(CAT_TIPOS_FIDEICOMISOS);				
        
        for (final Iterator<Map.Entry<String, RigDetalleCatalogo>> it = valores.entrySet().iterator(); it.hasNext();) {
        	final Map.Entry<String, RigDetalleCatalogo> item = it.next();
        	fideicomisos.put(item.getKey(), item.getValue().getNombreDetalleCatalogo());
        }
        
        return fideicomisos;
    }
    
    /**
     * Obtiene un mapa de comprobantes por transacción
     * para un tipo de identificación.
     * @param transaccion Código de la transacción.
     * @param tipoIdentificacion Tipo de identificación.
     * @return Mapa que contiene los comprobantes.
     */
    public Map<String ,String> obtenerComprobantesPorTransaccionIdentificacion(final String transaccion, final String tipoIdentificacion) {
        // Resolves the identification type to its secuencial code first. When no code matches,
        // that code is "", and verificar is then asked about keys that start with "".
        final Map<String , String> comprobantes = new LinkedHashMap<String , String>();
        //para obtener el secuencial de transacciones del catalogo respecto a los parametros de las identificaciones
        final String codigoIdentificacion=this.obtenerTipoIdentificacion(transaccion, tipoIdentificacion);
        
        final List<ItemSecuencialComprobanteValidacion> secuenciales = admSecuencialesComprobantes.getListaComprobantesPorTransaccion(transaccion);
        for (final ItemSecuencialComprobanteValidacion secuencial : secuenciales) {
            // Keeps a voucher type only if the secuenciales-comprobantes loader knows the exact
            // combination of secuencial code, voucher type and transaction.
            final MultiKey datos = new MultiKey(codigoIdentificacion, secuencial.getCodigoTipoComprobante(), transaccion);
            if (admSecuencialesComprobantes.verificar(datos)) {
                comprobantes.put(secuencial.getCodigoTipoComprobante(), secuencial.getDescripcionComprobante());
            }
        }
        return comprobantes;
    }
    
    /*
     * Obtiene los comprobantes filtrados por el codigo de identificacion
     * y transaccion, vigentes en el periodo
     * **/
    public Map<String ,String> obtenerComprobantesPorTransaccionIdentificacionPeriodo(final String transaccion, final String tipoIdentificacion, final int anio, final int mes) {
        // Same filtering as obtenerComprobantesPorTransaccionIdentificacion, and it also keeps
        // only entries valid on the first day of the declared month.
        final Map<String , String> comprobantes = new LinkedHashMap<String , String>();
        
        //para obtener el secuencial de transacciones del catalogo respecto a los parametros de las identificaciones
        final String codigoIdentificacion=this.obtenerTipoIdentificacion(transaccion, tipoIdentificacion);
        
        final Calendar fechaDeclaracion = Calendar.getInstance();
        // Only the first day of the month is tested. An entry ending on the 15th of that month is
        // kept, while one starting on the 2nd is left out for that month.
        fechaDeclaracion.set(anio, mes - 1, 1, 0, 0, 0);
        fechaDeclaracion.set(Calendar.MILLISECOND, 0);
        final Calendar fechaInicio = Calendar.getInstance();
        final Calendar fechaFin = Calendar.getInstance();
        final List<ItemSecuencialComprobanteValidacion> secuenciales = admSecuencialesComprobantes.getListaComprobantesPorTransaccion(transaccion);
        for (final ItemSecuencialComprobanteValidacion secuencial : secuenciales) {
            final MultiKey datos = new MultiKey(codigoIdentificacion, secuencial.getCodigoTipoComprobante(), transaccion);
            // Both calendars are reused across iterations; setTime replaces the whole instant each
            // time, so nothing carries over from the previous entry.
            fechaInicio.setTime(secuencial.getFechaDesde());
            if (admSecuencialesComprobantes.verificar(datos) && fechaInicio.compareTo(fechaDeclaracion) <= 0) {
                if (secuencial.getFechaHasta() == null) {
                	comprobantes.put(secuencial.getCodigoTipoComprobante(), secuencial.getDescripcionComprobante());
                } else {
                    fechaFin.setTime(secuencial.getFechaHasta());
                    
                    if (fechaFin.compareTo(fechaDeclaracion) >= 0) {
                        comprobantes.put(secuencial.getCodigoTipoComprobante(), secuencial.getDescripcionComprobante());
                    }
                }
            }
        }
        return comprobantes;
    }
    
    /**
     * Obtiene un mapa de todos los comprobantes.
     * @return Mapa que contiene los comprobantes.
     */
    public Map<String ,String> obtenerComprobantes() {
        // Codes below 10 get a leading zero, so 1 becomes "01" and 15 stays "15".
        // obtenerDescripcionComprobante parses these keys back to the same int.
        final Map<String , String> comprobantes = new LinkedHashMap<String , String>();
        final List<ItemComprobantesValidacion> listaComprobantes = admComprobantes.getLista();
        String key;
        for (final ItemComprobantesValidacion item : listaComprobantes) {
            key= item.getCodigo()<10 ? "0"+item.getCodigo(): String.valueOf(item.getCodigo());
            comprobantes.put(key, item.getDescripcion());
        }
        return comprobantes;
    }
    
    /**
     * Obtiene un mapa de comprobantes vigentes segun el periodo.
     * @param anio Año del periodo.
     * @param mes Mes del periodo.
     * @return Mapa que contiene los comprobantes.
     */
    public Map<String ,String> obtenerComprobantesPorPeriodo(final int anio, final int mes)
    {
        // Applies the same first-day-of-month validity window as the other period methods to every
        // voucher type, with the same zero-padded keys as obtenerComprobantes.
        final Map<String , String> comprobantes = new LinkedHashMap<String , String>();
        final Calendar fechaDeclaracion = Calendar.getInstance();
        fechaDeclaracion.set(anio, mes - 1, 1, 0, 0, 0);
        fechaDeclaracion.set(Calendar.MILLISECOND, 0);
        final Calendar fechaInicio = Calendar.getInstance();
        final Calendar fechaFin = Calendar.getInstance();
         
        
        for (final ItemComprobantesValidacion item : admComprobantes.getLista()) {
            fechaInicio.setTime(item.getFechaDesde());
            if ( fechaInicio.compareTo(fechaDeclaracion) <= 0) {
                if (item.getFechaHasta() == null) {
                    comprobantes.put(item.getCodigo()<10 ? "0"+item.getCodigo(): String.valueOf(item.getCodigo()), item.getDescripcion());
                } else {
                    fechaFin.setTime(item.getFechaHasta());
                    if (fechaFin.compareTo(fechaDeclaracion) >= 0) {
                        comprobantes.put(item.getCodigo()<10 ? "0"+item.getCodigo(): String.valueOf(item.getCodigo()), item.getDescripcion());
                    }
                }
            }
        }
        return comprobantes;
    }
    
    /**
     * Lists every voucher type linked to the transaction, with no identification or date filter.
     */
    public Map<String ,String> obtenerComprobantesPorTransaccion(final String transaccion) {
        final Map<String , String> comprobantes = new LinkedHashMap<String , String>();
        final List<ItemSecuencialComprobanteValidacion> secuenciales = admSecuencialesComprobantes.getListaComprobantesPorTransaccion(transaccion);
        for (final ItemSecuencialComprobanteValidacion item : secuenciales) {
            comprobantes.put(item.getCodigoTipoComprobante(), item.getDescripcionComprobante());
        }
        
        return comprobantes;
    }
    
    /**
     * Re-keys each entry by its catalog value rather than by the map key. Two entries with the
     * same value leave only the last name.
     */
    public Map<String, String> obtenerDistritosAduaneros(){
    	
    	final Map<String, RigDetalleCatalogo> distritos = ac.getValoresCatalogo(DISTRITOS);
    	final Map<String, String> retorno = new LinkedHashMap<String, String>();
    	String claveValor;
    	
    	for (final Map.Entry<String, RigDetalleCatalogo> distrito : distritos.entrySet()) {
    		
    		claveValor = distrito.getValue().getValorCatalogo();
    		retorno.put(claveValor, distrito.getValue().getNombreDetalleCatalogo());
    	}
    	
    	return retorno;
    }
    
    /**
     * Same re-keying by catalog value as obtenerDistritosAduaneros.
     */
    public Map<String, String> obtenerTipoExportaciones(){
    	
    	final Map<String, RigDetalleCatalogo> tipoExp = ac.getValoresCatalogo(TIPOSEXP);
    	final Map<String, String> retorno = new LinkedHashMap<String, String>();
    	String claveValor;
    	
    	for (final Map.Entry<String, RigDetalleCatalogo> tiposExp : tipoExp.entrySet()) {
    		
    		claveValor = tiposExp.getValue().getValorCatalogo();
    		retorno.put(claveValor, tiposExp.getValue().getNombreDetalleCatalogo());
    	}
    	
    	return retorno;
    }
	
	/**
	 * Linear scan that returns the secuencial code of the first row matching both the transaction
	 * and the identification type, or "" if none does. obtenerTipoIdentificacionSecuencia performs
	 * the reverse lookup.
	 */
	public String obtenerTipoIdentificacion(final String tipoTransaccion, final String tipoIdentificacion) {
		
    	final List<SecuencialesTransacciones> secuenciales = admSecuenciales.getLista();
    	
        for (final SecuencialesTransacciones dc : secuenciales) {
        	
    		// equals is called on the row's fields, so a null argument gives no match instead of
    		// an exception.
    		if((dc.getCodigoTipoTransaccion().equals(tipoTransaccion)) && (dc.getCodigoIdentificacion().equals(tipoIdentificacion))){

            	return dc.getCodigoSecuencTrans();
            }
        }
        
        return "";
	}
    
    /**
     * Obtiene un mapa de regímenes aduaneros.
     * @param regimenEcuapass
     *                <code>true</code> si se consultan los regímenes de
     *                exportación Ecuapass; <code>false</code> para los SICE.
     * @return Mapa de regímenes aduaneros.
     */
    public Map<String ,String> obtenerRegimenesAduaneros(final boolean regimenEcuapass) {
        // With regimenEcuapass true, it keeps export regimes flagged "S" and keys them by the main
        // code. With false, it keeps regimes flagged "N" and keys them by their SICE code and
        // description. Rows with any other flag appear in neither result.
        final Map<String , String> regimenesAduaneros = new LinkedHashMap<String , String>();
        final List<ItemRegimenAduaneroValidacion> regimenes = admRegimenes.getLista();
        for (final ItemRegimenAduaneroValidacion item : regimenes) {
        	
        	if(regimenEcuapass && item.getTipoRegimen().contains(Constantes.TIPO_REGIMEN_EXPORTACION) && item.getCodigoRegimenEcuapass().equals("S")){
        		regimenesAduaneros.put(item.getCodigoRegimen(), item.getDescripcionRegimen());
            }
        	else if(!regimenEcuapass && item.getCodigoRegimenEcuapass().equals("N")){
            	regimenesAduaneros.put(item.getCodigoRegimenSice(), item.getDescriRegimenSice());
            }
        }
        return regimenesAduaneros;
    }
	
    /**
     * Obtiene el mapa de sustentos comprobantes.
     * @param tipoTransaccion
     *                Código de la transacción.
     * @param anio Año del periodo.
     * @param mes Mes del periodo.
     * @return Mapa de sustentos comprobantes.
     */
	public Map<String, Map<String, Set<String>>> obtenerSustentosComprobante(final String tipoTransaccion , final int anio, final int mes){
	    // Builds sustento code → (description → voucher codes) for the transaction, using only
	    // rows valid on the first day of the month. For example, rows (S, D, X) and (S, D, Y) give
	    // {S: {D: {X, Y}}}. The HashSet removes repeated voucher codes and has no set order.
	    final Map<String, Map<String, Set<String>>> sustentos = new LinkedHashMap<String, Map<String, Set<String>>>();
	       
        final Calendar fechaDeclaracion = Calendar.getInstance();
        fechaDeclaracion.set(anio, mes - 1, 1, 0, 0, 0);
        fechaDeclaracion.set(Calendar.MILLISECOND, 0);
        
        Map<String, Set<String>> sustentoComprobante;
        Set<String> comprobantes;
        Set<String> comprobantesExistentes;
        
        boolean esValido;
        
        for (final ItemSecuencialSustentoValidacion sustento : admSustentoComprobantes.getLista()) {
            if (sustento.getCodigoTipoTransaccion().equals(tipoTransaccion)) {
            	
            	// A new calendar is created for each row so the start and end instants do not
            	// carry over.
            	final Calendar fechaInicio = Calendar.getInstance();
                fechaInicio.setTime(sustento.getFechaDesde());
                esValido = false;
                
                if (fechaInicio.compareTo(fechaDeclaracion) <= 0) {
                	if (sustento.getFechaHasta() == null) {
                		esValido = true;
                	} else {
                		final Calendar fechaFin = Calendar.getInstance();
                		fechaFin.setTime(sustento.getFechaHasta());
                		if (fechaFin.compareTo(fechaDeclaracion) >= 0) {
                			esValido = true;
                		}
                	}
                	if (esValido) {
                		if (sustentos.containsKey(sustento.getCodigoSustentoTributario())) {
                			// Merging looks up the inner set by the current row's description, so
                			// it relies on every row with the same sustento code having the
                			// description seen first for that code.
                			comprobantesExistentes = sustentos.get(sustento.getCodigoSustentoTributario()).get(sustento.getDescripcionSustento());
        					comprobantesExistentes.add(sustento.getCodigoTipoComprobante());
                		} else {
                			sustentoComprobante = new LinkedHashMap<String, Set<String>>();
                			comprobantes = new HashSet<String>();
            					
            					comprobantes.add(sustento.getCodigoTipoComprobante());
            					sustentoComprobante.put(sustento.getDescripcionSustento(), comprobantes);
            					sustentos.put(sustento.getCodigoSustentoTributario(), sustentoComprobante);
                		}
            		}
            	}
            }
        }
    	 
        return sustentos;
	}
	
	/**
	 * Returns the identification type of the first row matching the transaction and secuencial
	 * code, or "" if no row matches.
	 */
	public String obtenerTipoIdentificacionSecuencia(final String tipoTransaccion , final String codigoSecuencia){
		
    	final List<SecuencialesTransacciones> secuenciales = admSecuenciales.getLista();
    	
        for (final SecuencialesTransacciones dc : secuenciales) {
    		if((dc.getCodigoTipoTransaccion().equals(tipoTransaccion)) && (dc.getCodigoSecuencTrans().equals(codigoSecuencia))){
            	return dc.getCodigoIdentificacion();
            }
        }
        
        return "";
	}
	
	public String obtenerDescripcionComprobante(String tipoComprobante){
		// parseInt accepts padded codes such as "01". An unknown code makes getObjeto's result
		// null before getDescripcion is called.
		return admComprobantes.getObjeto(Integer.parseInt(tipoComprobante)).getDescripcion();
	}
	
	public String obtenerDescripcionDistritoAduanero(String tipoDistrito){
		return ac.getValor(DISTRITOS, tipoDistrito).getNombreDetalleCatalogo();
	}
	
	public String obtenerDescripcionRegimenAduanero(String tipoRegimen, boolean regimenEcuapass){
		// The same regime entry is used for both systems; the flag only decides whether the main
		// description or the SICE description is returned.
		return regimenEcuapass? admRegimenes.getObjeto(tipoRegimen).getDescripcionRegimen() : admRegimenes.getObjeto(tipoRegimen).getDescriRegimenSice();
	}
	
	public String obtenerDescripcionSustento(String codigoSustento){
		
    	// Returns the description of the first row with the code, or "" if none has it. Rows are
    	// not filtered by transaction or date.
    	final List<ItemSecuencialSustentoValidacion> sustentos = admSustentoComprobantes.getLista();
    	
        for (final ItemSecuencialSustentoValidacion sustento : sustentos) {
    		if(sustento.getCodigoSustentoTributario().equals(codigoSustento)){
            	return sustento.getDescripcionSustento();
            }
        }
        
        return "";
	}
	
	public String obtenerDescripcionRetencion(final String numeroCampo, final String mesPeriodo, final String anioPeriodo){
		try {
			// A lookup failure is logged and gives "", so callers see an empty name instead of an
			// exception.
			return administradorCargaConceptosRetencion.getObjetoConDatos(numeroCampo, mesPeriodo, anioPeriodo).getNombreCampo();
		} catch (final GetObjetoException e) {
			PluginLogger.logError(e.getMessage(), "ec.gob.sri.dimm.data");
			return "";
		}
	}
	
	/**
	 * Copies catalog key → name for payment methods, in the order of the map returned for
	 * CAT_FORMAS_PAGO.
	 */
	public Map<String, String > obtenerFormasDePago(){
		Map<String, String > resultado =new LinkedHashMap<String, String >();
		Map<String, RigDetalleCatalogo> valoresCatalogo = ac.getValoresCatalogo(CAT_FORMAS_PAGO);
		for (Iterator<Map.Entry<String, RigDetalleCatalogo>> it = valoresCatalogo.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<String, RigDetalleCatalogo> item = it.next();
			resultado.put(item.getKey(), item.getValue().getNombreDetalleCatalogo());
        }	
		return resultado;
	}
		
	public BigDecimal obtenerPorcentajeFideicomiso(String codigoFideicomiso){
		return ac.getValor(CAT_TIPOS_FIDEICOMISOS, codigoFideicomiso).getValorNumerico();
	}
	
	/**
	 * Lists trust types valid in the month, sorted in ascending numeric order because the TreeMap
	 * uses Integer keys. Keys "3" and "03" become the same entry, so the later one wins. A
	 * non-numeric key throws NumberFormatException.
	 */
	public Map<Integer, String> obtenerFideicomisos(int anio, int mes){
		Map<Integer, String> fideicomisos = new TreeMap<Integer, String>();
		final Map<String, RigDetalleCatalogo> valores = ac.getValoresCatalogo(CAT_TIPOS_FIDEICOMISOS);
		
		Calendar fechaInicio, fechaFin;
		Calendar fechaDeclaracion = Calendar.getInstance();
		// Only the date fields are set, so the time of day comes from the current clock. The
		// before/after tests below are strict, unlike the inclusive window used by the other
		// period methods.
		fechaDeclaracion.set(anio, mes - 1, 1);
		
		for (final Iterator<Map.Entry<String, RigDetalleCatalogo>> it = valores.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<String, RigDetalleCatalogo> item = it.next();
			fechaInicio = Calendar.getInstance();
			fechaInicio.setTime(item.getValue().getFechaIncio());
			
			if(fechaInicio.before(fechaDeclaracion)){
				if(item.getValue().getFechaFin() == null){
					fideicomisos.put(Integer.parseInt(item.getKey()), item.getValue().getNombreDetalleCatalogo());
				} else {
					fechaFin = Calendar.getInstance();
					fechaFin.setTime(item.getValue().getFechaFin());
					
					if(fechaFin.after(fechaDeclaracion)){
						fideicomisos.put(Integer.parseInt(item.getKey()), item.getValue().getNombreDetalleCatalogo());
					}
				}
			}
			
        }
		
		return fideicomisos;
	}


}
