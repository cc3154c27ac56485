package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.util.Date;

public class ItemComprobantesValidacion implements Serializable {

	private static final long serialVersionUID = 1L;
	private int codigo;
	private String descripcion;
	private String activo;
	private Date fechaValidez;
	private Date fechaDesde;
	private Date fechaHasta;

	/**
	 * The dates are stored as the same instances that were passed in, so later changes to them by
	 * the caller show here.
	 */
	public ItemComprobantesValidacion(int codigo, String descripcion, String activo, Date fechaValidez,
			Date fechaDesde, Date fechaHasta) {
		super();
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.activo = activo;
		this.fechaValidez = fechaValidez;
		this.fechaDesde = fechaDesde;
		this.fechaHasta = fechaHasta;
	}

	public int getCodigo() {
		return codigo;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public Date getFechaDesde() {
		return fechaDesde;
	}

	public Date getFechaHasta() {
		return fechaHasta;
	}

}
