/*
 * Serves catalog data (countries, provinces, cantons, parishes, generic catalogs, dividend
 * withholding brackets and tax rates) to the rest of the plugin. The static block binds four
 * catalog managers to FuenteEnum.DIMM, and inicializarData opens a connection, loads all four from
 * the local database and closes it. The lookup methods then read from those managers and copy the
 * pairs into TreeMaps keyed by code. The two rate methods query the database directly, each
 * opening and closing its own connection, and the close helpers release every JDBC resource in
 * finally blocks.
 */
package ec.gob.sri.dimm.data.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorCatalogos;
import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaCatalogosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaPaisesImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaRetencionDividendosImpl;
import ec.gob.sri.anexo.catalogo.carga.impl.AdministradorCargaUbicacionesImpl;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;
import ec.gob.sri.anexo.catalogo.modelo.RigDetalleCatalogo;
import ec.gob.sri.dimm.api.logger.PluginLogger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Esta clase concentra todo lo referente a obtención de catalogos:
 * paises, ubicaciones geograficas, regímenes fiscales, formas de pago.
 * 
 */
public class DataCatalogos {
	
	/**
	 * General catalog manager, shared by the static and instance lookups; it is filled by
	 * inicializarData.
	 */
	protected static AdministradorCatalogos ac = null;
	private static AdministradorCargaUbicacionesImpl acu = null;
	private static AdministradorCargaPaisesImpl acp = null;
	/**
	 * If getInstancia throws, the stack trace is printed and acr stays null, so later calls
	 * through it throw NullPointerException.
	 */
	private static AdministradorCargaRetencionDividendosImpl acr = null;
	/**
	 * Keys of the map returned by obtenerRetencionDividendosPorBaseImponible.
	 */
	public static final String FRACCION_BASICA = "fraccionBasica";
	public static final String EXCESO_HASTA = "excesoHasta";
	public static final String RETENCION_SOBRE_FRACCION = "retencionSobreFraccionBase";
	public static final String PORCENTAJE_DE_RETENCION = "porcentajeRetencion";
	
	static {
		ac = AdministradorCargaCatalogosImpl.getInstancia(FuenteEnum.DIMM);
		acu = AdministradorCargaUbicacionesImpl.getInstancia(FuenteEnum.DIMM);
		acp = AdministradorCargaPaisesImpl.getInstancia(FuenteEnum.DIMM);
		
		try{
			acr = AdministradorCargaRetencionDividendosImpl.getInstancia(FuenteEnum.DIMM);
		}catch(InstaciacionExcepcion ie){
			ie.printStackTrace();
		}

	}
	
	//Atributos para Thread Safe - Singleton
	private static final Object bloqueoInstancia = new Object();
	private static DataCatalogos instancia = null;
	
	/**
	 * Método que retorna una instancia unica
	 * del API
	 * @return
	 */
	public static DataCatalogos crearInstancia(){
		
		// The private lock makes the null check and the creation one atomic step, so concurrent
		// first callers all get the same instance.
		synchronized (bloqueoInstancia) {
			if(instancia == null){
				instancia = new DataCatalogos();
			}
		}
		return instancia;
	}
	
	/**
	 * Método que obtiene la data de Catalogos General, Ubicaciones
	 * Geograficas, Paises
	 */
	public static void inicializarData(){
		
		Connection con = null;
		ConexionBD cbdd = new ConexionBD();
		
		//Obtenemos una conexion activa a la BDD
		con = cbdd.obtenerConexion();
		
		// Each flag stays false until its load returns, so after an exception the flags show how
		// far loading got.
		boolean estadoCatGener = false;
		boolean estadoUbicGeograf = false;
		boolean estadoPaises = false;
		boolean estadoRetencionDiv = false;
		boolean errorCarga = false;
		try{
			estadoCatGener = ac.inicializarCatalogos(con, FuenteEnum.DIMM);
			estadoUbicGeograf = acu.inicializarUbicaciones(con);
			estadoPaises = acp.inicializarPaises(con);
			estadoRetencionDiv = acr.inicializar(con);
		}catch(Exception e){
			errorCarga = true;
			PluginLogger.logError(String.format("Carga de catalogos erronea. EstadoCatGener: %s, EstadoUbicGeograf: %s, EstadoPaises: %s",
					estadoCatGener, estadoUbicGeograf, estadoPaises), "ec.gob.sri.dimm.data", e);
		}finally{

			// The close runs in finally so the connection is released even when a load throws, and
			// cerrarConexion skips a null connection.
			cerrarConexion(con);
			
			// This logs when no exception occurred but one of the first three loads returned
			// false, or whenever the withholding load is not true. For example, if
			// inicializarUbicaciones throws, the catch logs once, estadoRetencionDiv is still
			// false, and this second message is logged too.
			if((!errorCarga && !(estadoCatGener && estadoUbicGeograf && estadoPaises)) || !estadoRetencionDiv){
				PluginLogger.logError(String.format("No se inicializo la data de catalogos. EstadoCatGener: %s, EstadoUbicGeograf: %s, EstadoPaises: %s, EstadoRetencionDiv %s",
						estadoCatGener, estadoUbicGeograf, estadoPaises, estadoRetencionDiv), "ec.gob.sri.dimm.data");
			}				
		}
	}
	
