package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

public class AdmUbicacionesGeograficas implements Serializable {

	private static final long serialVersionUID = 1L;
	private String codigo;
	private String descripcion;
	private String codigoPadre;
	/**
	 * Stays 0 until setNivel is called.
	 */
	private int nivel;
	private String estado;

	public String getCodigo() {
		return codigo;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	public void setCodigoPadre(String codigoPadre) {
		this.codigoPadre = codigoPadre;
	}

	public void setNivel(int nivel) {
		this.nivel = nivel;
	}

	public void setEstado(String estado) {
		this.estado = estado;
	}

}
