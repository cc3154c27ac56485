package ec.gob.sri.anexo.catalogo.api.carga;

import ec.gob.sri.anexo.catalogo.api.excepciones.GetObjetoException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

/**
 * Keyed catalog cache that can hold several values per key; the key type is left to each
 * implementation.
 */
public interface AdministradorGenericoCacheLista<K,V> {

    /**
     * Loads the cache from the given connection and reports whether the load succeeded.
     */
    public boolean inicializar(Connection conn) throws SQLException;

    public boolean verificar(K clave);

    public List<V> getListaNormal();

    public List<V> getListaObjetosPorCodigo(K clave);

    /**
     * The extra datos are matched against the values stored under the key; a lookup failure is
     * raised as GetObjetoException.
     */
    public boolean verificarConDatos(K clave, Object... datos) throws GetObjetoException;

    public V getObjetoConDatos(K clave, Object... datos) throws GetObjetoException;
}
