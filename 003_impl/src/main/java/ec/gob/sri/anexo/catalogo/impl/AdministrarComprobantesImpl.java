/*
 * Reads the active document types from the database, each joined to its transaction-voucher date
 * ranges and, when present, a yearly validity date, and turns every result row into an
 * ItemComprobantesValidacion. Both methods run the same query: one returns the rows in query order
 * as a list, the other indexes them by code in a sorted map. Each closes its result set and
 * statement before returning, and closes the connection only when the caller asks.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.ItemComprobantesValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The Integer key used by this loader is the document type code read from the codigo column.
 */
public class AdministrarComprobantesImpl implements AdministradorGenericoCarga<Integer, ItemComprobantesValidacion> {

    public List<ItemComprobantesValidacion> consultarTodos(Connection conexion,
            boolean cerrarConexion) throws SQLException {
        PreparedStatement psComprobantes = null;
        ResultSet rsComprobantes = null;
        List<ItemComprobantesValidacion> listaResultado = new ArrayList<ItemComprobantesValidacion>();
        // DISTINCT drops only fully identical rows, so a code joined to several voucher ranges or
        // yearly rows still yields one row per combination, all sorted by code.
        String sqlComprobantes = " select distinct td.codigo,"
                + "td.descripcion, td.activo,tda.fecha_validez_documento, "
                + "ct.fecha_desde, ct.fecha_hasta from ADM_TIPOS_DOCUMENTOS td "
                + "inner join IVA_COMPROBANTES_TRANSACCIONES ct on td.codigo=ct.codigo_tipo_comprobante "
                + "left outer join ADM_TIPOS_DOCUMENTOS_ANIO tda on td.codigo=tda.codigo_tipo_documento  "
                + "where td.activo='S'  order by td.codigo";
        psComprobantes = conexion.prepareStatement(sqlComprobantes);
        rsComprobantes = psComprobantes.executeQuery();
        while (rsComprobantes.next()) {
            int codigoComprobante = rsComprobantes.getInt("codigo");
            String descripcion = rsComprobantes.getString("descripcion");
            String activo = rsComprobantes.getString("activo");
            // The outer join leaves this null for a type with no yearly row; getDate returns a
            // java.sql.Date, which is a java.util.Date, so it fits the constructor directly.
            Date fechaValidez = rsComprobantes.getDate("fecha_validez_documento");
            Date fechaDesde = rsComprobantes.getDate("fecha_desde");
            Date fechaHasta = rsComprobantes.getDate("fecha_hasta");
            ItemComprobantesValidacion item = new ItemComprobantesValidacion(codigoComprobante,
                    descripcion, activo,
                    fechaValidez,
                    fechaDesde,
                    fechaHasta);
            listaResultado.add(item);
        }
        ConexionUtils.cerrarResultSet(rsComprobantes);
        ConexionUtils.cerrarStatement(psComprobantes);
        // Passing false leaves the connection open so the caller can reuse it, for instance for
        // another query.
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    public Map<Integer, ItemComprobantesValidacion> consultarMapa(Connection conexion,
            boolean cerrarConexion) throws SQLException {
        PreparedStatement psComprobantes = null;
        ResultSet rsComprobantes = null;
        // TreeMap keeps the keys in ascending code order, independent of how rows arrive.
        Map<Integer, ItemComprobantesValidacion> mapaResultado = new TreeMap<Integer, ItemComprobantesValidacion>();
        String sqlComprobantes = " select distinct td.codigo,"
                + "td.descripcion, td.activo,tda.fecha_validez_documento, "
                + "ct.fecha_desde, ct.fecha_hasta from ADM_TIPOS_DOCUMENTOS td "
                + "inner join IVA_COMPROBANTES_TRANSACCIONES ct on td.codigo=ct.codigo_tipo_comprobante "
                + "left outer join ADM_TIPOS_DOCUMENTOS_ANIO tda on td.codigo=tda.codigo_tipo_documento  "
                + "where td.activo='S'  order by td.codigo";
        psComprobantes = conexion.prepareStatement(sqlComprobantes);
        rsComprobantes = psComprobantes.executeQuery();
        while (rsComprobantes.next()) {
            int codigoComprobante = rsComprobantes.getInt("codigo");
            String descripcion = rsComprobantes.getString("descripcion");
            String activo = rsComprobantes.getString("activo");
            Date fechaValidez = rsComprobantes.getDate("fecha_validez_documento");
            Date fechaDesde = rsComprobantes.getDate("fecha_desde");
            Date fechaHasta = rsComprobantes.getDate("fecha_hasta");
            ItemComprobantesValidacion item = new ItemComprobantesValidacion(codigoComprobante,
                    descripcion, activo,
                    fechaValidez,
                    fechaDesde,
                    fechaHasta);
            // When a code comes back in several rows, put overwrites, so only the last row read
            // for that code survives; for example code 1 with ranges A then B keeps B. The query
            // orders only by code, so which of those rows comes last is not fixed.
            mapaResultado.put(codigoComprobante, item);
        }


        ConexionUtils.cerrarResultSet(rsComprobantes);
        ConexionUtils.cerrarStatement(psComprobantes);
        // Same rule as the list method: the connection is closed here only on request.
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }
}
