/*
 * Checks whether a geographic location code exists. Each call gets its own connection from the
 * injected DataSource and releases it in a finally block, and SQL errors are logged and reported
 * as false.
 */
package ec.gob.sri.anexo.catalogo.impl;

import ec.gob.sri.anexo.catalogo.api.utils.ConexionUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.DataSource;

import org.apache.log4j.Logger;

public class AdministradorUbicacionGeograficaServidorImpl {
    private static final Logger LOGGER = Logger.getLogger(AdministradorUbicacionGeograficaServidorImpl.class);

    /**
     * Set once in the constructor; every call draws a new connection from it.
     */
    private final DataSource datasource;

    public AdministradorUbicacionGeograficaServidorImpl(DataSource datasource) {
        this.datasource = datasource;
    }

    /**
     * Returns true only when the query returns a row for the code; no match and a failed query
     * both return false.
     */
    public boolean verificarUbicacionPorCodigo(String codigo) {
        PreparedStatement psUbicaciones = null;
        ResultSet rsUbicaciones = null;
        String resultado = "";
        Connection conexion = null;
        String sqlVerificacion = " SELECT 'EXISTE' VERIFICACION  FROM ADM_UBICACIONES_GEOGRAFICAS WHERE CODIGO= ?";
        try {
            conexion = datasource.getConnection();
            psUbicaciones = conexion.prepareStatement(sqlVerificacion);
            psUbicaciones.setString(1, codigo);

            rsUbicaciones = psUbicaciones.executeQuery();
            while (rsUbicaciones.next()) {
                resultado = rsUbicaciones.getString("VERIFICACION");
            }
        } catch (SQLException e) {
            // The exception is logged, not rethrown, so a database failure reads the same as an
            // unknown code.
            LOGGER.error(e);
        } finally {
            // The finally block runs on success and on failure, releasing whatever was opened.
            ConexionUtils.cerrarResultSet(rsUbicaciones);
            ConexionUtils.cerrarStatement(psUbicaciones);
            ConexionUtils.cerrarConexion(conexion);
        }
        return "EXISTE".equals(resultado);
    }
}
