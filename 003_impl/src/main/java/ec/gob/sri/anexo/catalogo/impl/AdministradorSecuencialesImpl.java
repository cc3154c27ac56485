/*
 * Loads every row of IVA_SECUENCIALES_TRANSACCIONES, with no status filter, into
 * SecuencialesTransacciones objects. It offers them as a list, as a map keyed by sequence code, or
 * as a map keyed by MultiKey of sequence and transaction-type codes. Each method runs its query on
 * the caller's connection and closes its statement and result set through ConexionUtils. The
 * connection is closed only when cerrarConexion is true.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.SecuencialesTransacciones;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds no fields; each call reads the table again.
 */
public class AdministradorSecuencialesImpl implements AdministradorGenericoCarga<MultiKey, SecuencialesTransacciones> {

    /**
     * The query has no ORDER BY, so the list follows whatever order the database returns.
     */
    @Override
    public List<SecuencialesTransacciones> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;
        List<SecuencialesTransacciones> listaResultado = new ArrayList<SecuencialesTransacciones>();
        String sqlSecuencialTransacciones = " SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_TRANSACCION, CODIGO_IDENTIFICACION"
                + " FROM IVA_SECUENCIALES_TRANSACCIONES";
        psSecuencial = conexion.prepareStatement(sqlSecuencialTransacciones);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            String codigoSecuencialTrans = rsSecuencial.getString("CODIGO_SECUENC_TRANS");
            String codigoTipoTrans = rsSecuencial.getString("CODIGO_TIPO_TRANSACCION");
            String codigoTipoId = rsSecuencial.getString("CODIGO_IDENTIFICACION");
            // Arguments are passed as sequence, identification, then transaction type, which
            // differs from the order the columns are read above.
            SecuencialesTransacciones item = new SecuencialesTransacciones(codigoSecuencialTrans, codigoTipoId, codigoTipoTrans);
            listaResultado.add(item);
        }

        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    /**
     * Keyed by sequence code alone and sorted as strings. A repeated code keeps the last row read,
     * and a null code makes the TreeMap put throw NullPointerException.
     */
    public Map<String, SecuencialesTransacciones> consultarMapaString(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;
        Map<String, SecuencialesTransacciones> mapaResultado = new TreeMap<String, SecuencialesTransacciones>();
        String sqlSecuencialTransacciones = " SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_TRANSACCION, CODIGO_IDENTIFICACION"
                + " FROM IVA_SECUENCIALES_TRANSACCIONES";
        psSecuencial = conexion.prepareStatement(sqlSecuencialTransacciones);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            String codigoSecuencialTrans = rsSecuencial.getString("CODIGO_SECUENC_TRANS");
            String codigoTipoTrans = rsSecuencial.getString("CODIGO_TIPO_TRANSACCION");
            String codigoTipoId = rsSecuencial.getString("CODIGO_IDENTIFICACION");
            SecuencialesTransacciones item = new SecuencialesTransacciones(codigoSecuencialTrans, codigoTipoId, codigoTipoTrans);
            mapaResultado.put(codigoSecuencialTrans, item);
        }
        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }

    /**
     * The key combines sequence and transaction-type codes but leaves out the identification code.
     * Rows that differ only in identification therefore overwrite one another, and the last one
     * wins.
     */
    @Override
    public Map<MultiKey, SecuencialesTransacciones> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;
        Map<MultiKey, SecuencialesTransacciones> mapaResultado = new TreeMap<MultiKey, SecuencialesTransacciones>();
        String sqlSecuencialTransacciones = " SELECT CODIGO_SECUENC_TRANS, CODIGO_TIPO_TRANSACCION, CODIGO_IDENTIFICACION"
                + " FROM IVA_SECUENCIALES_TRANSACCIONES";
        psSecuencial = conexion.prepareStatement(sqlSecuencialTransacciones);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            String codigoSecuencialTrans = rsSecuencial.getString("CODIGO_SECUENC_TRANS");
            String codigoTipoTrans = rsSecuencial.getString("CODIGO_TIPO_TRANSACCION");
            String codigoTipoId = rsSecuencial.getString("CODIGO_IDENTIFICACION");
            SecuencialesTransacciones item = new SecuencialesTransacciones(codigoSecuencialTrans, codigoTipoId, codigoTipoTrans);
            // MultiKey gets the sequence code first and the transaction type second.
            mapaResultado.put(new MultiKey(codigoSecuencialTrans, codigoTipoTrans), item);
        }
        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);
        // A false flag leaves the connection open for the caller to reuse or close.
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }

}
