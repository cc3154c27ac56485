package ec.gob.sri.anexo.catalogo.api.carga;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;

/**
 * Same contract as AdministradorGenericoCarga, but each key maps to a list of values.
 */
public interface AdministradorGenericoCargaLista<K,V> {

    public List<V> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException;

    public Map<K, List<V>> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException;
}
