/*
 * Maps a catalog type row of RIG_CATALOGO_TIPO: a sequence-generated code, a name, a nemonico used
 * as lookup key, an editable flag and an optional parent type that forms a self-referencing
 * hierarchy. The named query findNameByNemonico returns the whole entity whose nemonico matches.
 * RigDetalleCatalogo and RigCatalogoAnexo point to this class through CODIGO_CATALOGO_TIPO.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The persistent class for the RIG_CATALOGO_TIPO database table.
 * 
 */
@Entity
@Table(name = "RIG_CATALOGO_TIPO")
@NamedQueries(value={@NamedQuery(name="RigCatalogoTipo.findNameByNemonico",query="select o from RigCatalogoTipo o where o.nemonico=:nemonico")})
public class RigCatalogoTipo implements Serializable {

	private static final long serialVersionUID = 1L;
	// The code is drawn from sequence RIG_SEQ_CATALOGO_TIPO when the entity is persisted. Because
	// it is a primitive long, it reads 0 before that and is never null.
	@Id
	@SequenceGenerator(name = "RIG_SEQ_CATALOGO_TIPO", sequenceName = "RIG_SEQ_CATALOGO_TIPO")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "RIG_SEQ_CATALOGO_TIPO")
	@Column(name = "CODIGO_CATALOGO_TIPO")
	private  long codigoCatalogoTipo;

	// Has no @Column, so JPA maps it by default to a column named after the field.
	private String editable;

	@Column(name = "NOMBRE_CATALOGO")
	private String nombreCatalogo;
	
	@Column(name = "NEMONICO")
	private String nemonico;
	// Lazy self-reference stored in CATALOGO_PADRE; leaving it null leaves that column empty,
	// meaning the type has no parent.
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "CATALOGO_PADRE")
	private RigCatalogoTipo catalogoPadre;
	

	public long getCodigoCatalogoTipo() {
		return codigoCatalogoTipo;
	}

	public void setCodigoCatalogoTipo(long codigoCatalogoTipo) {
		this.codigoCatalogoTipo = codigoCatalogoTipo;
	}

	public String getEditable() {
		return editable;
	}

	public void setEditable(String editable) {
		this.editable = editable;
	}

	public String getNombreCatalogo() {
		return nombreCatalogo;
	}

	public void setNombreCatalogo(String nombreCatalogo) {
		this.nombreCatalogo = nombreCatalogo;
	}

	public String getNemonico() {
		return nemonico;
	}

	public void setNemonico(String nemonico) {
		this.nemonico = nemonico;
	}

	// Despite the accessor names, this getter and the setter below read and write the parent type
	// held in catalogoPadre, not this type itself.
	public RigCatalogoTipo getRigCatalogoTipo() {
		return catalogoPadre;
	}

	public void setRigCatalogoTipo(RigCatalogoTipo rigCatalogoTipo) {
		this.catalogoPadre = rigCatalogoTipo;
	}

}
