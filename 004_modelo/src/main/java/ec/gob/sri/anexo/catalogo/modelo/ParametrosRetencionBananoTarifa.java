/*
 * Holds one banana withholding rate tier: a BigDecimal tarifa that applies between a minimum and a
 * maximum box count, tied to a field number and identified by a parameter code. Values are fixed
 * by the constructor, and the class offers getters but no setters.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import ec.gob.sri.anexo.catalogo.modelo.enums.EstadoEnum;

import java.io.Serializable;
import java.math.BigDecimal;

public class ParametrosRetencionBananoTarifa implements Serializable {

	private static final long serialVersionUID = 1L;
	private Long codigoParametroRetBanano;
	private BigDecimal tarifa;
	/**
	 * Both box-count bounds are boxed Longs, so either may be null; null-check them before
	 * unboxing to compare against a count.
	 */
	private Long numeroMinimoCajas;
	private Long numeroMaximoCajas;
	private String numeroCampo;
	private EstadoEnum estado;

	public BigDecimal getTarifa() {
		return tarifa;
	}

	public ParametrosRetencionBananoTarifa(Long codigoParametroRetBanano, BigDecimal tarifa, Long numeroMinimoCajas,
			Long numeroMaximoCajas, String numeroCampo) {
		super();
		this.codigoParametroRetBanano = codigoParametroRetBanano;
		this.tarifa = tarifa;
		this.numeroMinimoCajas = numeroMinimoCajas;
		this.numeroMaximoCajas = numeroMaximoCajas;
		this.numeroCampo = numeroCampo;
	}

	public Long getCodigoParametroRetBanano() {
		return codigoParametroRetBanano;
	}

	public Long getNumeroMinimoCajas() {
		return numeroMinimoCajas;
	}

	public Long getNumeroMaximoCajas() {
		return numeroMaximoCajas;
	}

	public String getNumeroCampo() {
		return numeroCampo;
	}

	public EstadoEnum getEstado() {
		return estado;
	}

}
