package ec.gob.sri.anexo.catalogo.api.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Utilitarios de fechas para la vigencia de los catalogos.
 */
public final class FechaUtil {

    private FechaUtil() {
    }

    /**
     * A new SimpleDateFormat is made on every call so no instance is shared between threads. Its
     * default lenient parsing rolls out-of-range fields over, for example month 13 into January of
     * the next year.
     */
    public static Date stringADateFecha(String formato, String fecha) throws ParseException {
        return new SimpleDateFormat(formato).parse(fecha);
    }

    /**
     * Verifica si una fecha esta dentro de una vigencia, incluidos sus extremos.
     * Una fecha fin nula indica vigencia abierta.
     */
    public static boolean compararFechasBoolean(Date fecha, Date fechaInicio, Date fechaFin) {
        // Both ends are inclusive: a fecha equal to fechaInicio or to fechaFin matches. A null
        // fecha or fechaInicio throws NullPointerException.
        return !fecha.before(fechaInicio) && (fechaFin == null || !fecha.after(fechaFin));
    }
}
