package ec.gob.sri.anexo.catalogo.modelo.enums;

/**
 * Estado de los registros de catalogos.
 */
public enum EstadoEnum {
	/**
	 * The name matches the estado value 'ACT' that catalog queries filter on.
	 */
	ACT
}
