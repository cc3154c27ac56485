/*
 * Keeps one shared catalog manager for SecuencialesTransacciones items; loading and lookup come
 * from the generic base class, and this class only fixes the query class, data source and names
 * passed to it and controls how the single instance is created.
 */
package ec.gob.sri.anexo.catalogo.carga.impl;

import ec.gob.sri.anexo.catalogo.api.enums.FuenteEnum;
import ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.impl.AdministradorSecuencialesImpl;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

import java.lang.reflect.InvocationTargetException;

public final class AdministradorCargaSecuencialesImpl
    extends AdministradorGenericoImpl<AdministradorSecuencialesImpl, MultiKey, SecuencialesTransacciones>
{
    
    /**
     * Built once in crearInstancia; later getInstancia calls return it and ignore their fuente.
     */
    private static AdministradorCargaSecuencialesImpl instancia = null;
    
    private AdministradorCargaSecuencialesImpl(FuenteEnum fuente)
        throws  IllegalArgumentException,
                InstantiationException, IllegalAccessException, InvocationTargetException
    {
        // Passes the query class AdministradorSecuencialesImpl, the fuente and three fixed names;
        // reflection exceptions from the base constructor propagate to getInstancia.
        super(AdministradorSecuencialesImpl.class, fuente, "catalogosATS", "listaSecuenciales", "mapaSecuenciales");
    }
    
    /**
     * Obtiene la instancia para la ejecucion del catalogo.
     * @param fuente Fuente de Datos para el catalogo.
     * @return Instancia del catalogo
     * @throws ec.gob.sri.anexo.catalogo.api.excepciones.InstaciacionExcepcion
     */
    public static AdministradorCargaSecuencialesImpl getInstancia(FuenteEnum fuente)
        throws InstaciacionExcepcion
    {
        try
        {
            // Each reflection exception from construction is wrapped in InstaciacionExcepcion with
            // the cause kept, so callers handle one checked type.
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
        throws IllegalArgumentException,
               InstantiationException, IllegalAccessException, InvocationTargetException
    {
        // The class lock makes the null check and the construction one step, so concurrent first
        // calls create a single instance.
        synchronized(AdministradorCargaSecuencialesImpl.class)
        {
            if(instancia == null)
            {
                instancia = new AdministradorCargaSecuencialesImpl(fuente);
            }
        }
    }
}
