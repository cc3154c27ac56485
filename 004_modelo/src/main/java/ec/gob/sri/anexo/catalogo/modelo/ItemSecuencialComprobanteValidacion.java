/*
 * Carries a voucher/transaction sequence row for validation: codes for the voucher-transaction
 * link, the sequence, the voucher type and the transaction type, plus a description and a from/to
 * date range. It declares no constructor, so only the implicit no-argument one exists, and every
 * field stays null until its setter is called. Accessors read or replace one field each.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.util.Date;

public class ItemSecuencialComprobanteValidacion implements Serializable {

	private static final long serialVersionUID = 6255991627281182019L;

	private String codigoComprobanteTransaccion;
	private String codigoSecuencialTransaccion;
	private String codigoTipoComprobante;
	private String codigoTipoTransaccion;
	private String descripcionComprobante;
	/**
	 * Both bounds of the range are stored as given, with no ordering check, and either may be
	 * null. Callers that compare a date against them must therefore handle an open end.
	 */
	private Date fechaDesde;
	private Date fechaHasta;

	public String getCodigoComprobanteTransaccion() {
		return codigoComprobanteTransaccion;
	}

	public void setCodigoComprobanteTransaccion(String codigoComprobanteTransaccion) {
		this.codigoComprobanteTransaccion = codigoComprobanteTransaccion;
	}

	public String getCodigoSecuencialTransaccion() {
		return codigoSecuencialTransaccion;
	}

	public void setCodigoSecuencialTransaccion(String codigoSecuencialTransaccion) {
		this.codigoSecuencialTransaccion = codigoSecuencialTransaccion;
	}

	public String getCodigoTipoComprobante() {
		return codigoTipoComprobante;
	}

	public void setCodigoTipoComprobante(String codigoTipoComprobante) {
		this.codigoTipoComprobante = codigoTipoComprobante;
	}

	public String getCodigoTipoTransaccion() {
		return codigoTipoTransaccion;
	}

	public void setCodigoTipoTransaccion(String codigoTipoTransaccion) {
		this.codigoTipoTransaccion = codigoTipoTransaccion;
	}

	public String getDescripcionComprobante() {
		return descripcionComprobante;
	}

	public void setDescripcionComprobante(String descripcionComprobante) {
		this.descripcionComprobante = descripcionComprobante;
	}

	public Date getFechaDesde() {
		return fechaDesde;
	}

	public void setFechaDesde(Date fechaDesde) {
		this.fechaDesde = fechaDesde;
	}

	public Date getFechaHasta() {
		return fechaHasta;
	}

	public void setFechaHasta(Date fechaHasta) {
		this.fechaHasta = fechaHasta;
	}

}
