/*
 * Keeps one lazily created catalog manager for withholding concepts, built on the generic list
 * manager with the "catalogosATS" region and the "listaConceptosRetencion" and
 * "mapaConceptosRetencion" names. inicializar first runs the parent load. It then fills three more
 * cache entries from the database when they are missing: concepts grouped by declaration box, box
 * descriptions and supporting-document descriptions. The consultar* getters only read those
 * entries back, so they return null or an empty list until inicializar has stored them. The date
 * lookups build the first day of a month and year, and keep items whose start and end dates
 * enclose it according to FechaUtil.compararFechasBoolean.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.FechaUtil;
import ec.gob.sri.anexo.catalogo.impl.AdministradorConceptosRetencionImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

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

public final class AdministradorCargaConceptosRetencionImpl extends AdministradorGenericoListaImpl<AdministradorConceptosRetencionImpl, String, ItemConceptosRetencionValidacion> {
	/**
	 * The one shared instance, created on the first getInstancia call and never replaced
	 * afterwards.
	 */
	private static AdministradorCargaConceptosRetencionImpl instancia = null;

	private AdministradorCargaConceptosRetencionImpl(FuenteEnum fuente) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// Hands the loader class, the source and the three cache names to the parent constructor,
		// whose checked exceptions are the ones getInstancia turns into InstaciacionExcepcion.
		super(AdministradorConceptosRetencionImpl.class, fuente, "catalogosATS", "listaConceptosRetencion", "mapaConceptosRetencion");
	}

	/**
	 * Returns the singleton, creating it for the given source on the first call; later calls
	 * ignore fuente and return the instance built with the first one. Each checked construction
	 * failure is wrapped in InstaciacionExcepcion with its cause kept.
	 */
	public static AdministradorCargaConceptosRetencionImpl getInstancia(FuenteEnum fuente) throws InstaciacionExcepcion {
		try {
			crearInstancia(fuente);
		} catch (IllegalArgumentException e) {
			throw new InstaciacionExcepcion("Un argumento invalido se ha enviado al constructor", e);
		} catch (InstantiationException e) {
			throw new InstaciacionExcepcion("Se ha instanciado el constructor de manera erronea", e);
		} catch (IllegalAccessException e) {
			throw new InstaciacionExcepcion("Se ha accedido ilegalmente al constructor", e);
		} catch (InvocationTargetException e) {
			throw new InstaciacionExcepcion("Se ha invocado un metodo erroneamente", e);
		}
		return instancia;
	}

	private static void crearInstancia(FuenteEnum fuente) throws 
	IllegalArgumentException, 
	InstantiationException, 
	IllegalAccessException, 
	InvocationTargetException {
		// Locking on the class object makes the null check and the assignment one step, so
		// concurrent first calls build only one instance.
		synchronized (AdministradorCargaConceptosRetencionImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaConceptosRetencionImpl(fuente);
			}
		}
	}

	@Override
	public boolean verificarConDatos(String numeroCampo, Object... datos) throws GetObjetoException {
		// A match exists exactly when getObjetoConDatos finds an item, so the same argument rules
		// (month, then year, as Strings) apply here.
		return getObjetoConDatos(numeroCampo, datos) != null;
	}

	@Override
	public ItemConceptosRetencionValidacion getObjetoConDatos(String numeroCampo, Object... fechas) throws GetObjetoException {
		List<ItemConceptosRetencionValidacion> listaBusqueda = getListaObjetosPorCodigo(numeroCampo);
		String dia = "01";
		String mes = (String) fechas[0];
		String anio = (String) fechas[1];
		try {
			// A code with no list returns null before any date parsing, so an unknown code never
			// reaches the ParseException path.
			if (listaBusqueda == null) {
				return null;
			}
			Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
			return compararFechasLista(listaBusqueda, fechaVerificar);
		} catch (IndexOutOfBoundsException ex) {
			throw new GetObjetoException("Error con los indices deben ser solo dos datos mes y anio", ex);
		} catch (ClassCastException ex) {
			throw new GetObjetoException("Error al convertir a String los datos de mes y anio", ex);
		} catch (ParseException ex) {
			throw new GetObjetoException("Error al convertir en fecha de formato dd/MM/yyyy los datos: 01/mes/anio", ex);
		}
	}
	
	/**
	 * Scans the whole parent list and returns every item valid on the first day of the period, in
	 * list order, as a fresh list that is empty when nothing matches. The month is concatenated
	 * without zero padding, so mes 3 and anio 2015 yield the text "01/3/2015" for parsing.
	 */
	public List<ItemConceptosRetencionValidacion> obtenerRetencionesPeriodo(int mes, int anio) throws GetObjetoException {
		String dia = "01";
		List<ItemConceptosRetencionValidacion> resultado = new ArrayList<ItemConceptosRetencionValidacion>();
		
		try {
			Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
			
			for(ItemConceptosRetencionValidacion item : this.getListaNormal()) {
				if(FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaInicio(), item.getFechaFin())) {
					resultado.add(item);
				}
			}
			
		} catch (ParseException ex) {
			throw new GetObjetoException("Error al convertir en fecha de formato dd/MM/yyyy los datos: 01/mes/anio", ex);
		}		
		
		return resultado;
	}

	/**
	 * Returns the first item in list order whose start and end dates enclose fechaVerificar
	 * according to FechaUtil.compararFechasBoolean, so when ranges overlap the earlier entry wins;
	 * null when none does.
	 */
	public ItemConceptosRetencionValidacion compararFechasLista(List<ItemConceptosRetencionValidacion> listaBusqueda, Date fechaVerificar) {
		for (ItemConceptosRetencionValidacion item : listaBusqueda) {
			if (FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaInicio(), item.getFechaFin())) {
				return item;
			}
		}
		return null;
	}	
	
	@Override
	public boolean inicializar(Connection conexion) throws SQLException {
		boolean inicioMapaLista = super.inicializar(conexion);
		Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = null;
		Map<String, String> mapaCasilleroDescripcion = null;
		Map<String, String> mapaSustentosDescripcion = null;

		Element elMapaConcetosRetPorCasillero = null;
		Element elMapaDescripcionCasilleros = null;
		Element elMapaSustentosDescripcion = null;
		Cache cacheDatos = manager.getCache(nombreCatalogo);
		// One loader instance serves all three queries below.
		AdministradorConceptosRetencionImpl adminConceptosRetencionImpl = new AdministradorConceptosRetencionImpl();
		// This key is shared with consultarTodosConceptosRetencionPorCasilleros, which only reads
		// it, so that getter depends on this method having run.
		elMapaConcetosRetPorCasillero = cacheDatos.get("mapaConceptosDePagoORetencionEnLaFuente");
		if (elMapaConcetosRetPorCasillero == null) {
			mapaConcetosRetPorCasillero = adminConceptosRetencionImpl.consultarConceptosRetencionPorCasillero(conexion, false);
			elMapaConcetosRetPorCasillero = new Element("mapaConceptosDePagoORetencionEnLaFuente", mapaConcetosRetPorCasillero);
			cacheDatos.put(elMapaConcetosRetPorCasillero);
		} else {
			mapaConcetosRetPorCasillero = (Map<String, List<ItemConceptosRetencionValidacion>>) elMapaConcetosRetPorCasillero.getObjectValue();
		}

		elMapaDescripcionCasilleros = cacheDatos.get("mapaDescripcionCasilleros103");
		if (elMapaDescripcionCasilleros == null) {
			mapaCasilleroDescripcion = adminConceptosRetencionImpl.consultarCasilleroFormulario103(conexion, false);
			elMapaDescripcionCasilleros = new Element("mapaDescripcionCasilleros103", mapaCasilleroDescripcion);
			cacheDatos.put(elMapaDescripcionCasilleros);
		} else {
			mapaCasilleroDescripcion = (Map<String, String>) elMapaDescripcionCasilleros.getObjectValue();
		}

		elMapaSustentosDescripcion = cacheDatos.get("mapaSustentosDescripcion");
		if (elMapaSustentosDescripcion == null) {
			mapaSustentosDescripcion = adminConceptosRetencionImpl.consultarSustentos(conexion, false);
			elMapaSustentosDescripcion = new Element("mapaSustentosDescripcion", mapaSustentosDescripcion);
			cacheDatos.put(elMapaSustentosDescripcion);
		} else {
			mapaSustentosDescripcion = (Map<String, String>) elMapaSustentosDescripcion.getObjectValue();
		}
		return inicioMapaLista && !mapaConcetosRetPorCasillero.isEmpty() && !mapaCasilleroDescripcion.isEmpty() && !mapaSustentosDescripcion.isEmpty();
	}
	
	/**
	 * Reads the box-to-concepts map stored by inicializar; returns null when the entry is absent,
	 * and wraps any failure, such as a cached value that is not a Map, in GetObjetoException.
	 */
	public Map<String, List<ItemConceptosRetencionValidacion>> consultarTodosConceptosRetencionPorCasilleros() throws GetObjetoException {
		Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = null;
		Element elMapaConcetosRetPorCasillero = null;
		try {
			Cache cache = manager.getCache(nombreCatalogo);
			elMapaConcetosRetPorCasillero = cache.get("mapaConceptosDePagoORetencionEnLaFuente");
			if (elMapaConcetosRetPorCasillero != null) {
				mapaConcetosRetPorCasillero = (Map<String, List<ItemConceptosRetencionValidacion>>) elMapaConcetosRetPorCasillero.getObjectValue();
			}
			return mapaConcetosRetPorCasillero;
		} catch (Exception ex) {

			throw new GetObjetoException("Error al obtener Conceptos de Retencion por Casillero Declaración 103.", ex);
		}
	}

	/**
	 * Same read-only pattern for the box descriptions map, which stays null until inicializar
	 * stores it.
	 */
	public Map<String, String> consultarTodosDescripcionCasilleros103() throws GetObjetoException {
		Map<String, String> mapaCasilleroDescripcion = null;
		Element elMapaDescripcionCasilleros = null;
		try {
			Cache cache = manager.getCache(nombreCatalogo);
			elMapaDescripcionCasilleros = cache.get("mapaDescripcionCasilleros103");
			if (elMapaDescripcionCasilleros != null) {
				mapaCasilleroDescripcion = (Map<String, String>) elMapaDescripcionCasilleros.getObjectValue();
			}
			return mapaCasilleroDescripcion;
		} catch (Exception ex) {
			throw new GetObjetoException("Error al obtener la descripcion de los Casilleros 103.", ex);
		}
	}
	
	/**
	 * Never returns null: an absent or empty map, or a box code with no entry, all give a new
	 * empty list.
	 */
	public List<ItemConceptosRetencionValidacion> consultarConceptosRetencionPorCasillero(String codigoCasilleroDeclara) throws GetObjetoException {
		List<ItemConceptosRetencionValidacion> listaResultado = new ArrayList<ItemConceptosRetencionValidacion>();
		Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = consultarTodosConceptosRetencionPorCasilleros();

		if (mapaConcetosRetPorCasillero != null && !mapaConcetosRetPorCasillero.isEmpty()) {
			listaResultado = mapaConcetosRetPorCasillero.get(codigoCasilleroDeclara);
		}

		return listaResultado == null ? new ArrayList<ItemConceptosRetencionValidacion>() : listaResultado;
	}
	
	/**
	 * Filters the concepts of one box to those valid on the first day of the period, using the
	 * same unpadded date text as obtenerRetencionesPeriodo; an unknown box gives an empty list
	 * without error.
	 */
	public List<ItemConceptosRetencionValidacion> obtenerConcepRetencionesPorCasilleroYPeriodo(int mes, int anio, String codigoCasilleroDeclara) throws GetObjetoException {
		String dia = "01";
		List<ItemConceptosRetencionValidacion> resultado = new ArrayList<ItemConceptosRetencionValidacion>();
		
		try {
			Date fechaVerificar = FechaUtil.stringADateFecha("dd/MM/yyyy", dia + "/" + mes + "/" + anio);
			
			for(ItemConceptosRetencionValidacion item : this.consultarConceptosRetencionPorCasillero(codigoCasilleroDeclara)) {
				if(FechaUtil.compararFechasBoolean(fechaVerificar, item.getFechaInicio(), item.getFechaFin())) {
					resultado.add(item);
				}
			}
			
		} catch (ParseException ex) {
			throw new GetObjetoException("Error al convertir en fecha de formato dd/MM/yyyy los datos: 01/mes/anio", ex);
		}		
		
		return resultado;
	}
	
	/**
	 * True only when the box code maps to a non-empty list; a missing map, a missing key or an
	 * empty list all give false.
	 */
	public boolean existeConceptosRetencionPorCasillero(String codigoCasilleroDeclara) throws GetObjetoException {
		List<ItemConceptosRetencionValidacion> listaResultado = null;
		Map<String, List<ItemConceptosRetencionValidacion>> mapaConcetosRetPorCasillero = consultarTodosConceptosRetencionPorCasilleros();

		if (mapaConcetosRetPorCasillero != null && !mapaConcetosRetPorCasillero.isEmpty()) {
			listaResultado = mapaConcetosRetPorCasillero.get(codigoCasilleroDeclara);
		}

		return listaResultado != null && !listaResultado.isEmpty();
	}

	/**
	 * Reads the supporting-document descriptions stored by inicializar, returning null when the
	 * entry is absent and wrapping any failure in GetObjetoException.
	 */
	public Map<String, String> consultarTodosSustentos() throws GetObjetoException {
		Map<String, String> mapaSustentosDescripcion = null;
		Element elMapaSustentosDescripcion = null;
		try {
			Cache cache = manager.getCache(nombreCatalogo);
			elMapaSustentosDescripcion = cache.get("mapaSustentosDescripcion");
			if (elMapaSustentosDescripcion != null) {
				mapaSustentosDescripcion = (Map<String, String>) elMapaSustentosDescripcion.getObjectValue();
			}
			return mapaSustentosDescripcion;
		} catch (Exception ex) {
			throw new GetObjetoException("Error al obtener la descripcion de los Sustentos", ex);
		}
	}
}
