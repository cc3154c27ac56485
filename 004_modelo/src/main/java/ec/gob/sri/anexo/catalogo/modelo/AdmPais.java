package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

public class AdmPais implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codigo;
	private String descripcion;

	public AdmPais(String codigo, String descripcion) {
		super();
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

}
