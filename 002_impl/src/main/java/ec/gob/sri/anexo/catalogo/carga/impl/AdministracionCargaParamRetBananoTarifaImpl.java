/*
 * Holds one shared, cache-backed manager of ParametrosRetencionBananoTarifa entries and answers
 * lookups by field number and box count. getInstancia builds the instance once under a class lock,
 * handing the source and the cache region, list and map names to the generic base. It turns
 * reflection failures into InstaciacionExcepcion. Both lookups scan the whole list from getLista,
 * ignore claveMapa, and read args[0] as the field number and args[1] as a Long box count.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.impl.AdministracionParamRetBananoTarifaImpl;
import ec.gob.sri.anexo.catalogo.modelo.ParametrosRetencionBananoTarifa;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdministracionCargaParamRetBananoTarifaImpl extends
		AdministradorGenericoImpl<AdministracionParamRetBananoTarifaImpl, Long, ParametrosRetencionBananoTarifa> {

	/**
	 * Set only once by crearInstancia, so later calls with another fuente still get the instance
	 * built with the first one.
	 */
	private static AdministracionCargaParamRetBananoTarifaImpl instancia = null;

	private static final String NOMBRE_REGION_CACHE = "catalogosATS";

	private static final String NOMBRE_LISTA_CACHE = "listaParamRetBananoTarifa";

	private static final String NOMBRE_MAPA_CACHE = "mapaParamRetBananoTarifa";

	private AdministracionCargaParamRetBananoTarifaImpl(FuenteEnum fuente) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException  {
		super(AdministracionParamRetBananoTarifaImpl.class, fuente, NOMBRE_REGION_CACHE, NOMBRE_LISTA_CACHE, NOMBRE_MAPA_CACHE);
	}

	private static void crearInstancia(FuenteEnum fuente)  throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		// Evita de usar más en memoria, previene que usen la BD si ya se ha
		// instanciado esta clase
		synchronized (AdministracionCargaParamRetBananoTarifaImpl.class) {
			// Checked inside the lock so that concurrent first calls build only one instance.
			if (instancia == null) {
				instancia = new AdministracionCargaParamRetBananoTarifaImpl(fuente);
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
	 * @throws InstaciacionExcepcion
	 */
	public static AdministracionCargaParamRetBananoTarifaImpl getInstancia(FuenteEnum fuente) throws InstaciacionExcepcion {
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

	/**
	 * Returns the first entry, in list order, whose field number equals args[0] and whose
	 * inclusive min..max range holds args[1]. For example, 50 boxes matches 1..50 and not 51..100.
	 * Returns null when args[1] is null or nothing matches.
	 */
	public ParametrosRetencionBananoTarifa getObjetoConDatos(Long claveMapa, Object... args) throws GetObjetoException {
		try{
			List<ParametrosRetencionBananoTarifa> listaBusqueda = getLista();
			ParametrosRetencionBananoTarifa parametro;
			Long numeroMaximoCajas;
			Long numeroMinimoCajas;
			Long valorNumeroCajas;
			
			if(args[1]!=null){
				valorNumeroCajas = (Long) args[1];
				Iterator<ParametrosRetencionBananoTarifa> iterador = listaBusqueda.iterator();
				while(iterador.hasNext()){
					parametro = iterador.next();
					numeroMaximoCajas = parametro.getNumeroMaximoCajas();
					numeroMinimoCajas = parametro.getNumeroMinimoCajas();
					if(parametro.getNumeroCampo().equals(args[0])){
						// Both bounds are inclusive, so a count equal to the minimum or the
						// maximum matches.
						if(valorNumeroCajas.compareTo(numeroMaximoCajas)<=0 && valorNumeroCajas.compareTo(numeroMinimoCajas) >=0){
							return parametro;
						}
					}
				}
			}
			return null;
		}catch (Exception e){
			// Any failure, such as fewer than two args or an args[1] that is not a Long, ends
			// here; the cause is not attached.
			throw new GetObjetoException();
		}
	}

	/**
	 * Collects every entry for the field whose maximum is at or below the count, plus the one
	 * whose range holds it. For example, 120 boxes with ranges 1..50, 51..100, 101..200 and
	 * 201..300 yields the first three.
	 */
	public List<ParametrosRetencionBananoTarifa> getListaObjetoConDatos(Long claveMapa, Object... args) throws GetObjetoException {
		try{
			List<ParametrosRetencionBananoTarifa> listaBusqueda = getLista();
			List<ParametrosRetencionBananoTarifa> listaRetorno = new ArrayList<>();
			ParametrosRetencionBananoTarifa parametro;
			Long numeroMaximoCajas;
			Long numeroMinimoCajas;
			Long valorNumeroCajas;
			
			if(args[1]!=null){
				valorNumeroCajas = (Long) args[1];
				Iterator<ParametrosRetencionBananoTarifa> iterador = listaBusqueda.iterator();
				while(iterador.hasNext()){
					parametro = iterador.next();
					numeroMaximoCajas = parametro.getNumeroMaximoCajas();
					numeroMinimoCajas = parametro.getNumeroMinimoCajas();
					if(parametro.getNumeroCampo().equals(args[0])){
						if(valorNumeroCajas.compareTo(numeroMaximoCajas) >= 0){
							listaRetorno.add(parametro);
						}else if(valorNumeroCajas.compareTo(numeroMaximoCajas)<=0 && valorNumeroCajas.compareTo(numeroMinimoCajas) >=0){
							listaRetorno.add(parametro);
						}
					}
				}
				// An empty result is turned into null, so callers get null both when nothing
				// matches and when args[1] is null.
				if(listaRetorno.size() <= 0){
					listaRetorno = null;
				}
			}else{
				listaRetorno = null;
			}
			
			return listaRetorno;
		}catch (Exception e){
			throw new GetObjetoException();
		}
	}

}
