package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.AdmPais;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Administrador de consultas para paises
 */
public final class AdministradorPaisesImpl {

    /**
     * The ORDER BY fixes the list order. The map is sorted by code regardless, through TreeMap.
     */
    private static final String SQL_PAISES = " SELECT CODIGO, DESCRIPCION FROM ADM_PAISES ORDER BY CODIGO";

    private AdministradorPaisesImpl() {
    }

    /**
     * The list keeps every row, including repeated codes; the map built from it does not.
     */
    public static List<AdmPais> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psPaises = null;
        ResultSet rsPaises = null;
        List<AdmPais> listaResultado = new ArrayList<AdmPais>();

        psPaises = conexion.prepareStatement(SQL_PAISES);
        rsPaises = psPaises.executeQuery();
        while (rsPaises.next()) {
            String codigo = rsPaises.getString("CODIGO");
            String descripcion = rsPaises.getString("DESCRIPCION");
            listaResultado.add(new AdmPais(codigo, descripcion));
        }

        ConexionUtils.cerrarResultSet(rsPaises);
        ConexionUtils.cerrarStatement(psPaises);
        // The connection is closed only after the statement and result set.
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    public static Map<String, String> consultarTodosMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        Map<String, String> mapaResultado = new TreeMap<String, String>();
        // A repeated country code keeps the description from the last row. A null code makes
        // TreeMap throw NullPointerException.
        for (AdmPais pais : consultarTodos(conexion, cerrarConexion)) {
            mapaResultado.put(pais.getCodigo(), pais.getDescripcion());
        }
        return mapaResultado;
    }
}
