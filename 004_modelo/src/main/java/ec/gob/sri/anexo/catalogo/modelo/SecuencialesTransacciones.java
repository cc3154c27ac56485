/*
 * JPA entity that maps each row of IVA_SECUENCIALES_TRANSACCIONES to a bean with three string
 * columns, keyed by CODIGO_SECUENC_TRANS. Instances are built either by the persistence provider
 * through the no-argument constructor plus field access, or by callers with all three values at
 * once.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "IVA_SECUENCIALES_TRANSACCIONES")
public class SecuencialesTransacciones implements Serializable {
	/**
	 * Fixed at 1L, so serialized instances stay compatible only while this value is left
	 * unchanged.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The key has no generation strategy, so a caller must assign it before persisting.
	 */
	@Id
	@Column(name="CODIGO_SECUENC_TRANS")
	private String codigoSecuencTrans;
	@Column(name="CODIGO_IDENTIFICACION")
	private String codigoIdentificacion;
	@Column(name="CODIGO_TIPO_TRANSACCION")
	private String codigoTipoTransaccion;
	

	/**
	 * @param codigoSecuencTrans
	 * @param codigoIdentificacion
	 * @param codigoTipoTransaccion
	 */
	public SecuencialesTransacciones(String codigoSecuencTrans,
			String codigoIdentificacion, String codigoTipoTransaccion) {
		super();
		this.codigoSecuencTrans = codigoSecuencTrans;
		this.codigoIdentificacion = codigoIdentificacion;
		this.codigoTipoTransaccion = codigoTipoTransaccion;
	}

	/**
	 * JPA needs this no-argument constructor to create instances when loading rows.
	 */
	public SecuencialesTransacciones() {
	}
	/**
	 * @return the codigoSecuencTrans
	 */
	public String getCodigoSecuencTrans() {
		return codigoSecuencTrans;
	}
	/**
	 * @param codigoSecuencTrans the codigoSecuencTrans to set
	 */
	public void setCodigoSecuencTrans(String codigoSecuencTrans) {
		// JPA does not support changing the identifier of a managed entity.
		this.codigoSecuencTrans = codigoSecuencTrans;
	}
	/**
	 * @return the codigoIdentificacion
	 */
	public String getCodigoIdentificacion() {
		return codigoIdentificacion;
	}
	/**
	 * @param codigoIdentificacion the codigoIdentificacion to set
	 */
	public void setCodigoIdentificacion(String codigoIdentificacion) {
		this.codigoIdentificacion = codigoIdentificacion;
	}
	/**
	 * @return the codigoTipoTransaccion
	 */
	public String getCodigoTipoTransaccion() {
		return codigoTipoTransaccion;
	}
	/**
	 * @param codigoTipoTransaccion the codigoTipoTransaccion to set
	 */
	public void setCodigoTipoTransaccion(String codigoTipoTransaccion) {
		this.codigoTipoTransaccion = codigoTipoTransaccion;
	}
	
	
	
}
