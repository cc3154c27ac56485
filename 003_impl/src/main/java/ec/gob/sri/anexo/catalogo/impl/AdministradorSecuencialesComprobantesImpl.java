/*
 * Reads the active links between transaction sequences and voucher types from the database and
 * turns each row into an ItemSecuencialComprobanteValidacion. It returns them as a flat list, as a
 * map keyed by a three-part MultiKey, as lists grouped by transaction type code, or as lists
 * grouped by sequence code. Every method works on the caller's connection and closes the
 * statements and result sets it opened through ConexionUtils. It closes the connection itself only
 * when cerrarConexion is true, so a caller can pass false to run several loads on one connection.
 * No state is shared between calls, and each call queries the database again.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialComprobanteValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Has no fields, so every call builds its result only from the rows it reads.
 */
public final class AdministradorSecuencialesComprobantesImpl implements AdministradorGenericoCarga<MultiKey, ItemSecuencialComprobanteValidacion> {

    /**
     * Returns one item per active link row, in ascending voucher-type order, and an empty list
     * when no row matches. The link code, sequence code, voucher and transaction type codes and
     * both validity dates are filled in; the voucher description is left unset.
     */
    @Override
    public List<ItemSecuencialComprobanteValidacion> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;
        List<ItemSecuencialComprobanteValidacion> listaResultado = new ArrayList<ItemSecuencialComprobanteValidacion>();
        // The join keeps only rows whose sequence exists in both tables, and estado='A' drops
        // inactive links.
        String sqlSecuencialComprobante = " select ct.codigo_comprobante_transaccion, st.codigo_secuenc_trans, ct.codigo_tipo_comprobante, st.codigo_tipo_transaccion"
                + ", ct.fecha_desde, ct.fecha_hasta "
                + "from IVA_SECUENCIALES_TRANSACCIONES st,IVA_COMPROBANTES_TRANSACCIONES ct "
                + " where st.codigo_secuenc_trans = ct.codigo_secuenc_trans "
                + " and ct.estado='A' order by ct.codigo_tipo_comprobante asc";
        psSecuencial = conexion.prepareStatement(sqlSecuencialComprobante);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            //codigo_comprobante_transaccion - 1, codigo_secuenc_trans - 2, codigo_tipo_comprobante - 3, codigo_tipo_transaccion - 4
            ItemSecuencialComprobanteValidacion item = new ItemSecuencialComprobanteValidacion();
            String codigoComprobanteTransaccion = rsSecuencial.getString("codigo_comprobante_transaccion");
            String codigoSecuencialTrans = rsSecuencial.getString("codigo_secuenc_trans");
            String codigoTipoComprobante = rsSecuencial.getString("codigo_tipo_comprobante");
            String codigoTipoTrans = rsSecuencial.getString("codigo_tipo_transaccion");
            // getDate yields null for a null column, so the validity dates on an item may be null.
            Date fechaDesde = rsSecuencial.getDate("fecha_desde");
            Date fechaHasta = rsSecuencial.getDate("fecha_hasta");
            item.setCodigoComprobanteTransaccion(codigoComprobanteTransaccion);
            item.setCodigoSecuencialTransaccion(codigoSecuencialTrans);
            item.setCodigoTipoComprobante(codigoTipoComprobante);
            item.setCodigoTipoTransaccion(codigoTipoTrans);
            item.setFechaDesde(fechaDesde);
            item.setFechaHasta(fechaHasta);
            listaResultado.add(item);
        }
        // Resources are closed only after every row is copied; the connection stays open unless
        // the flag asks to close it.
        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    /**
     * Same query and item filling as consultarTodos, but each item is stored under
     * MultiKey(sequence code, voucher type, transaction type). Rows that produce the same three
     * codes overwrite each other, and the last one read wins. For example, two links with
     * identical codes but different dates leave only the second row's dates.
     */
    @Override
    public Map<MultiKey, ItemSecuencialComprobanteValidacion> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;
        // With no comparator, the TreeMap orders entries by MultiKey's own ordering, so iteration
        // follows the key rather than the SQL ORDER BY.
        Map<MultiKey, ItemSecuencialComprobanteValidacion> mapaResultado = new TreeMap<MultiKey, ItemSecuencialComprobanteValidacion>();
        String sqlSecuencialComprobante = " select ct.codigo_comprobante_transaccion, st.codigo_secuenc_trans, ct.codigo_tipo_comprobante, st.codigo_tipo_transaccion "
                + ", ct.fecha_desde, ct.fecha_hasta "
                + "from IVA_SECUENCIALES_TRANSACCIONES st,IVA_COMPROBANTES_TRANSACCIONES ct "
                + " where st.codigo_secuenc_trans = ct.codigo_secuenc_trans "
                + " and ct.estado='A' order by ct.codigo_tipo_comprobante asc";
        psSecuencial = conexion.prepareStatement(sqlSecuencialComprobante);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            //codigo_comprobante_transaccion - 1, codigo_secuenc_trans - 2, codigo_tipo_comprobante - 3, codigo_tipo_transaccion - 4
            ItemSecuencialComprobanteValidacion item = new ItemSecuencialComprobanteValidacion();
            String codigoComprobanteTransaccion = rsSecuencial.getString("codigo_comprobante_transaccion");
            String codigoSecuencialTrans = rsSecuencial.getString("codigo_secuenc_trans");
            String codigoTipoComprobante = rsSecuencial.getString("codigo_tipo_comprobante");
            String codigoTipoTrans = rsSecuencial.getString("codigo_tipo_transaccion");
            Date fechaDesde = rsSecuencial.getDate("fecha_desde");
            Date fechaHasta = rsSecuencial.getDate("fecha_hasta");
            item.setCodigoComprobanteTransaccion(codigoComprobanteTransaccion);
            item.setCodigoSecuencialTransaccion(codigoSecuencialTrans);
            item.setCodigoTipoComprobante(codigoTipoComprobante);
            item.setCodigoTipoTransaccion(codigoTipoTrans);
            item.setFechaDesde(fechaDesde);
            item.setFechaHasta(fechaHasta);
            // The key omits the link code and the dates, so those do not distinguish entries.
            mapaResultado.put(new MultiKey(codigoSecuencialTrans, codigoTipoComprobante, codigoTipoTrans), item);
        }
        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }

    /**
     * Método que carga todos los comprobantes por transacción
     * @param conexion
     * @param cerrarConexion
     * @return Map<String, List<ItemSecuencialComprobanteValidacion>>
     * @throws SQLException
     */
    public Map<String, List<ItemSecuencialComprobanteValidacion>> consultarMapaTransaccion(Connection conexion, boolean cerrarConexion) throws SQLException {
        // First reads the active transaction types from the catalog whose nemonico is TIPOTRANS,
        // ordered by ORDEN. It then runs one voucher query per type, bound to that type's
        // VALOR_CATALOGO. The result maps each VALOR_CATALOGO to its vouchers, sorted by string
        // order of the key rather than by ORDEN.
        PreparedStatement psComprobantesTrans = null;
        ResultSet rsComprobantesTrans = null;
        PreparedStatement psTransacciones = null;
        ResultSet rsTransacciones = null;
        // ConcurrentSkipListMap rejects null keys, so a null VALOR_CATALOGO makes the put throw
        // NullPointerException.
        Map<String, List<ItemSecuencialComprobanteValidacion>> mapaResultado = new ConcurrentSkipListMap<String, List<ItemSecuencialComprobanteValidacion>>();
        String sqlTransacciones = " SELECT dc.NOMBRE_DETALLE_CATALOGO, dc.VALOR_CATALOGO,dc.ORDEN,dc.ACTIVO FROM "
                + "RIG_DETALLE_CATALOGO dc, RIG_CATALOGO_TIPO ct WHERE ct.nemonico='TIPOTRANS' and dc.codigo_catalogo_tipo= ct.codigo_catalogo_tipo and dc.ACTIVO='ACT' order by dc.ORDEN ";
        psTransacciones = conexion.prepareStatement(sqlTransacciones);
        rsTransacciones = psTransacciones.executeQuery();
        // GROUP BY over every selected column removes duplicate rows. For example, two sequences
        // of the same transaction type that both link voucher 01 with the same dates yield a
        // single item. Items built here carry no sequence or link code.
        String sqlComprobantes = " SELECT CT.CODIGO_TIPO_COMPROBANTE , TD.DESCRIPCION, ST.CODIGO_TIPO_TRANSACCION, CT.FECHA_DESDE, CT.FECHA_HASTA "
                + " FROM IVA_SECUENCIALES_TRANSACCIONES ST,IVA_COMPROBANTES_TRANSACCIONES CT, ADM_TIPOS_DOCUMENTOS TD "
                + "WHERE ST.CODIGO_SECUENC_TRANS=CT.CODIGO_SECUENC_TRANS and TD.CODIGO=CT.CODIGO_TIPO_COMPROBANTE and ST.CODIGO_TIPO_TRANSACCION=? "
                + "and CT.ESTADO='A' and TD.ACTIVO='S' GROUP BY CT.CODIGO_TIPO_COMPROBANTE,TD.DESCRIPCION,ST.CODIGO_TIPO_TRANSACCION, CT.FECHA_DESDE, CT.FECHA_HASTA ORDER BY CT.CODIGO_TIPO_COMPROBANTE";
        while (rsTransacciones.next()) {
            psComprobantesTrans = conexion.prepareStatement(sqlComprobantes);
            String codigoTransaccion = rsTransacciones.getString("VALOR_CATALOGO");
            //Seteo el codigo de la transaccion para la consulta de la transaccion
            psComprobantesTrans.setString(1, codigoTransaccion);
            rsComprobantesTrans = psComprobantesTrans.executeQuery();
            // A fresh list is created per type, so a type with no active vouchers still maps to an
            // empty list instead of being absent.
            List<ItemSecuencialComprobanteValidacion> listaItems = new CopyOnWriteArrayList<ItemSecuencialComprobanteValidacion>();
            while (rsComprobantesTrans.next()) {
                String codigoComprobante = rsComprobantesTrans.getString("CODIGO_TIPO_COMPROBANTE");
                String codigoTrans = rsComprobantesTrans.getString("CODIGO_TIPO_TRANSACCION");
                String descripcionComprobante = rsComprobantesTrans.getString("DESCRIPCION");
                Date fechaDesde = rsComprobantesTrans.getDate("FECHA_DESDE");
                Date fechaHasta = rsComprobantesTrans.getDate("FECHA_HASTA");
                ItemSecuencialComprobanteValidacion item = new ItemSecuencialComprobanteValidacion();
                item.setCodigoTipoComprobante(codigoComprobante);
                item.setCodigoTipoTransaccion(codigoTrans);
                item.setDescripcionComprobante(descripcionComprobante);
                item.setFechaDesde(fechaDesde);
                item.setFechaHasta(fechaHasta);
                listaItems.add(item);
            }
            // A repeated VALOR_CATALOGO replaces the list stored for it earlier.
            mapaResultado.put(codigoTransaccion, listaItems);
            // Cada iteración abre su propia consulta; se cierra antes de la siguiente
            ConexionUtils.cerrarResultSet(rsComprobantesTrans);
            ConexionUtils.cerrarStatement(psComprobantesTrans);
        }
        ConexionUtils.cerrarResultSet(rsComprobantesTrans);
        ConexionUtils.cerrarStatement(psComprobantesTrans);
        // The outer catalog cursor must stay open for the whole loop, so it can only be closed
        // here.
        ConexionUtils.cerrarResultSet(rsTransacciones);
        ConexionUtils.cerrarStatement(psTransacciones);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }

    /**
     * Método que carga todos los comprobantes con su respectivo secuencial en un Map con clave de
     * codigo secuencial de la transaccion
     * @param conexion
     * @param cerrarConexion
     * @return Map<String, List<ItemSecuencialComprobanteValidacion>>
     * @throws SQLException
     */
    public Map<String, List<ItemSecuencialComprobanteValidacion>> consultarTodosComprobantesPorSecuencialTx(Connection conexion, boolean cerrarConexion) throws SQLException {
        // Uses a single query sorted by sequence code, then splits the rows into per-sequence
        // lists in one pass. Each list is ordered by voucher type.
        String sqlComprobantes = null;
        PreparedStatement psComprobantesTrans = null;
        ResultSet rsComprobantesTrans = null;
        Map<String, List<ItemSecuencialComprobanteValidacion>> mapaResultado = new ConcurrentSkipListMap<String, List<ItemSecuencialComprobanteValidacion>>();
        // listaItems collects the group being built, and codigoSecuencialTxTmp holds the previous
        // row's sequence code, which is null before the first row.
        List<ItemSecuencialComprobanteValidacion> listaItems = new CopyOnWriteArrayList<ItemSecuencialComprobanteValidacion>();
        String codigoSecuencialTxTmp = null;
        // Ordering by CODIGO_SECUENC_TRANS first keeps all rows of one sequence contiguous, which
        // the grouping below depends on. Without it, a code that appeared again later would
        // replace its earlier list.
        sqlComprobantes = " SELECT CT.CODIGO_SECUENC_TRANS, CT.CODIGO_TIPO_COMPROBANTE, TD.DESCRIPCION, ST.CODIGO_TIPO_TRANSACCION, CT.FECHA_DESDE, CT.FECHA_HASTA FROM"
                + " IVA_SECUENCIALES_TRANSACCIONES ST,IVA_COMPROBANTES_TRANSACCIONES CT, ADM_TIPOS_DOCUMENTOS TD"
                + " WHERE ST.CODIGO_SECUENC_TRANS=CT.CODIGO_SECUENC_TRANS"
                + " AND TD.CODIGO=CT.CODIGO_TIPO_COMPROBANTE and CT.ESTADO='A' and TD.ACTIVO='S'"
                + " ORDER BY CT.CODIGO_SECUENC_TRANS,CT.CODIGO_TIPO_COMPROBANTE";
        psComprobantesTrans = conexion.prepareStatement(sqlComprobantes);
        rsComprobantesTrans = psComprobantesTrans.executeQuery();
        while (rsComprobantesTrans.next()) {
            String codigoSecuencialTx = rsComprobantesTrans.getString("CODIGO_SECUENC_TRANS");
            String codigoComprobante = rsComprobantesTrans.getString("CODIGO_TIPO_COMPROBANTE");
            String descripcionComprobante = rsComprobantesTrans.getString("DESCRIPCION");
            String codigoTrans = rsComprobantesTrans.getString("CODIGO_TIPO_TRANSACCION");
            Date fechaDesde = rsComprobantesTrans.getDate("FECHA_DESDE");
            Date fechaHasta = rsComprobantesTrans.getDate("FECHA_HASTA");
            ItemSecuencialComprobanteValidacion item = new ItemSecuencialComprobanteValidacion();
            item.setCodigoTipoComprobante(codigoComprobante);
            item.setCodigoTipoTransaccion(codigoTrans);
            item.setDescripcionComprobante(descripcionComprobante);
            item.setFechaDesde(fechaDesde);
            item.setFechaHasta(fechaHasta);
            // A change of code closes the previous group. For rows S1/a, S1/b, S2/c, the third row
            // finds tmp S1 differing from S2, stores S1 with [a, b] and starts [c] for S2.
            if ((codigoSecuencialTxTmp != null) && (!codigoSecuencialTxTmp.equals(codigoSecuencialTx))) {
                mapaResultado.put(codigoSecuencialTxTmp, listaItems);
                //limpiar
                listaItems = null;
                listaItems = new CopyOnWriteArrayList<ItemSecuencialComprobanteValidacion>();
                listaItems.add(item);
            } else {
                listaItems.add(item);
            }
            // Updated after the branch, so the next row is compared against this row's code.
            codigoSecuencialTxTmp = codigoSecuencialTx;
        }
        // Stores the last group, which the loop never flushes. With no rows the list stays empty,
        // nothing is stored, and the map comes back empty.
        if (!listaItems.isEmpty()) {
            mapaResultado.put(codigoSecuencialTxTmp, listaItems);
        }
        ConexionUtils.cerrarResultSet(rsComprobantesTrans);
        ConexionUtils.cerrarStatement(psComprobantesTrans);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        //Limpiar memoria
        listaItems = null;
        return mapaResultado;
    }
}
