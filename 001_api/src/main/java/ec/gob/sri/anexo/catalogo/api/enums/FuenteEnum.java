package ec.gob.sri.anexo.catalogo.api.enums;

/**
 * Origen de los datos de catalogos: el servidor del SRI o la base local del DIMM.
 * Cada fuente conoce la expresion de la fecha actual en su base de datos.
 */
public enum FuenteEnum {

    /**
     * Despite the field name, each value is SQL text for the current date, not a date pattern;
     * CURRENT_DATE is standard SQL.
     */
    SERVIDOR("SYSDATE"),

    DIMM("CURRENT_DATE");

    private final String formatoFechaActual;

    private FuenteEnum(String formatoFechaActual) {
        this.formatoFechaActual = formatoFechaActual;
    }

    public String getFormatoFechaActual() {
        return formatoFechaActual;
    }
}