	/**
	 * Método que permite obtener los paises que constan en BDD
	 * LLave: Código del país
	 * Valor: Descripción del país
	 * @return
	 */
	public Map<String, String> obtenerPaises(){
		// The TreeMap orders entries by country code, and a repeated code keeps the last
		// description read.
		Map<String,String> respuesta = new TreeMap<String,String>();
		List<AdmPais> paises = acp.getListaPaises();
		for(AdmPais admPais: paises){
			respuesta.put(admPais.getCodigo(), admPais.getDescripcion());
		}
		return respuesta;
	}
	
	/**
	 * Método que permite obtener las parroquias de un cantón en base
	 * a su código.
	 * @param codigoCanton
	 * @return
	 */
	public Map<String, String> obtenerParroquiasPorCanton(String codigoCanton){
		Map<String,String> respuesta = new TreeMap<String,String>();
		// The three location lookups share one pattern: fetch the list from acu, then map code to
		// description in a TreeMap sorted by code.
		List<AdmUbicacionesGeograficas> parroquias = acu.getParroquiasPorCanton(codigoCanton);
		for(AdmUbicacionesGeograficas admUbicacionesGeograficas : parroquias){
			respuesta.put(admUbicacionesGeograficas.getCodigo(), admUbicacionesGeograficas.getDescripcion());
		}
		return respuesta;
	}
	
	/**
	 * Método que permite obtener los cantones existentes en una provincia.
	 * @param codigoProvincia
	 * @return
	 */
	public Map<String, String> obtenerCantonesPorProvincia(String codigoProvincia){
		Map<String,String> respuesta = new TreeMap<String,String>();
		List<AdmUbicacionesGeograficas> cantones = acu.getCantonesPorProvincia(codigoProvincia);
		for(AdmUbicacionesGeograficas admUbicacionesGeograficas : cantones){
			respuesta.put(admUbicacionesGeograficas.getCodigo(), admUbicacionesGeograficas.getDescripcion());
		}
		return respuesta;
	}
	
	/**
	 * Método que devuelve todas las provincias del país.
	 * @return
	 */
	public Map<String, String> obtenerProvincias(){
		Map<String,String> respuesta = new TreeMap<String,String>();
		List<AdmUbicacionesGeograficas> provincias = acu.getProvincias();
		for(AdmUbicacionesGeograficas admUbicacionesGeograficas : provincias){
			respuesta.put(admUbicacionesGeograficas.getCodigo(), admUbicacionesGeograficas.getDescripcion());
		}
		return respuesta;
	}
	
	/**
	 *  Método que devuelve el valor de un catálogo específico
	 * @param nemonico 
	 * @return
	 */
	public Map<String, String> obtenerValoresCatalogos(String nemonico){
		
		Map<String,String> respuesta = new TreeMap<String,String>();
		Map<String, RigDetalleCatalogo> mapaData = ac.getValoresCatalogo(nemonico);
		
		// Only the display name of each catalog detail is kept, and the keys stay the same as in
		// the manager's map.
		for(Iterator<Map.Entry<String, RigDetalleCatalogo>> entry = mapaData.entrySet().iterator(); entry.hasNext();) {
		        Map.Entry<String,RigDetalleCatalogo> e = entry.next();
		        respuesta.put(e.getKey(), e.getValue().getNombreDetalleCatalogo());
		}
		
		return respuesta;
	}
	
	/**
	 * Método que devuelve el detalle del catálogo en base
	 * al nemonico del mismo y el valor del elemento a buscar
	 * @param nemonicoCatalogo
	 * @param codigo
	 * @return
	 */
	public RigDetalleCatalogo obtenerValor(String nemonicoCatalogo, String codigo){
		return ac.getValor(nemonicoCatalogo, codigo);
	}
	
