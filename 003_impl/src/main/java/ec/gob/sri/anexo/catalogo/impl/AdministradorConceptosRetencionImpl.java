/*
 * Loads retention concept rows from four joined administration tables, restricted to form code
 * '03', and turns each row into an ItemConceptosRetencionValidacion. consultarTodos returns the
 * rows as one flat list. consultarMapa and consultarConceptosRetencionPorCasillero first fetch the
 * distinct keys with a private helper, then run one parameterised query per key on the same
 * connection and group the rows by that key in a sorted map. Two further methods load plain
 * code-to-description maps from other tables. Every public method leaves the connection open
 * unless its cerrarConexion flag is true.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.carga.AdministradorGenericoCargaLista;
import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.ItemConceptosRetencionValidacion;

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
 * Administrador de consultas para conceptos de retencion
 */
public class AdministradorConceptosRetencionImpl implements AdministradorGenericoCargaLista<String,ItemConceptosRetencionValidacion> {

    /**
     * Returns one item per joined row, in whatever order the database yields, since the query has
     * no ORDER BY; an empty result gives an empty list, never null.
     */
    @Override
    public List<ItemConceptosRetencionValidacion> consultarTodos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psConceptosRetencion = null;
        ResultSet rsConceptosRetencion = null;
        List<ItemConceptosRetencionValidacion> listaResultado = new ArrayList<ItemConceptosRetencionValidacion>();

        // The implicit inner join pairs each concept field (A, B, C) with every matching
        // percentage row in D, so a concept with several validity periods appears once per period.
        // The CASE forces the percentage to 0 when C.MARCA_PORCENTAJE_LIBRE is 'S': a D.PORCENTAJE
        // of 10 comes back as 0 with mark 'S' and as 10 with any other mark.
        String sqlConceptosRetencion = " SELECT C.NOMBRE_CAMPO, " +
                " CASE  WHEN C.MARCA_PORCENTAJE_LIBRE='S' THEN  0 " +
                " ELSE D.PORCENTAJE " +
                " END  PORCENTAJE, C.NUMERO_CAMPO_ANEXO, " +
                " C.MARCA_PORCENTAJE_LIBRE, D.FECHA_INICIO_VIGENCIA,D.FECHA_FIN_VIGENCIA " +
                " FROM ADM_FORMULARIOS_CAMPOS_CONCEP A, ADM_CONCEPTOS_FORMULARIOS B, ADM_CONCEP_FORMULARIOS_ANEXOS C, ADM_PORCENT_FORMUL_CAMP_CONCEP D" +
                " WHERE B.CODIGO_CONCEPTO_FORMULARIO = A.CODIGO_CONCEPTO_FORMULARIO AND B.CODIGO_FORMULARIO =A.CODIGO_FORMULARIO " +
                " AND A.CODIGO_CONCEPTO_FORMULARIO = C.CODIGO_CONCEPTO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO = C.CODIGO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO_GENERICO = C.CODIGO_FORMULARIO_GENERICO " +
                " AND A.NUMERO_CAMPO = C.NUMERO_CAMPO " +
                " AND A.CODIGO_CONCEPTO_FORMULARIO = D.CODIGO_CONCEPTO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO = D.CODIGO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO_GENERICO = D.CODIGO_FORMULARIO_GENERICO " +
                " AND A.NUMERO_CAMPO = D.NUMERO_CAMPO " +
                " AND A.CODIGO_FORMULARIO ='03'";

        psConceptosRetencion = conexion.prepareStatement(sqlConceptosRetencion);
        rsConceptosRetencion = psConceptosRetencion.executeQuery();

        while (rsConceptosRetencion.next()) {
            String nombre = rsConceptosRetencion.getString("NOMBRE_CAMPO");
            // JDBC getDouble returns 0 for SQL NULL, so a 0.0 here may come from the 'S' mark in
            // the CASE or from a missing percentage.
            double porcentaje = rsConceptosRetencion.getDouble("PORCENTAJE");
            String numeroCampo = rsConceptosRetencion.getString("NUMERO_CAMPO_ANEXO");
            String marcaPorcentaje = rsConceptosRetencion.getString("MARCA_PORCENTAJE_LIBRE");
            // getDate yields java.sql.Date, a subclass of java.util.Date, or null when the
            // validity column is SQL NULL.
            Date fechaInicio = rsConceptosRetencion.getDate("FECHA_INICIO_VIGENCIA");
            Date fechaFin = rsConceptosRetencion.getDate("FECHA_FIN_VIGENCIA");
            ItemConceptosRetencionValidacion item = new ItemConceptosRetencionValidacion(nombre,
                    porcentaje,numeroCampo,marcaPorcentaje,fechaInicio,fechaFin);
            listaResultado.add(item);
        }

