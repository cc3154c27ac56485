package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Calendar;

/**
 * One dividend withholding tramo: a base range, a fixed withholding on the basic fraction, and a
 * percentage.
 */
public class ItemRetencionDividendos implements Serializable {

	private static final long serialVersionUID = 1L;
	private BigDecimal fraccionBasica;
	private BigDecimal excesoHasta;
	private BigDecimal retencionSobreFraccionBasica;
	private BigDecimal porcentajeDeRetencion;
	private Calendar fechaDesde;
	private Calendar fechaHasta;

	public ItemRetencionDividendos(BigDecimal fraccionBasica, BigDecimal excesoHasta,
			BigDecimal retencionSobreFraccionBasica, BigDecimal porcentajeDeRetencion, Calendar fechaDesde,
			Calendar fechaHasta) {
		super();
		this.fraccionBasica = fraccionBasica;
		this.excesoHasta = excesoHasta;
		this.retencionSobreFraccionBasica = retencionSobreFraccionBasica;
		this.porcentajeDeRetencion = porcentajeDeRetencion;
		// fechaHasta is null when the tramo has no end date. Both calendars are kept as the same
		// instances that were passed in.
		this.fechaDesde = fechaDesde;
		this.fechaHasta = fechaHasta;
	}

	public BigDecimal getFraccionBasica() {
		return fraccionBasica;
	}

	public BigDecimal getExcesoHasta() {
		return excesoHasta;
	}

	public BigDecimal getRetencionSobreFraccionBasica() {
		return retencionSobreFraccionBasica;
	}

	public BigDecimal getPorcentajeDeRetencion() {
		return porcentajeDeRetencion;
	}

	public Calendar getFechaDesde() {
		return fechaDesde;
	}

	public Calendar getFechaHasta() {
		return fechaHasta;
	}

}
