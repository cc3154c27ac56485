package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Despite the class name, this maps to IVA_SECUENCIALES_COMPROBANTES.
 */
@Entity
@Table(name = "IVA_SECUENCIALES_COMPROBANTES")
public class SustentoComprobantes implements Serializable {
	private static final long serialVersionUID = 1L;
	@Id
	@Column(name="CODIGO_SECUENC_COMPRO")
	private String codigoSecuencComp;
	/**
	 * The field carries a sustento name but is stored in CODIGO_CREDITO_TRIBUTARIO. Trace it in
	 * SQL by the column name.
	 */
	@Column(name="CODIGO_CREDITO_TRIBUTARIO")
	private String codigoSustentoTributario;
	@Column(name="CODIGO_TIPO_COMPROBANTE")
	private String codigoTipoComprobante;
	private String estado;
	
	
	
	/**
	 * @param codigoSecuencComp
	 * @param codigoSustentoTributario
	 * @param codigoTipoComprobante
	 * @param estado
	 */
	public SustentoComprobantes(String codigoSecuencComp,
			String codigoSustentoTributario, String codigoTipoComprobante,
			String estado) {
		super();
		this.codigoSecuencComp = codigoSecuencComp;
		this.codigoSustentoTributario = codigoSustentoTributario;
		this.codigoTipoComprobante = codigoTipoComprobante;
		this.estado = estado;
	}

	/**
	 * JPA needs this to load rows; the four-argument constructor cannot serve instead.
	 */
	public SustentoComprobantes() {
	}
	/**
	 * @return the codigoSecuencComp
	 */
	public String getCodigoSecuencComp() {
		return codigoSecuencComp;
	}
	/**
	 * @param codigoSecuencComp the codigoSecuencComp to set
	 */
	public void setCodigoSecuencComp(String codigoSecuencComp) {
		this.codigoSecuencComp = codigoSecuencComp;
	}
	/**
	 * @return the codigoSustentoTributario
	 */
	public String getCodigoSustentoTributario() {
		return codigoSustentoTributario;
	}
	/**
	 * @param codigoSustentoTributario the codigoSustentoTributario to set
	 */
	public void setCodigoSustentoTributario(String codigoSustentoTributario) {
		this.codigoSustentoTributario = codigoSustentoTributario;
	}
	/**
	 * @return the codigoTipoComprobante
	 */
	public String getCodigoTipoComprobante() {
		return codigoTipoComprobante;
	}
	/**
	 * @param codigoTipoComprobante the codigoTipoComprobante to set
	 */
	public void setCodigoTipoComprobante(String codigoTipoComprobante) {
		this.codigoTipoComprobante = codigoTipoComprobante;
	}
	/**
	 * @return the estado
	 */
	public String getEstado() {
		return estado;
	}
	/**
	 * @param estado the estado to set
	 */
	public void setEstado(String estado) {
		this.estado = estado;
	}
	
		
}
