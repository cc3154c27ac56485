package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * Error al crear la instancia unica de un administrador de catalogos.
 */
public class InstaciacionExcepcion extends Exception {

    /**
     * Fixed UID so serialized forms stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public InstaciacionExcepcion(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