	/**
	 * Obtiene el nombre de un elemento del catalogo
	 * @param nemonicoCatalogo
	 * @param valorElemento
	 * @return
	 */
	public static String obtenerNombreDetalleCatalogo(String nemonicoCatalogo, String valorElemento){
		RigDetalleCatalogo valor = ac.getValor(nemonicoCatalogo, valorElemento);
		// A missing element gives an empty string instead of null, so callers can print the result
		// directly.
		return valor == null ? "" : valor.getNombreDetalleCatalogo();
	}
	
	/**
	 * Obtiene todo el mapa de valores de un Catalogo dado su nemónico
	 * @param nemonicoCatalogo
	 * @return
	 */
	public static Map<String, RigDetalleCatalogo> obtenerValoresCatalogo(String nemonicoCatalogo) {
		return ac.getValoresCatalogo(nemonicoCatalogo);
	}
	
	/**
	 * Método que permite obtener la tarifa de IR vigente para un periodo.
	 * @param periodo
	 * @return
	 */
	public BigDecimal obtenerTarifaIR(int periodo, String nemonico){
		// Opens a fresh connection for each call, separate from the one used by inicializarData.
		ConexionBD cbdd = new ConexionBD();
		Connection con = cbdd.obtenerConexion();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String resultado = "";
		BigDecimal bd = BigDecimal.ZERO;
		
		// For periodo N the window runs from (N-1)-12-30 to N-01-30, so only rates whose start
		// date falls near the turn of the year are found.
		String fechaDesde = new StringBuilder(String.valueOf(periodo -1)).append("-12-30").toString();
		String fechaHasta = new StringBuilder(String.valueOf(periodo)).append("-01-30").toString();
		
		String sql = new StringBuilder("select dt.valor_catalogo from rig_detalle_catalogo dt ")
				.append("join rig_catalogo_tipo ct on ct.codigo_catalogo_tipo = dt.codigo_catalogo_tipo ")
				.append("where ct.nemonico = ? ")
				.append("and convert(dt.fecha_incio, DATE) between convert('")
				.append(fechaDesde).append("', DATE) and convert('").append(fechaHasta).append("',DATE)").toString();
		
		try {
			
			ps = con.prepareStatement(sql);
			ps.setString(1, nemonico);
			rs = ps.executeQuery();
			// There is no ORDER BY, so with several matching rows the value kept is whichever the
			// database returns last.
			while(rs.next()){
				resultado = rs.getString("VALOR_CATALOGO");
			}
		} catch (SQLException e) {
			PluginLogger.logError("Error al obtener tarifa IR.", "ec.gob.sri.dimm.data", e);
		}finally{
			cerrarResultSet(rs);
			cerrarStatement(ps);
			cerrarConexion(con);
		}
		
		// No rows, or a caught SQLException, leaves resultado empty and the result is ZERO, while
		// non-numeric text would make the BigDecimal constructor throw NumberFormatException.
		bd = (resultado != null && !resultado.trim().isEmpty()) ? new BigDecimal(resultado) : BigDecimal.ZERO;
		
		return bd;		
	}
	
	
	/**
	 * Returns the rate for nemonico whose start date is the latest between the first day of the
	 * previous year and the last day of month mes of periodo, or ZERO if none.
	 */
	public BigDecimal obtenerTarifaISD(int periodo, int mes, String nemonico){
		
		ConexionBD cbdd = new ConexionBD();
		Connection con = cbdd.obtenerConexion();
		PreparedStatement ps = null;
		ResultSet rs = null;
		String resultado = "";
		BigDecimal bd = BigDecimal.ZERO;
		
		String fechaDesde = new StringBuilder(String.valueOf(periodo -1)).append("-01-01").toString();
		// The month is not zero-padded: for periodo N and mes 3 the upper bound is N-3-31.
		String fechaHasta = new StringBuilder(String.valueOf(periodo)).append("-").append(mes).append("-")
				.append(obtenerNumeroDiasMes(periodo, mes)).toString();
		
		String sql = new StringBuilder("select dt.valor_catalogo from rig_detalle_catalogo dt ")
				.append("join rig_catalogo_tipo ct on ct.codigo_catalogo_tipo = dt.codigo_catalogo_tipo ")
				.append("where ct.nemonico = ? ")
				.append("and convert(dt.fecha_incio, DATE) ")
				.append("between convert('").append(fechaDesde).append("', DATE) ")
				.append("and convert('").append(fechaHasta).append("', DATE) ")
				.append("order by dt.fecha_incio desc").toString();
		
		try {
			ps = con.prepareStatement(sql);
			ps.setString(1, nemonico);
			rs = ps.executeQuery();
			boolean estado = false;
			while(rs.next()){
				// Rows come newest first, so the flag keeps only the first row, and the loop just
				// drains the rest.
				if(!estado){
					estado = true;
					resultado = rs.getString("VALOR_CATALOGO");
				}
			}	
		} catch (SQLException e) {
			PluginLogger.logError("Error al obtener tarifa ISD", "ec.gob.sri.dimm.data", e);
		}finally{
			cerrarResultSet(rs);
			cerrarStatement(ps);
			cerrarConexion(con);
		}
		
		bd = (resultado != null && !resultado.trim().isEmpty()) ? new BigDecimal(resultado) : BigDecimal.ZERO;
		
		return bd;
	}
	
