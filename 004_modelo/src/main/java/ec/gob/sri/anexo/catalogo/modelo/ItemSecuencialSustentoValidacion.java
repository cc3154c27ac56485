/*
 * Holds a support-code sequence row for validation. It links a transaction sequence, a voucher
 * type, a tax support code and a transaction type, together with a state, a support sequence code,
 * a description and a from/to date range. All nine values are supplied through one constructor and
 * then read or replaced through per-field accessors; no method here combines or checks them
 * against each other.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.util.Date;

public class ItemSecuencialSustentoValidacion implements Serializable{

	private static final long serialVersionUID = -7235911792300683040L;
	
	private String codigoSecuencialTransaccion;
	private String codigoTipoComprobante;
	private String codigoSustentoTributario;
	/**
	 * Stored as a free-form String; nothing in this class restricts which values it may take.
	 */
	private String estadoSecuencialComprobante;
	private String codigoSecuencialSustento;
	private String codigoTipoTransaccion;
	private String descripcionSustento;
	/**
	 * The range is kept as two independent Date fields; nothing here enforces fechaDesde not after
	 * fechaHasta or rejects null for either end.
	 */
	private Date fechaDesde;
	private Date fechaHasta;
	
	
	
	/**
	 * Parameter order is: transaction sequence code, voucher type, tax support code, state,
	 * support sequence code, transaction type, description, start date, end date. The first seven
	 * are all Strings, so a swapped pair compiles silently. Both Date arguments are kept by
	 * reference, not copied, so mutating them afterwards changes this item too.
	 */
	public ItemSecuencialSustentoValidacion(String codigoSecuencialTransaccion, String codigoTipoComprobante,
			String codigoSustentoTributario, String estadoSecuencialComprobante, String codigoSecuencialSustento,
			String codigoTipoTransaccion,String descripcionSustento, Date fechaDesde, Date fechaHasta) {
		super();
		this.codigoSecuencialTransaccion = codigoSecuencialTransaccion;
		this.codigoTipoComprobante = codigoTipoComprobante;
		this.codigoSustentoTributario = codigoSustentoTributario;
		this.estadoSecuencialComprobante = estadoSecuencialComprobante;
		this.codigoSecuencialSustento = codigoSecuencialSustento;
		this.codigoTipoTransaccion= codigoTipoTransaccion;
		this.descripcionSustento = descripcionSustento;
		this.fechaDesde = fechaDesde;
		this.fechaHasta=fechaHasta;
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
	public String getCodigoSustentoTributario() {
		return codigoSustentoTributario;
	}
	public void setCodigoSustentoTributario(String codigoSustentoTributario) {
		this.codigoSustentoTributario = codigoSustentoTributario;
	}
	public String getEstadoSecuencialComprobante() {
		return estadoSecuencialComprobante;
	}
	public void setEstadoSecuencialComprobante(String estadoSecuencialComprobante) {
		this.estadoSecuencialComprobante = estadoSecuencialComprobante;
	}
	public String getCodigoSecuencialSustento() {
		return codigoSecuencialSustento;
	}
	public void setCodigoSecuencialSustento(String codigoSecuencialSustento) {
		this.codigoSecuencialSustento = codigoSecuencialSustento;
	}
	public String getCodigoTipoTransaccion() {
		return codigoTipoTransaccion;
	}
	public void setCodigoTipoTransaccion(String codigoTipoTransaccion) {
		this.codigoTipoTransaccion = codigoTipoTransaccion;
	}
	public String getDescripcionSustento() {
		return descripcionSustento;
	}
	public void setDescripcionSustento(String descripcionSustento) {
		this.descripcionSustento = descripcionSustento;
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
