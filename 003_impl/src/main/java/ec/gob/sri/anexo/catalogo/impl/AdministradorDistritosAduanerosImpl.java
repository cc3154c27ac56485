/*
 * Loads customs district codes and names from the CAE_VIW_DISTRITOS_ADUANEROS view into
 * ItemDistritoAduaneroValidacion objects. Both methods run the same query: one returns a flat list
 * and the other a map keyed by district code. The connection is closed only when cerrarConexion is
 * true.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.ItemDistritoAduaneroValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Administrador de consultas para distritos aduaneros
 */
public class AdministradorDistritosAduanerosImpl implements AdministradorGenericoCarga<String,ItemDistritoAduaneroValidacion> {

    /**
     * Builds one item per row in database order, with no ORDER BY; an empty view gives an empty
     * list. The statement and result set are closed before the optional connection close.
     */
    @Override
    public List<ItemDistritoAduaneroValidacion> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psDistritos = null;
        ResultSet rsDistritos = null;
        List<ItemDistritoAduaneroValidacion> listaResultado = new ArrayList<ItemDistritoAduaneroValidacion>();

        String sqlDistritos = " SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS";
        psDistritos = conexion.prepareStatement(sqlDistritos);
        rsDistritos = psDistritos.executeQuery();

        while (rsDistritos.next()) {
            String codigo = rsDistritos.getString("CODIGO_DISTRITO_ADUANERO");
            String nombre = rsDistritos.getString("NOMBRE_DISTRITO_ADUANERO");
            ItemDistritoAduaneroValidacion item = new ItemDistritoAduaneroValidacion(codigo,nombre);
            listaResultado.add(item);
        }

        ConexionUtils.cerrarResultSet(rsDistritos);
        ConexionUtils.cerrarStatement(psDistritos);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return listaResultado;
    }

    /**
     * Keys each item by district code in a TreeMap, so codes come back in natural String order. A
     * code that repeats in the view keeps only the last row read, and a null code would make
     * TreeMap throw NullPointerException.
     */
    @Override
    public Map<String,ItemDistritoAduaneroValidacion> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psDistritos = null;
        ResultSet rsDistritos = null;
        Map<String,ItemDistritoAduaneroValidacion> mapaResultado = new TreeMap<>();

        String sqlDistritos = " SELECT CODIGO_DISTRITO_ADUANERO, NOMBRE_DISTRITO_ADUANERO FROM CAE_VIW_DISTRITOS_ADUANEROS";
        psDistritos = conexion.prepareStatement(sqlDistritos);
        rsDistritos = psDistritos.executeQuery();

        while (rsDistritos.next()) {
            String codigo = rsDistritos.getString("CODIGO_DISTRITO_ADUANERO");
            String nombre = rsDistritos.getString("NOMBRE_DISTRITO_ADUANERO");
            ItemDistritoAduaneroValidacion item = new ItemDistritoAduaneroValidacion(codigo,nombre);
            mapaResultado.put(codigo,item);
        }

        ConexionUtils.cerrarResultSet(rsDistritos);
        ConexionUtils.cerrarStatement(psDistritos);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return mapaResultado;
    }


}
