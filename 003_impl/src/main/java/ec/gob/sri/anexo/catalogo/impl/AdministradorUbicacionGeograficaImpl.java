/*
 * Static lookups over ADM_UBICACIONES_GEOGRAFICAS, whose rows form a hierarchy of locations linked
 * by CODIGO_PADRE and ranked by NIVEL. Queries filter by level, parent, or code, or take all rows.
 * They share obtenerUbicacion to turn the current row into an AdmUbicacionesGeograficas. Most
 * methods close the result set and statement, then close the connection only when cerrarConexion
 * is true; verificarUbicacionPorCodigo always closes it.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;
import ec.gob.sri.anexo.catalogo.modelo.AdmUbicacionesGeograficas;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The final modifier and private constructor allow only static use.
 */
public final class AdministradorUbicacionGeograficaImpl {

    private AdministradorUbicacionGeograficaImpl() {
    }

    /**
     * The level is bound as an int parameter; rows come back in database order, and an unmatched
     * level gives an empty list.
     */
    public static List<AdmUbicacionesGeograficas> consultarPorNivel(Connection conexion, int nivel, boolean cerrarConexion) throws SQLException {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;

        List<AdmUbicacionesGeograficas> listaResultado = new ArrayList<AdmUbicacionesGeograficas>();
        String sqlUbicaciones = " SELECT CODIGO, DESCRIPCION,CODIGO_PADRE, NIVEL, ESTADO " + " FROM ADM_UBICACIONES_GEOGRAFICAS WHERE NIVEL= ?";

        psUbicaciones = conexion.prepareStatement(sqlUbicaciones);
        psUbicaciones.setInt(1, nivel);

        rsUbicaciones = psUbicaciones.executeQuery();
        while (rsUbicaciones.next()) {
            AdmUbicacionesGeograficas ubicacion = obtenerUbicacion(rsUbicaciones);
            listaResultado.add(ubicacion);
        }

        ConexionUtils.cerrarResultSet(rsUbicaciones);
        ConexionUtils.cerrarStatement(psUbicaciones);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    /**
     * Reads the current row only and never calls next(), so the caller must have positioned the
     * cursor. It reads by column label, so any query passed in must select all five columns.
     * getInt returns 0 when NIVEL is SQL NULL.
     */
    public static AdmUbicacionesGeograficas obtenerUbicacion(ResultSet rsUbicaciones) throws SQLException {
        AdmUbicacionesGeograficas ubicacion = new AdmUbicacionesGeograficas();
        String codigo = rsUbicaciones.getString("CODIGO");
        String descripcion = rsUbicaciones.getString("DESCRIPCION");
        String codigoPadre = rsUbicaciones.getString("CODIGO_PADRE");
        int nivelResultado = rsUbicaciones.getInt("NIVEL");
        String estado = rsUbicaciones.getString("ESTADO");

        ubicacion.setCodigo(codigo);
        ubicacion.setDescripcion(descripcion);
        ubicacion.setCodigoPadre(codigoPadre);
        ubicacion.setNivel(nivelResultado);
        ubicacion.setEstado(estado);
        return ubicacion;
    }

    /**
     * Loads every location with no filter or sort; the result grows with the table.
     */
    public static List<AdmUbicacionesGeograficas> consultarTodas(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;

        List<AdmUbicacionesGeograficas> listaResultado = new ArrayList<AdmUbicacionesGeograficas>();
        String sqlUbicaciones = " SELECT CODIGO, DESCRIPCION,CODIGO_PADRE, NIVEL, ESTADO " + " FROM ADM_UBICACIONES_GEOGRAFICAS ";

        psUbicaciones = conexion.prepareStatement(sqlUbicaciones);
        rsUbicaciones = psUbicaciones.executeQuery();
        while (rsUbicaciones.next()) {
            AdmUbicacionesGeograficas ubicacion = obtenerUbicacion(rsUbicaciones);
            listaResultado.add(ubicacion);
        }

        ConexionUtils.cerrarResultSet(rsUbicaciones);
        ConexionUtils.cerrarStatement(psUbicaciones);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    /**
     * Selects only CODIGO and maps each code to itself, so the map serves as a sorted set of codes
     * for membership checks; duplicate codes collapse into one entry.
     */
    public static Map<String, String> consultarTodasMapa(Connection conexion, boolean cerrarConexion) throws SQLException {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;

        Map<String, String> mapaResultado = new TreeMap<String, String>();

        String sqlUbicaciones = " SELECT CODIGO  FROM ADM_UBICACIONES_GEOGRAFICAS ";

        psUbicaciones = conexion.prepareStatement(sqlUbicaciones);
        rsUbicaciones = psUbicaciones.executeQuery();
        while (rsUbicaciones.next()) {
            String codigo = rsUbicaciones.getString("CODIGO");
            mapaResultado.put(codigo, codigo);
        }

        ConexionUtils.cerrarResultSet(rsUbicaciones);
        ConexionUtils.cerrarStatement(psUbicaciones);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return mapaResultado;
    }

    /**
     * Returns the direct children of codigoPadre only, one level down, not the whole subtree; an
     * unknown parent gives an empty list.
     */
    public static List<AdmUbicacionesGeograficas> consultarHijos(Connection conexion, String codigoPadre, boolean cerrarConexion) throws
                                                                                                                               SQLException {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;

        List<AdmUbicacionesGeograficas> listaResultado = new ArrayList<AdmUbicacionesGeograficas>();
        String sqlUbicacionesHijas = " SELECT CODIGO, DESCRIPCION,CODIGO_PADRE, NIVEL, ESTADO " + " FROM ADM_UBICACIONES_GEOGRAFICAS WHERE CODIGO_PADRE= ?";

        psUbicaciones = conexion.prepareStatement(sqlUbicacionesHijas);
        psUbicaciones.setString(1, codigoPadre);

        rsUbicaciones = psUbicaciones.executeQuery();
        while (rsUbicaciones.next()) {
            AdmUbicacionesGeograficas ubicacion = obtenerUbicacion(rsUbicaciones);
            listaResultado.add(ubicacion);
        }

        ConexionUtils.cerrarResultSet(rsUbicaciones);
        ConexionUtils.cerrarStatement(psUbicaciones);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return listaResultado;
    }

    /**
     * Returns null when no row matches the code.
     */
    public static AdmUbicacionesGeograficas consultarUbicacionPorCodigo(Connection conexion, String codigo, boolean cerrarConexion) throws
                                                                                                                                       SQLException {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;

        AdmUbicacionesGeograficas ubicacion = null;
        String sqlUbicacion = " SELECT CODIGO, DESCRIPCION, CODIGO_PADRE, NIVEL, ESTADO " + " FROM ADM_UBICACIONES_GEOGRAFICAS WHERE CODIGO= ?";
        psUbicaciones = conexion.prepareStatement(sqlUbicacion);
        psUbicaciones.setString(1, codigo);

        rsUbicaciones = psUbicaciones.executeQuery();
        // If several rows share the code, each overwrites the previous one, so the last row read
        // is returned.
        while (rsUbicaciones.next()) {
            ubicacion = obtenerUbicacion(rsUbicaciones);
        }

        ConexionUtils.cerrarResultSet(rsUbicaciones);
        ConexionUtils.cerrarStatement(psUbicaciones);
        if (cerrarConexion) {
            ConexionUtils.cerrarConexion(conexion);
        }
        return ubicacion;
    }

    /**
     * Returns true when at least one row has the code. The query yields the literal 'EXISTE' per
     * match, and resultado starts as "" so no match compares false.
     */
    public static boolean verificarUbicacionPorCodigo(Connection conexion, String codigo) throws SQLException {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;
        String resultado = "";
        String sqlVerificacion = " SELECT 'EXISTE' VERIFICACION  FROM ADM_UBICACIONES_GEOGRAFICAS WHERE CODIGO= ?";
        psUbicaciones = conexion.prepareStatement(sqlVerificacion);
        psUbicaciones.setString(1, codigo);

        rsUbicaciones = psUbicaciones.executeQuery();
        while (rsUbicaciones.next()) {
            resultado = rsUbicaciones.getString("VERIFICACION");
        }

        ConexionUtils.cerrarResultSet(rsUbicaciones);
        ConexionUtils.cerrarStatement(psUbicaciones);
        // Unlike the other methods here, the connection is closed unconditionally, so a caller
        // cannot reuse it after this check.
        ConexionUtils.cerrarConexion(conexion);

        return "EXISTE".equals(resultado);
    }
}
