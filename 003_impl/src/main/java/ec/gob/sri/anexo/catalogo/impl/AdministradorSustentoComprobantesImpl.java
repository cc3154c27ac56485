/*
 * Loads the support (tax credit) codes that apply to each voucher type and transaction sequence,
 * and returns them in three shapes: a flat list, a map keyed by four codes, and lists grouped by
 * voucher type and transaction sequence. Each method runs one join query on the connection the
 * caller passes in and builds an ItemSecuencialSustentoValidacion for each row. Each method then
 * closes the result set and the statement, and closes the connection only when cerrarConexion is
 * true, so a caller can run several loads on one connection. No state is kept between calls.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCarga;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.api.utils.MultiKey;
import ec.gob.sri.anexo.catalogo.modelo.ItemSecuencialSustentoValidacion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds no fields; every method works only with the connection it receives, and the map keys are
 * MultiKey instances built from code strings.
 */
public class AdministradorSustentoComprobantesImpl implements AdministradorGenericoCarga<MultiKey, ItemSecuencialSustentoValidacion> {

    /**
     * Returns one item per row of the join, in whatever order the database gives, since the query
     * has no ORDER BY; an empty join gives an empty list, never null.
     */
    @Override
    public List<ItemSecuencialSustentoValidacion> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;

        List<ItemSecuencialSustentoValidacion> listaResultado = new ArrayList<ItemSecuencialSustentoValidacion>();
        // The comma joins with WHERE predicates drop any voucher row that lacks a matching
        // transaction mapping or tax credit; a voucher type mapped to several transaction
        // sequences yields one row per sequence.
        String sqlSecuencialSustento = " SELECT "
            + "sc.CODIGO_SECUENC_COMPRO, "
            + "sc.CODIGO_TIPO_COMPROBANTE, "
            + " sc.CODIGO_CREDITO_TRIBUTARIO, "
            + " st.codigo_tipo_transaccion, "
            + " sc.ESTADO,"
            + "st.codigo_secuenc_trans, "
            + "ic.descripcion, "
            + "sc.FECHA_DESDE, "
            + "sc.FECHA_HASTA "
            + " FROM IVA_SECUENCIALES_COMPROBANTES sc, "
            + "iva_secuenciales_transacciones st,"
            + "IVA_COMPROBANTES_TRANSACCIONES ct, "
            + "IVA_CREDITOS_TRIBUTARIOS ic "
            + " where "
            + " sc.codigo_tipo_comprobante=ct.codigo_tipo_comprobante "
            + "and st.codigo_secuenc_trans = ct.codigo_secuenc_trans "
            + " and ic.CODIGO_CREDITO_TRIBUTARIO =sc.CODIGO_CREDITO_TRIBUTARIO";

        psSecuencial = conexion.prepareStatement(sqlSecuencialSustento);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            // JDBC column labels are case-insensitive, so the lower-case names here match the
            // upper-case columns in the SELECT.
            String codigoSecuencialTrans = rsSecuencial.getString("codigo_secuenc_trans");
            String codigoTipoComprobante = rsSecuencial.getString("CODIGO_TIPO_COMPROBANTE");
            String codigoSustento = rsSecuencial.getString("CODIGO_CREDITO_TRIBUTARIO");
            String codigoTipoTransaccion = rsSecuencial.getString("codigo_tipo_transaccion");
            String codigoSecuencialSustento = rsSecuencial.getString("CODIGO_SECUENC_COMPRO");
            String estadoSecuencialSustento = rsSecuencial.getString("estado");
            String descripcionSustento = rsSecuencial.getString("descripcion");
            // getDate yields a java.sql.Date, which is a java.util.Date, or null when the column
            // is SQL NULL.
            Date fechaDesde = rsSecuencial.getDate("FECHA_DESDE");
            Date fechaHasta = rsSecuencial.getDate("FECHA_HASTA");

