package ec.gob.sri.anexo.catalogo.api.utils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.apache.log4j.Logger;

/**
 * Utilitarios para preparar y cerrar los recursos JDBC de las consultas de catalogos.
 */
public final class ConexionUtils {

    private static final Logger LOGGER = Logger.getLogger(ConexionUtils.class);

    private ConexionUtils() {
    }

    /**
     * Returns null when preparation fails; the error is only logged, so callers must check for
     * null.
     */
    public static PreparedStatement obtenerStatement(Connection conexion, String sql) {
        PreparedStatement statement = null;
        try {
            statement = conexion.prepareStatement(sql);
        } catch (SQLException e) {
            LOGGER.error("Error al preparar la consulta: " + sql, e);
        }
        return statement;
    }

    /**
     * Each cerrar method ignores null and logs and swallows SQLException, so a failed close does
     * not stop the caller from closing the next resource.
     */
    public static void cerrarResultSet(ResultSet rs) {
        if (rs != null) {
            try {
                rs.close();
            } catch (SQLException e) {
                LOGGER.error("Error inesperado al cerrar un ResultSet.", e);
            }
        }
    }

    public static void cerrarStatement(Statement statement) {
        if (statement != null) {
            try {
                statement.close();
            } catch (SQLException e) {
                LOGGER.error("Error inesperado al cerrar un Statement.", e);
            }
        }
    }

    /**
     * Close the connection last, after its ResultSet and Statement.
     */
    public static void cerrarConexion(Connection conexion) {
        if (conexion != null) {
            try {
                conexion.close();
            } catch (SQLException e) {
                LOGGER.error("Error inesperado al cerrar una Connection.", e);
            }
        }
    }
}