        // Result set and statement are closed before the optional connection close; if a
        // SQLException is thrown earlier it propagates to the caller and these lines are not
        // reached.
        ConexionUtils.cerrarResultSet(rsConceptosRetencion);
        ConexionUtils.cerrarStatement(psConceptosRetencion);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return listaResultado;
    }

    /**
     * Groups the same joined rows by C.NUMERO_CAMPO_ANEXO, costing one query for the key list plus
     * one query per key. Each list is ordered by FECHA_INICIO_VIGENCIA descending, and the TreeMap
     * keeps the keys in natural String order.
     */
    @Override
    public Map<String,List<ItemConceptosRetencionValidacion>> consultarMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psConceptosRetencion = null;
        ResultSet rsConceptosRetencion = null;
        // The helper is called with false because the same connection is reused by every per-key
        // query that follows.
        List<String> listaNumerosCampo = getNumerosCampoAnexo(conexion,false);
        Map<String,List<ItemConceptosRetencionValidacion>> mapaResultado = new TreeMap<>();

        // With no keys no query runs and an empty map is returned; the connection is still closed
        // at the end when the flag is true.
        if(listaNumerosCampo!=null && !listaNumerosCampo.isEmpty()) {
            for (String numeroCampo : listaNumerosCampo) {
                // Same join and CASE as consultarTodos, narrowed to one annex field number through
                // the bind parameter and sorted so the most recent start of validity comes first
                // in each list.
                String sqlConceptosRetencion = new StringBuilder()
                        .append(" SELECT C.NOMBRE_CAMPO, " )
                        .append(" CASE  WHEN C.MARCA_PORCENTAJE_LIBRE='S' THEN  0 " )
                        .append(" ELSE D.PORCENTAJE " )
                        .append(" END  PORCENTAJE, C.NUMERO_CAMPO_ANEXO, ")
                        .append(" C.MARCA_PORCENTAJE_LIBRE, D.FECHA_INICIO_VIGENCIA,D.FECHA_FIN_VIGENCIA " )
                        .append(" FROM ADM_FORMULARIOS_CAMPOS_CONCEP A, ADM_CONCEPTOS_FORMULARIOS B, ADM_CONCEP_FORMULARIOS_ANEXOS C, ADM_PORCENT_FORMUL_CAMP_CONCEP D")
                        .append(" WHERE  C.NUMERO_CAMPO_ANEXO = ?")
                        .append(" AND A.CODIGO_FORMULARIO ='03' ")
                        .append(" AND B.CODIGO_CONCEPTO_FORMULARIO = A.CODIGO_CONCEPTO_FORMULARIO ")
                        .append(" AND B.CODIGO_FORMULARIO =A.CODIGO_FORMULARIO " )
                        .append(" AND A.CODIGO_CONCEPTO_FORMULARIO = C.CODIGO_CONCEPTO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO = C.CODIGO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO_GENERICO = C.CODIGO_FORMULARIO_GENERICO " )
                        .append(" AND A.NUMERO_CAMPO = C.NUMERO_CAMPO " )
                        .append(" AND A.CODIGO_CONCEPTO_FORMULARIO = D.CODIGO_CONCEPTO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO = D.CODIGO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO_GENERICO = D.CODIGO_FORMULARIO_GENERICO " )
                        .append(" AND A.NUMERO_CAMPO = D.NUMERO_CAMPO").append(" ORDER BY D.FECHA_INICIO_VIGENCIA DESC")
                        .toString();


                psConceptosRetencion = conexion.prepareStatement(sqlConceptosRetencion);
                // The key is bound as a parameter rather than concatenated into the SQL text.
                psConceptosRetencion.setString(1, numeroCampo);
                rsConceptosRetencion = psConceptosRetencion.executeQuery();

                // A fresh list per key keeps the groups separate; a key whose query matches no
                // rows still gets an empty list in the map.
                List<ItemConceptosRetencionValidacion> listaValoresNumeroCampo = new ArrayList<>();
                while (rsConceptosRetencion.next()) {
                    String nombre = rsConceptosRetencion.getString("NOMBRE_CAMPO");
                    double porcentaje = rsConceptosRetencion.getDouble("PORCENTAJE");
                    String numeroCampoItem = rsConceptosRetencion.getString("NUMERO_CAMPO_ANEXO");
                    String marcaPorcentaje = rsConceptosRetencion.getString("MARCA_PORCENTAJE_LIBRE");
                    Date fechaInicio = rsConceptosRetencion.getDate("FECHA_INICIO_VIGENCIA");
                    Date fechaFin = rsConceptosRetencion.getDate("FECHA_FIN_VIGENCIA");
                    ItemConceptosRetencionValidacion item = new ItemConceptosRetencionValidacion(nombre,
                            porcentaje, numeroCampoItem,marcaPorcentaje,fechaInicio,fechaFin);
                    listaValoresNumeroCampo.add(item);

                }
                // The keys come from a DISTINCT query, so each key is put once and no list is
                // replaced. A null key would make TreeMap throw NullPointerException under natural
                // ordering.
                mapaResultado.put(numeroCampo,listaValoresNumeroCampo);
                // Cada iteración abre su propia consulta; se cierra antes de la siguiente
                ConexionUtils.cerrarResultSet(rsConceptosRetencion);
                ConexionUtils.cerrarStatement(psConceptosRetencion);
            }
        }

        // These run once more on the last iteration's result set and statement, which the loop has
        // already passed to the close helpers; both stay null when the key list is empty.
        ConexionUtils.cerrarResultSet(rsConceptosRetencion);
        ConexionUtils.cerrarStatement(psConceptosRetencion);
        
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return mapaResultado;
    }

    /**
     * Returns the distinct C.NUMERO_CAMPO_ANEXO values that have at least one joined row for form
     * code '03'; consultarMapa uses them as its map keys.
     */
    private List<String> getNumerosCampoAnexo(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psNumerosCampo = null;
        ResultSet rsNumerosCampo = null;

        // The join and filter match consultarTodos, so a key is listed only if the per-key query
        // can return at least one row for it; DISTINCT collapses the repeats caused by several
        // percentage rows.
        String sqlNumerosCampo = " SELECT DISTINCT C.NUMERO_CAMPO_ANEXO " +
                " FROM ADM_FORMULARIOS_CAMPOS_CONCEP A, ADM_CONCEPTOS_FORMULARIOS B, ADM_CONCEP_FORMULARIOS_ANEXOS C, ADM_PORCENT_FORMUL_CAMP_CONCEP D " +
                " WHERE B.CODIGO_CONCEPTO_FORMULARIO = A.CODIGO_CONCEPTO_FORMULARIO AND B.CODIGO_FORMULARIO =A.CODIGO_FORMULARIO " +
                " AND A.CODIGO_CONCEPTO_FORMULARIO = C.CODIGO_CONCEPTO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO = C.CODIGO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO_GENERICO = C.CODIGO_FORMULARIO_GENERICO " +
                " AND A.NUMERO_CAMPO = C.NUMERO_CAMPO " +
                " AND A.CODIGO_CONCEPTO_FORMULARIO = D.CODIGO_CONCEPTO_FORMULARIO "+
                " AND A.CODIGO_FORMULARIO = D.CODIGO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO_GENERICO = D.CODIGO_FORMULARIO_GENERICO " +
                " AND A.NUMERO_CAMPO = D.NUMERO_CAMPO " +
                " AND A.CODIGO_FORMULARIO ='03'";

        List<String> numerosCampo = new ArrayList<>();
        psNumerosCampo = conexion.prepareStatement(sqlNumerosCampo);
        rsNumerosCampo = psNumerosCampo.executeQuery();

        while(rsNumerosCampo.next()) {
            String numeroCampo = rsNumerosCampo.getString("NUMERO_CAMPO_ANEXO");
            numerosCampo.add(numeroCampo);
        }

        ConexionUtils.cerrarResultSet(rsNumerosCampo);
        ConexionUtils.cerrarStatement(psNumerosCampo);

        // Callers in this class pass false, so the connection stays open for the per-key queries.
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return numerosCampo;
    }

    /**
     * Same as getNumerosCampoAnexo but returns distinct C.NUMERO_CAMPO values; used only by
     * consultarConceptosRetencionPorCasillero.
     */
    private List<String> getNumerosCampo(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psNumerosCampo = null;
        ResultSet rsNumerosCampo = null;

        String sqlNumerosCampo = " SELECT DISTINCT C.NUMERO_CAMPO " +
                " FROM ADM_FORMULARIOS_CAMPOS_CONCEP A, ADM_CONCEPTOS_FORMULARIOS B, ADM_CONCEP_FORMULARIOS_ANEXOS C, ADM_PORCENT_FORMUL_CAMP_CONCEP D " +
                " WHERE B.CODIGO_CONCEPTO_FORMULARIO = A.CODIGO_CONCEPTO_FORMULARIO AND B.CODIGO_FORMULARIO =A.CODIGO_FORMULARIO " +
                " AND A.CODIGO_CONCEPTO_FORMULARIO = C.CODIGO_CONCEPTO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO = C.CODIGO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO_GENERICO = C.CODIGO_FORMULARIO_GENERICO " +
                " AND A.NUMERO_CAMPO = C.NUMERO_CAMPO " +
                " AND A.CODIGO_CONCEPTO_FORMULARIO = D.CODIGO_CONCEPTO_FORMULARIO "+
                " AND A.CODIGO_FORMULARIO = D.CODIGO_FORMULARIO " +
                " AND A.CODIGO_FORMULARIO_GENERICO = D.CODIGO_FORMULARIO_GENERICO " +
                " AND A.NUMERO_CAMPO = D.NUMERO_CAMPO " +
                " AND A.CODIGO_FORMULARIO ='03'";

        List<String> numerosCampo = new ArrayList<>();
        psNumerosCampo = conexion.prepareStatement(sqlNumerosCampo);
        rsNumerosCampo = psNumerosCampo.executeQuery();

        while(rsNumerosCampo.next()) {
            String numeroCampo = rsNumerosCampo.getString("NUMERO_CAMPO");
            numerosCampo.add(numeroCampo);
        }

        ConexionUtils.cerrarResultSet(rsNumerosCampo);
        ConexionUtils.cerrarStatement(psNumerosCampo);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return numerosCampo;
    }

    /**
     * Like consultarMapa, but groups rows by C.NUMERO_CAMPO instead of the annex number, again
     * with one query per distinct value and lists ordered newest validity first.
     */
    public Map<String,List<ItemConceptosRetencionValidacion>> consultarConceptosRetencionPorCasillero(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psConceptosRetencion = null;
        ResultSet rsConceptosRetencion = null;
        // The connection is kept open here because each per-key query below reuses it.
        List<String> listaNumerosCampo = getNumerosCampo(conexion,false);
        Map<String,List<ItemConceptosRetencionValidacion>> mapaResultado = new TreeMap<>();

        if(listaNumerosCampo!=null && !listaNumerosCampo.isEmpty()) {
            for (String numeroCampo : listaNumerosCampo) {
                // The SQL matches the consultarMapa query except that the bound parameter filters
                // on C.NUMERO_CAMPO.
                String sqlConceptosRetencion = new StringBuilder()
                        .append(" SELECT C.NOMBRE_CAMPO, ")
                        .append(" CASE  WHEN C.MARCA_PORCENTAJE_LIBRE='S' THEN  0 ")
                        .append(" ELSE D.PORCENTAJE ")
                        .append(" END  PORCENTAJE, C.NUMERO_CAMPO_ANEXO, ")
                        .append(" C.MARCA_PORCENTAJE_LIBRE, D.FECHA_INICIO_VIGENCIA,D.FECHA_FIN_VIGENCIA ")
                        .append(" FROM ADM_FORMULARIOS_CAMPOS_CONCEP A, ADM_CONCEPTOS_FORMULARIOS B, ADM_CONCEP_FORMULARIOS_ANEXOS C, ADM_PORCENT_FORMUL_CAMP_CONCEP D")
                        .append(" WHERE B.CODIGO_CONCEPTO_FORMULARIO = A.CODIGO_CONCEPTO_FORMULARIO " )
                        .append(" AND B.CODIGO_FORMULARIO =A.CODIGO_FORMULARIO " )
                        .append(" AND A.CODIGO_CONCEPTO_FORMULARIO = C.CODIGO_CONCEPTO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO = C.CODIGO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO_GENERICO = C.CODIGO_FORMULARIO_GENERICO " )
                        .append(" AND A.NUMERO_CAMPO = C.NUMERO_CAMPO " )
                        .append(" AND A.CODIGO_CONCEPTO_FORMULARIO = D.CODIGO_CONCEPTO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO = D.CODIGO_FORMULARIO " )
                        .append(" AND A.CODIGO_FORMULARIO_GENERICO = D.CODIGO_FORMULARIO_GENERICO ")
                        .append(" AND A.NUMERO_CAMPO = D.NUMERO_CAMPO ")
                        .append(" AND A.CODIGO_FORMULARIO ='03'")
                        .append(" AND C.NUMERO_CAMPO = ?")
                        .append(" ORDER BY D.FECHA_INICIO_VIGENCIA DESC")
                        .toString();


                psConceptosRetencion = conexion.prepareStatement(sqlConceptosRetencion);
                psConceptosRetencion.setString(1, numeroCampo);
                rsConceptosRetencion = psConceptosRetencion.executeQuery();

                List<ItemConceptosRetencionValidacion> listaValoresNumeroCampo = new ArrayList<>();
                while (rsConceptosRetencion.next()) {
                    String nombre = rsConceptosRetencion.getString("NOMBRE_CAMPO");
                    double porcentaje = rsConceptosRetencion.getDouble("PORCENTAJE");
                    // Items carry NUMERO_CAMPO_ANEXO, not the C.NUMERO_CAMPO used as the map key,
                    // so the key and the item's own field number can differ.
                    String numeroCampoItem = rsConceptosRetencion.getString("NUMERO_CAMPO_ANEXO");
                    String marcaPorcentaje = rsConceptosRetencion.getString("MARCA_PORCENTAJE_LIBRE");
                    Date fechaInicio = rsConceptosRetencion.getDate("FECHA_INICIO_VIGENCIA");
                    Date fechaFin = rsConceptosRetencion.getDate("FECHA_FIN_VIGENCIA");
                    ItemConceptosRetencionValidacion item = new ItemConceptosRetencionValidacion(nombre,
                            porcentaje,numeroCampoItem,marcaPorcentaje,fechaInicio,fechaFin);
                    listaValoresNumeroCampo.add(item);

                }

                // Each distinct field number is put once, so no group overwrites another.
                mapaResultado.put(numeroCampo,listaValoresNumeroCampo);
                // Cada iteración abre su propia consulta; se cierra antes de la siguiente
                ConexionUtils.cerrarResultSet(rsConceptosRetencion);
                ConexionUtils.cerrarStatement(psConceptosRetencion);
            }
        }

        ConexionUtils.cerrarResultSet(rsConceptosRetencion);
        ConexionUtils.cerrarStatement(psConceptosRetencion);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return mapaResultado;
    }

    /**
     * Maps each NUMERO_CAMPO_FORMULARIO to its description for the single form version code in the
     * WHERE clause. The ORDER BY has no effect on the result, because the TreeMap re-sorts keys by
     * String order; a repeated field number keeps the description from its last row.
     */
    public Map<String,String> consultarCasilleroFormulario103(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psConceptosRetencion = null;
        ResultSet rsConceptosRetencion = null;
        Map<String,String> mapaResultado = new TreeMap<>();

        String sqlConceptosRetencion = " SELECT C.NUMERO_CAMPO_FORMULARIO, C.DESCRIPCION_CAMPO_FORMULARIO " +
                " FROM VAL_CAMPOS_FORMULARIOS C " +
                " WHERE C.CODIGO_VERSION_FORMULARIO='03201202' " +
                " ORDER BY C.NUMERO_CAMPO_FORMULARIO";

        psConceptosRetencion = conexion.prepareStatement(sqlConceptosRetencion);
        rsConceptosRetencion = psConceptosRetencion.executeQuery();

        while(rsConceptosRetencion.next()) {
            String numeroCampoFormulario = rsConceptosRetencion.getString("NUMERO_CAMPO_FORMULARIO");
            String descripcionNumeroCampoFormulario = rsConceptosRetencion.getString("DESCRIPCION_CAMPO_FORMULARIO");
            mapaResultado.put(numeroCampoFormulario,descripcionNumeroCampoFormulario);
        }

        ConexionUtils.cerrarResultSet(rsConceptosRetencion);
        ConexionUtils.cerrarStatement(psConceptosRetencion);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return mapaResultado;
    }


    /**
     * Maps CODIGO_CREDITO_TRIBUTARIO to DESCRIPCION for every row of IVA_CREDITOS_TRIBUTARIOS,
     * sorted by code. A repeated code keeps the last description read.
     */
    public Map<String,String> consultarSustentos(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psSustentos = null;
        ResultSet rsSustentos = null;
        Map<String,String> mapaResultado = new TreeMap<>();

        // Although SELECT * fetches every column, only the code and description columns are read
        // below.
        String sqlSustentos = " SELECT * FROM IVA_CREDITOS_TRIBUTARIOS";

        psSustentos = conexion.prepareStatement(sqlSustentos);
        rsSustentos = psSustentos.executeQuery();

        while(rsSustentos.next()) {
            String codigoSustento = rsSustentos.getString("CODIGO_CREDITO_TRIBUTARIO");
            String descripcionSustento = rsSustentos.getString("DESCRIPCION");
            mapaResultado.put(codigoSustento,descripcionSustento);
        }

        ConexionUtils.cerrarResultSet(rsSustentos);
        ConexionUtils.cerrarStatement(psSustentos);

        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }

        return mapaResultado;
    }


}