            // The constructor's argument order differs from the SELECT order (transaction sequence
            // first, voucher sequence fifth), so keep it aligned when adding or moving columns.
            ItemSecuencialSustentoValidacion item = new ItemSecuencialSustentoValidacion(codigoSecuencialTrans, codigoTipoComprobante, codigoSustento,
                estadoSecuencialSustento, codigoSecuencialSustento, codigoTipoTransaccion, descripcionSustento, fechaDesde, fechaHasta);
            listaResultado.add(item);
        }

        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);

        // The connection is closed only on request, so the caller stays responsible for it when
        // cerrarConexion is false.
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return listaResultado;
    }

    /**
     * Runs the same join but stores items in a TreeMap keyed by transaction sequence, voucher
     * type, support code and transaction type. Rows that share all four codes but differ in
     * voucher sequence, state or dates collide, and put keeps the last one read. With no
     * comparator, the TreeMap relies on MultiKey's natural ordering for placement and iteration.
     */
    @Override
    public Map<MultiKey, ItemSecuencialSustentoValidacion> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;

        Map<MultiKey, ItemSecuencialSustentoValidacion> mapaResultado = new TreeMap<MultiKey, ItemSecuencialSustentoValidacion>();
        String sqlSecuencialSustento = " SELECT "
            + "sc.CODIGO_SECUENC_COMPRO, "
            + "sc.CODIGO_TIPO_COMPROBANTE, "
            + " sc.CODIGO_CREDITO_TRIBUTARIO, "
            + " st.codigo_tipo_transaccion, "
            + " sc.ESTADO,"
            + "st.codigo_secuenc_trans , "
            + "ic.descripcion, "
            + "sc.FECHA_DESDE, "
            + "sc.FECHA_HASTA "
            + "FROM IVA_SECUENCIALES_COMPROBANTES sc, "
            + "iva_secuenciales_transacciones st,"
            + "IVA_COMPROBANTES_TRANSACCIONES ct, "
            + " IVA_CREDITOS_TRIBUTARIOS ic "
            + " where "
            + " sc.codigo_tipo_comprobante=ct.codigo_tipo_comprobante "
            + "and st.codigo_secuenc_trans = ct.codigo_secuenc_trans "
            + "and ic.CODIGO_CREDITO_TRIBUTARIO = sc.CODIGO_CREDITO_TRIBUTARIO";

        psSecuencial = conexion.prepareStatement(sqlSecuencialSustento);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            String codigoSecuencialTrans = rsSecuencial.getString("codigo_secuenc_trans");
            String codigoTipoComprobante = rsSecuencial.getString("CODIGO_TIPO_COMPROBANTE");
            String codigoSustento = rsSecuencial.getString("CODIGO_CREDITO_TRIBUTARIO");
            String codigoTipoTransaccion = rsSecuencial.getString("codigo_tipo_transaccion");
            String codigoSecuencialSustento = rsSecuencial.getString("CODIGO_SECUENC_COMPRO");
            String estadoSecuencialSustento = rsSecuencial.getString("estado");
            String descripcionSustento = rsSecuencial.getString("descripcion");
            Date fechaDesde = rsSecuencial.getDate("FECHA_DESDE");
            Date fechaHasta = rsSecuencial.getDate("FECHA_HASTA");
            ItemSecuencialSustentoValidacion item = new ItemSecuencialSustentoValidacion(codigoSecuencialTrans, codigoTipoComprobante, codigoSustento,
                estadoSecuencialSustento, codigoSecuencialSustento, codigoTipoTransaccion, descripcionSustento, fechaDesde, fechaHasta);

            // The key order here (transaction sequence first) differs from the grouping method's
            // key (voucher type first), so lookups must build keys in the matching order and
            // arity.
            mapaResultado.put(new MultiKey(
                codigoSecuencialTrans,
                codigoTipoComprobante,
                codigoSustento, codigoTipoTransaccion), item);
        }

        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }

    /**
     * Groups supports by the pair (voucher type, transaction sequence), reading supports from
     * RIG_IVA_SUSTENTO_TRANSACCION instead of the sequential-voucher table. It relies on the
     * query's sort so that all rows of one pair arrive consecutively; each run of equal pairs
     * becomes one list in the map.
     */
    public Map<MultiKey, List<ItemSecuencialSustentoValidacion>> consultarSustentosPorComprobYSecuenTx(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSecuencial = null;
        ResultSet rsSecuencial = null;
        // These hold the pair of the previous row; a null voucher type means no row has been read
        // yet.
        String codigoTipoComprobanteTmp = null;
        String codigoSecuencialTransTmp = null;

        Map<MultiKey, List<ItemSecuencialSustentoValidacion>> mapaResultado = new TreeMap<MultiKey, List<ItemSecuencialSustentoValidacion>>();
        // Collects the rows of the pair currently being read; it is replaced by a fresh list
        // whenever the pair changes.
        List<ItemSecuencialSustentoValidacion> listaSustentosPorComprobYSeqTx = new CopyOnWriteArrayList<ItemSecuencialSustentoValidacion>();

        // The ORDER BY is what makes the grouping loop correct: without it, one pair could appear
        // in several separate runs, and each later put would replace the earlier list for that
        // key.
        String sqlSecuencialSustento = " SELECT "
            + "ICT.CODIGO_TIPO_COMPROBANTE,"
            + "ICT.CODIGO_SECUENC_TRANS,"
            + "RIS.CODIGO_CREDITO_TRIBUTARIO, "
            + "ist.codigo_tipo_transaccion, RIS.ESTADO, ICTS.DESCRIPCION, RIS.FECHA_DESDE,RIS.FECHA_HASTA "
            + "FROM IVA_COMPROBANTES_TRANSACCIONES ICT, RIG_IVA_SUSTENTO_TRANSACCION RIS,  IVA_CREDITOS_TRIBUTARIOS ICTS, iva_secuenciales_transacciones ist "
            + " WHERE "
            + "RIS.CODIGO_COMPROBANTE_TRANSACCION=ICT.CODIGO_COMPROBANTE_TRANSACCION AND "
            + " RIS.CODIGO_CREDITO_TRIBUTARIO=ICTS.CODIGO_CREDITO_TRIBUTARIO AND "
            + "ICT.CODIGO_SECUENC_TRANS= IST.CODIGO_SECUENC_TRANS "
            + " order by ICT.CODIGO_TIPO_COMPROBANTE,ICT.CODIGO_SECUENC_TRANS, RIS.CODIGO_CREDITO_TRIBUTARIO";

        psSecuencial = conexion.prepareStatement(sqlSecuencialSustento);
        rsSecuencial = psSecuencial.executeQuery();
        while (rsSecuencial.next()) {
            String codigoTipoComprobante = rsSecuencial.getString("CODIGO_TIPO_COMPROBANTE");
            String codigoSecuencialTrans = rsSecuencial.getString("CODIGO_SECUENC_TRANS");
            String codigoSustento = rsSecuencial.getString("CODIGO_CREDITO_TRIBUTARIO");
            String codigoTipoTransaccion = rsSecuencial.getString("codigo_tipo_transaccion");
            String estadoSecuencialSustento = rsSecuencial.getString("ESTADO");
            String descripcionSustento = rsSecuencial.getString("DESCRIPCION");
            Date fechaDesde = rsSecuencial.getDate("FECHA_DESDE");
            Date fechaHasta = rsSecuencial.getDate("FECHA_HASTA");
            // Passes null for the voucher sequence because this query has no such column; users of
            // these items must not expect it.
            ItemSecuencialSustentoValidacion item = new ItemSecuencialSustentoValidacion(codigoSecuencialTrans,
                codigoTipoComprobante,
                codigoSustento,
                estadoSecuencialSustento,
                null,
                codigoTipoTransaccion,
                descripcionSustento,
                fechaDesde,
                fechaHasta);
            // A group closes only when a previous row exists and either code changed. Tracing rows
            // (01,1,A), (01,1,B), (01,2,A): the first row adds to the empty list, the second
            // matches and adds, and the third differs, so [A,B] is stored under (01,1) and a new
            // list starts with the third row.
            if (codigoTipoComprobanteTmp != null
                && (!codigoTipoComprobanteTmp.equals(codigoTipoComprobante)
                || !codigoSecuencialTransTmp.equals(codigoSecuencialTrans))) {
                // The stored list is never touched again, because the variable is immediately
                // pointed at a new list.
                mapaResultado.put(new MultiKey(
                    codigoTipoComprobanteTmp,
                    codigoSecuencialTransTmp), listaSustentosPorComprobYSeqTx);
                // colocar a null la lista y liberar memoria
                listaSustentosPorComprobYSeqTx = null;
                // crear nueva lista
                listaSustentosPorComprobYSeqTx = new CopyOnWriteArrayList<ItemSecuencialSustentoValidacion>();
                // The row that triggered the switch is the first member of the new group, so it is
                // not lost.
                listaSustentosPorComprobYSeqTx.add(item);
            } else {
                listaSustentosPorComprobYSeqTx.add(item);
            }
            // Updated after both branches so the next row is compared with this one.
            codigoTipoComprobanteTmp = codigoTipoComprobante;
            codigoSecuencialTransTmp = codigoSecuencialTrans;
        }
        // Ingresar la ultima lista
        if (!listaSustentosPorComprobYSeqTx.isEmpty()) {
            // The loop only stores a group when a different pair follows it, so the final group is
            // still open here. With no rows, the list stays empty and the null pair is never used
            // as a key.
            mapaResultado.put(new MultiKey(
                codigoTipoComprobanteTmp,
                codigoSecuencialTransTmp),
                listaSustentosPorComprobYSeqTx);
        }

        ConexionUtils.cerrarResultSet(rsSecuencial);
        ConexionUtils.cerrarStatement(psSecuencial);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        // Only drops the local reference; the map still holds every list, including this last one.
        listaSustentosPorComprobYSeqTx = null;
        return mapaResultado;
    }
}
