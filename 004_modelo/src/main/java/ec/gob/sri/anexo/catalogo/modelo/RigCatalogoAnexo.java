/*
 * Maps a row of RIG_CATALOGO_ANEXO, identified by the composite key in RigCatalogoAnexoPK (catalog
 * type code plus operative code). It also exposes the owning RigCatalogoTipo as a lazily loaded
 * association over the same CODIGO_CATALOGO_TIPO column.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * The persistent class for the RIG_CATALOGO_ANEXO database table.
 * 
 */
@Entity
@Table(name = "RIG_CATALOGO_ANEXO")
public class RigCatalogoAnexo implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private RigCatalogoAnexoPK id;

	/**
	 * The join column is shared with the embedded key, so it is marked insertable=false and
	 * updatable=false. The stored type code is written only through id; setting rigCatalogoTipo
	 * alone does not change it.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CODIGO_CATALOGO_TIPO", insertable = false, updatable = false, referencedColumnName = "CODIGO_CATALOGO_TIPO")
	private RigCatalogoTipo rigCatalogoTipo;

	public RigCatalogoAnexo() {
	}

	public RigCatalogoAnexoPK getId() {
		return this.id;
	}

	public void setId(RigCatalogoAnexoPK id) {
		this.id = id;
	}

	public RigCatalogoTipo getRigCatalogoTipo() {
		return this.rigCatalogoTipo;
	}

	public void setRigCatalogoTipo(RigCatalogoTipo rigCatalogoTipo) {
		this.rigCatalogoTipo = rigCatalogoTipo;
	}

}
