/*
 * Composite key for RigCatalogoAnexo, made of CODIGO_CATALOGO_TIPO and CODIGO_OPERATIVO. equals
 * and hashCode both use the two fields, so the persistence provider can match entity identities by
 * value.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class RigCatalogoAnexoPK implements Serializable {

	private static final long serialVersionUID = 1L;

	@Column(name = "CODIGO_CATALOGO_TIPO")
	private long codigoCatalogoTipo;

	@Column(name = "CODIGO_OPERATIVO")
	private String codigoOperativo;

	public RigCatalogoAnexoPK() {
	}

	public long getCodigoCatalogoTipo() {
		return codigoCatalogoTipo;
	}

	public void setCodigoCatalogoTipo(long codigoCatalogoTipo) {
		this.codigoCatalogoTipo = codigoCatalogoTipo;
	}

	public String getCodigoOperativo() {
		return this.codigoOperativo;
	}

	public void setCodigoOperativo(String codigoOperativo) {
		this.codigoOperativo = codigoOperativo;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof RigCatalogoAnexoPK)) {
			return false;
		}
		RigCatalogoAnexoPK castOther = (RigCatalogoAnexoPK) other;
		// Calls codigoOperativo.equals directly, so the operative code must be set first; a null
		// codigoOperativo on this side throws NullPointerException.
		return (this.codigoCatalogoTipo == castOther.codigoCatalogoTipo)
				&& this.codigoOperativo.equals(castOther.codigoOperativo);

	}

	public int hashCode() {
		final int prime = 31;
		int hash = 17;
		// Folds the 64-bit code into an int by XOR of its high and low halves, as Long.hashCode
		// does. It then combines that with the operative code's hash using seed 17 and multiplier
		// 31, so keys equal under equals hash alike.
		hash = hash * prime + (int) (this.codigoCatalogoTipo ^ (this.codigoCatalogoTipo >>> 32));
		hash = hash * prime + this.codigoOperativo.hashCode();

		return hash;
	}
}
