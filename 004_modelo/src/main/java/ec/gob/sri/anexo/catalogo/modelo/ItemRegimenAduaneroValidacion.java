/*
 * Carries one customs-regime row for validation: the regime under three code fields (Ecuapass,
 * plain and SICE), a regime type and two descriptions. Everything is supplied through the
 * six-argument constructor, and the accessors only read or replace single fields. The class
 * declares no no-argument constructor, so it can only be built with all six values at hand.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

public class ItemRegimenAduaneroValidacion implements Serializable {

	private static final long serialVersionUID = -5169666512609972921L;

	private String codigoRegimenEcuapass;
	
	private String codigoRegimen;
	private String codigoRegimenSice;
	private String tipoRegimen;
	private String descripcionRegimen;
	private String descriRegimenSice;
	
	/**
	 * All six parameters are Strings in the order Ecuapass code, code, SICE code, type,
	 * description, SICE description. A call site that swaps two of them still compiles and only
	 * shows up later as wrong matches.
	 */
	public ItemRegimenAduaneroValidacion(String codigoRegimenEcuapass, String codigoRegimen, String codigoRegimenSice,
			String tipoRegimen, String descripcionRegimen, String descriRegimenSice) {
		super();
		this.codigoRegimenEcuapass = codigoRegimenEcuapass;
		this.codigoRegimen = codigoRegimen;
		this.codigoRegimenSice = codigoRegimenSice;
		this.tipoRegimen = tipoRegimen;
		this.descripcionRegimen = descripcionRegimen;
		this.descriRegimenSice = descriRegimenSice;
	}
	public String getCodigoRegimenEcuapass() {
		return codigoRegimenEcuapass;
	}
	public void setCodigoRegimenEcuapass(String codigoRegimenEcuapass) {
		this.codigoRegimenEcuapass = codigoRegimenEcuapass;
	}
	public String getCodigoRegimen() {
		return codigoRegimen;
	}
	public void setCodigoRegimen(String codigoRegimen) {
		this.codigoRegimen = codigoRegimen;
	}
	public String getCodigoRegimenSice() {
		return codigoRegimenSice;
	}
	public void setCodigoRegimenSice(String codigoRegimenSice) {
		this.codigoRegimenSice = codigoRegimenSice;
	}
	public String getTipoRegimen() {
		return tipoRegimen;
	}
	public void setTipoRegimen(String tipoRegimen) {
		this.tipoRegimen = tipoRegimen;
	}
	public String getDescripcionRegimen() {
		return descripcionRegimen;
	}
	public void setDescripcionRegimen(String descripcionRegimen) {
		this.descripcionRegimen = descripcionRegimen;
	}
	public String getDescriRegimenSice() {
		return descriRegimenSice;
	}
	public void setDescriRegimenSice(String descriRegimenSice) {
		this.descriRegimenSice = descriRegimenSice;
	}
	
	

}
