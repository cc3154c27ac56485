/*
 * Provides the single shared manager for customs district items, a thin subclass of the generic
 * manager configured with the loader class AdministradorDistritosAduanerosImpl, String keys and
 * the "catalogosATS" region with the "listaDistritos" and "mapaDistritos" names. All loading and
 * lookup come from the parent, and this class only controls creation. getInstancia builds the
 * instance once under a class lock, using the source of the first call, and turns the checked
 * exceptions from construction into InstaciacionExcepcion.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.impl.AdministradorDistritosAduanerosImpl;
import ec.gob.sri.anexo.catalogo.modelo.ItemDistritoAduaneroValidacion;

import java.lang.reflect.InvocationTargetException;

public final class AdministradorCargaDistritosImpl extends AdministradorGenericoImpl<AdministradorDistritosAduanerosImpl, String, ItemDistritoAduaneroValidacion> {
	/**
	 * Set once by crearInstancia and then returned to every caller.
	 */
	private static AdministradorCargaDistritosImpl instancia = null;

	private AdministradorCargaDistritosImpl(FuenteEnum fuente) throws IllegalArgumentException, InstantiationException, IllegalAccessException, InvocationTargetException {
		super(AdministradorDistritosAduanerosImpl.class, fuente, "catalogosATS", "listaDistritos", "mapaDistritos");
	}

	/**
	 * A later call with a different fuente still returns the instance built for the first source.
	 */
	public static AdministradorCargaDistritosImpl getInstancia(FuenteEnum fuente) throws InstaciacionExcepcion {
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
		synchronized (AdministradorCargaDistritosImpl.class) {
			if (instancia == null) {
				instancia = new AdministradorCargaDistritosImpl(fuente);
			}
		}
	}
}
