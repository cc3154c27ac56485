/*
 * Generic contract for a cache filled from a JDBC connection, then read by key or listed whole.
 */
package ec.gob.sri.anexo.catalogo.api.carga;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

public interface AdministradorGenericoCache<K,V> {
    
    public boolean inicializar(Connection conn) throws SQLException;

    public V getObjeto(K clave);

    public boolean verificar(K clave);

    public List<V> getLista();
}
