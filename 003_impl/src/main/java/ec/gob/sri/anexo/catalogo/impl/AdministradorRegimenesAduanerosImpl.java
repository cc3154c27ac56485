package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.ItemRegimenAduaneroValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Administrador de consultas para regimenes aduaneros, Ecuapass (CODIGO_REGIMEN_ECUAPASS = 'S') y SICE ('N').
 */
public class AdministradorRegimenesAduanerosImpl implements AdministradorGenericoCarga<String,ItemRegimenAduaneroValidacion> {

    /**
     * Rows from both systems come from one view; CODIGO_REGIMEN_ECUAPASS tells them apart.
     */
    private static final String SQL_REGIMENES = " SELECT CODIGO_REGIMEN_ECUAPASS, CODIGO_REGIMEN, CODIGO_REGIMEN_SICE, TIPO_REGIMEN,"
            + " DESCRIPCION_REGIMEN, DESCRI_REGIMEN_SICE FROM CAE_VIW_REGIMENES_ADUANEROS ORDER BY CODIGO_REGIMEN, CODIGO_REGIMEN_SICE";

    @Override
    public List<ItemRegimenAduaneroValidacion> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psRegimenes = null;
        ResultSet rsRegimenes = null;
        List<ItemRegimenAduaneroValidacion> listaResultado = new ArrayList<ItemRegimenAduaneroValidacion>();

        psRegimenes = conexion.prepareStatement(SQL_REGIMENES);
        rsRegimenes = psRegimenes.executeQuery();
        while (rsRegimenes.next()) {
            listaResultado.add(new ItemRegimenAduaneroValidacion(rsRegimenes.getString("CODIGO_REGIMEN_ECUAPASS"),
                    rsRegimenes.getString("CODIGO_REGIMEN"), rsRegimenes.getString("CODIGO_REGIMEN_SICE"),
                    rsRegimenes.getString("TIPO_REGIMEN"), rsRegimenes.getString("DESCRIPCION_REGIMEN"),
                    rsRegimenes.getString("DESCRI_REGIMEN_SICE")));
        }

        ConexionUtils.cerrarResultSet(rsRegimenes);
        ConexionUtils.cerrarStatement(psRegimenes);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return listaResultado;
    }

    /**
     * Los regimenes Ecuapass se ubican por su codigo de regimen y los SICE por su codigo SICE.
     */
    @Override
    public Map<String,ItemRegimenAduaneroValidacion> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        Map<String,ItemRegimenAduaneroValidacion> mapaResultado = new TreeMap<>();
        for (ItemRegimenAduaneroValidacion item : consultarTodos(conexion, cerrarConexion)) {
            // Any indicator other than "S", including null, is treated as SICE and keyed by its
            // SICE code. Ecuapass and SICE codes share one key space, so an equal code from each
            // system leaves only the row read later, in ORDER BY order. A null chosen code makes
            // TreeMap throw NullPointerException.
            String codigo = "S".equals(item.getCodigoRegimenEcuapass()) ? item.getCodigoRegimen() : item.getCodigoRegimenSice();
            mapaResultado.put(codigo, item);
        }
        return mapaResultado;
    }

}
