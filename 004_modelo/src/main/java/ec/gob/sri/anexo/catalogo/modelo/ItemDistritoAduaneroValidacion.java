package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

public class ItemDistritoAduaneroValidacion implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codigo;
	private String nombre;

	public ItemDistritoAduaneroValidacion(String codigo, String nombre) {
		super();
		this.codigo = codigo;
		this.nombre = nombre;
	}

}