	/**
	 * Método que devuelve el número de días de un mes.
	 * @param periodo
	 * @param mes
	 * @return
	 * 		días del mes
	 */
	private String obtenerNumeroDiasMes(int periodo, int mes){
		// mes - 1 converts to GregorianCalendar's zero-based months, and getActualMaximum accounts
		// for the year, so mes 2 gives "29" in a leap year and "28" otherwise, and mes 4 gives
		// "30".
		String respuesta = String.valueOf(new GregorianCalendar(periodo, mes - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH));
		return respuesta;	
	}
	
	/**
	 * Each close helper logs and swallows its SQLException so that the callers' finally blocks
	 * still close the ResultSet, then the statement, then the connection.
	 */
	private static void cerrarConexion(Connection con) {
        if (con != null) {
            try {
                con.close();
            } catch (SQLException e) {
                PluginLogger.logError("Error inesperado al cerrar un Connection activo.", "ec.gob.sri.dimm.data", e );
            }
        }
    }
	
	private static void cerrarStatement(Statement statement) {
        if (statement != null) {
            try {
            	statement.close();
            } catch (SQLException e) {
            	PluginLogger.logError("Error inesperado al cerrar un PreparedStatement." , "ec.gob.sri.dimm.data", e);
            }
        }
    }
	
	private static void cerrarResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
            	PluginLogger.logError("Error inesperado al cerrar un ResultSet.", "ec.gob.sri.dimm.data" , e);
            }
        }
    }
	
	public Map<String, BigDecimal> obtenerRetencionDividendosPorBaseImponible(BigDecimal baseImponible, 
																		   Date fechaRegistroComprobante){
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		Map<String, BigDecimal> itemRetencionDividendos = null;
		GregorianCalendar  registroComprobante = new GregorianCalendar();
		// Formatting with dd/MM/yyyy and parsing back drops the time of day, so the bracket dates
		// are compared against midnight of the registration day; if parsing failed,
		// registroComprobante would keep the current time.
		String fechaRegistro = df.format(fechaRegistroComprobante);
		
		try {
			registroComprobante.setTime(df.parse(fechaRegistro));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The first bracket in acr's list order wins when the base lies in [fraccionBasica,
		// excesoHasta] with both ends inclusive and the registration date lies in [fechaDesde,
		// fechaHasta], where a null fechaHasta means the bracket has no end. For example, a base
		// of 15000 with a bracket from 10000 to 20000 matches, and a base equal to one bracket's
		// upper limit and the next bracket's lower limit goes to the earlier one in the list.
		for(ItemRetencionDividendos retencionDividendos : acr.getLista()){
			if(baseImponible.compareTo(retencionDividendos.getFraccionBasica())>= 0 &&
				baseImponible.compareTo(retencionDividendos.getExcesoHasta())<=0 && (retencionDividendos.getFechaDesde().compareTo(registroComprobante) <= 0) &&
				(retencionDividendos.getFechaHasta() == null|| retencionDividendos.getFechaHasta().compareTo(registroComprobante) >= 0)){
				
				// Hashtable rejects null values, so a bracket with any null amount makes put throw
				// NullPointerException.
				itemRetencionDividendos = new Hashtable<String, BigDecimal>();
				itemRetencionDividendos.put(FRACCION_BASICA, retencionDividendos.getFraccionBasica());
				itemRetencionDividendos.put(EXCESO_HASTA, 	 retencionDividendos.getExcesoHasta());
				itemRetencionDividendos.put(RETENCION_SOBRE_FRACCION, retencionDividendos.getRetencionSobreFraccionBasica());
				itemRetencionDividendos.put(PORCENTAJE_DE_RETENCION,  retencionDividendos.getPorcentajeDeRetencion());
				break;
			}
		}
		// This is null when no bracket matches the base and date.
		return itemRetencionDividendos;
	}

}
