package ec.gob.sri.anexo.catalogo.api.excepciones;

/**
 * Error al obtener un objeto del cache de catalogos con los datos enviados.
 */
public class GetObjetoException extends Exception {

    /**
     * Only the fixed UID is kept, so serialized forms stay compatible while the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    public GetObjetoException() {
        super();
    }

    public GetObjetoException(String mensaje, Throwable causa) {
        super(mensaje, causa);
    }
}
