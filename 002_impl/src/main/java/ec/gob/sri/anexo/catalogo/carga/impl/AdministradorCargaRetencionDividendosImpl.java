/*
 * Provides the single shared manager for dividend withholding items, a subclass of the generic
 * manager keyed by Long and configured through three constants: the "catalogosATS" region plus its
 * list and map names. Loading and lookup come from the parent, and this class only controls
 * creation. crearInstancia builds the instance once under a class lock, using the source of the
 * first getInstancia call, and getInstancia turns the checked exceptions from construction into
 * InstaciacionExcepcion.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.impl.AdministradorRetencionDividendos;
import ec.gob.sri.anexo.catalogo.modelo.ItemRetencionDividendos;

import java.lang.reflect.InvocationTargetException;

public class AdministradorCargaRetencionDividendosImpl extends AdministradorGenericoImpl<AdministradorRetencionDividendos, Long, ItemRetencionDividendos> {
	private static AdministradorCargaRetencionDividendosImpl instancia = null;
	/**
	 * Cache names kept as constants and passed straight to the parent constructor.
	 */
	private static final String NOMBRE_REGION_CACHE = "catalogosATS";
	private static final String NOMBRE_LISTA_CACHE = "listaRetencionDividendos";
	private static final String NOMBRE_MAPA_CACHE = "mapaRetencionDividendos";

	private AdministradorCargaRetencionDividendosImpl(FuenteEnum fuente) throws IllegalArgumentException, 
	InstantiationException, 
	IllegalAccessException, 
	InvocationTargetException {
		super(AdministradorRetencionDividendos.class, fuente, NOMBRE_REGION_CACHE, NOMBRE_LISTA_CACHE, NOMBRE_MAPA_CACHE);
	}

	private static void crearInstancia(FuenteEnum fuente) throws 
	IllegalArgumentException, 
	InstantiationException, 
	IllegalAccessException, 
	InvocationTargetException {
		synchronized (AdministradorCargaRetencionDividendosImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaRetencionDividendosImpl(fuente);
			}
		}
	}

	/**
	 * Later calls ignore fuente and return the instance built for the first source; each
	 * construction failure is wrapped with its cause kept.
	 */
	public static AdministradorCargaRetencionDividendosImpl getInstancia(FuenteEnum fuente) throws InstaciacionExcepcion {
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

}
