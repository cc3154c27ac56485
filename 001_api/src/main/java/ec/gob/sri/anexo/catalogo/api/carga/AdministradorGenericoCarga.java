package ec.gob.sri.anexo.catalogo.api.carga;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Reads a whole catalog from JDBC with one value per key.
 */
public interface AdministradorGenericoCarga<K,V> {

    /**
     * When cerrarConexion is true the caller's connection is closed after reading; when false the
     * caller keeps ownership.
     */
    public List<V> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException;

    public Map<K,V> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException;
}
