/*
 * Maps one entry of RIG_DETALLE_CATALOGO, a value that belongs to a RigCatalogoTipo. It carries a
 * sequence-generated code, a display name, a string value and an optional numeric value, an
 * ordering number, a validity date range, an active state and an editable flag. Three named
 * queries find entries through the owning type's nemonico: all entries of a type, entries whose
 * name matches, and the entry with a given value. In the name search only the column is
 * upper-cased, so the caller must pass an upper-case pattern that already contains its LIKE
 * wildcards. permiteEdicion is not stored; it is derived from editable each time it is read.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import ec.gob.sri.anexo.catalogo.modelo.enums.EstadoEnum;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

/**
 * The persistent class for the RIG_DETALLE_CATALOGO database table.
 * 
 */
@Entity
@Table(name="RIG_DETALLE_CATALOGO")                     
@NamedQueries(value={
		@NamedQuery(name="RigDetalleCatalogo.findByNemonico",query="Select e from RigDetalleCatalogo e where e.rigCatalogoTipo.nemonico=:nemonico"),	
		@NamedQuery(name= "RigDetalleCatalogo.findByNemonicoDescripcion",query="select o from RigDetalleCatalogo o where upper(o.nombreDetalleCatalogo) like :descripcion and  o.rigCatalogoTipo.nemonico=:nemonico order by o.valorCatalogo"),
		@NamedQuery(name="RigDetalleCatalogo.findCatalogoByCodigoNemonico",query="select o from RigDetalleCatalogo o where o.valorCatalogo=:codigo and o.rigCatalogoTipo.nemonico=:nemonico ")
})
public class RigDetalleCatalogo implements Serializable {
	private static final long serialVersionUID = 1L;
	// Generated from RIG_SEQ_DETALLE_CATALOGO on persist; a new instance reads 0 until then.
	@Id
	@SequenceGenerator(name="RIG_SEQ_DETALLE_CATALOGO",
    sequenceName="RIG_SEQ_DETALLE_CATALOGO")
	@GeneratedValue(strategy=GenerationType.SEQUENCE,
    	generator="RIG_SEQ_DETALLE_CATALOGO")
	@Column(name="CODIGO_DETALLE_CATALOGO")
	private  long codigoDetalleCatalogo;

	// Has no @Column, so it maps by default to a column named after the field; its "SI" value is
	// what isPermiteEdicion tests.
	private  String editable;
	
	// Transient, so JPA neither reads nor writes it; its value comes from isPermiteEdicion.
	@Transient
	private boolean permiteEdicion;

	// TemporalType.DATE keeps only the calendar day, so any time-of-day part of the Date is lost
	// when stored. The same holds for fechaIncio below.
	@Temporal( TemporalType.DATE)
	@Column(name="FECHA_FIN")
	private Date fechaFin;

	@Temporal( TemporalType.DATE)
	@Column(name="FECHA_INCIO") 
	private Date fechaIncio;

	@Column(name="NOMBRE_DETALLE_CATALOGO") 
	private String nombreDetalleCatalogo;

	private Integer orden;

	// The string value that findCatalogoByCodigoNemonico compares with :codigo and that
	// findByNemonicoDescripcion orders by.
	@Column(name="VALOR_CATALOGO")
	private String valorCatalogo;

		//many-to-one association to RigCatalogoTipo
		@ManyToOne(fetch=FetchType.LAZY)
		@JoinColumn(name="CODIGO_CATALOGO_TIPO")
		private RigCatalogoTipo rigCatalogoTipo;
		
		// Package-private, unlike the other fields. It is stored as the enum constant's name, so
		// renaming an EstadoEnum constant leaves rows already written unreadable as that constant.
		@Column(name = "ACTIVO")
		@Enumerated(EnumType.STRING)
		EstadoEnum activo;
		
		@Column(name="VALOR_CATALOGO_NUMERICO")
		private BigDecimal valorNumerico;

		
		
		public long getCodigoDetalleCatalogo() {
			return codigoDetalleCatalogo;
		}

		public void setCodigoDetalleCatalogo(long codigoDetalleCatalogo) {
			this.codigoDetalleCatalogo = codigoDetalleCatalogo;
		}

		public String getEditable() {
			return editable;
		}

		public void setEditable(String editable) {
			this.editable = editable;
		}

		public Date getFechaFin() {
			return fechaFin;
		}

		public void setFechaFin(Date fechaFin) {
			this.fechaFin = fechaFin;
		}

		public Date getFechaIncio() {
			return fechaIncio;
		}

		public void setFechaIncio(Date fechaIncio) {
			this.fechaIncio = fechaIncio;
		}

		public String getNombreDetalleCatalogo() {
			return nombreDetalleCatalogo;
		}

		public void setNombreDetalleCatalogo(String nombreDetalleCatalogo) {
			this.nombreDetalleCatalogo = nombreDetalleCatalogo;
		}

		public Integer getOrden() {
			return orden;
		}

		public void setOrden(Integer orden) {
			this.orden = orden;
		}

		public String getValorCatalogo() {
			return valorCatalogo;
		}

		public void setValorCatalogo(String valorCatalogo) {
			this.valorCatalogo = valorCatalogo;
		}

		public RigCatalogoTipo getRigCatalogoTipo() {
			return rigCatalogoTipo;
		}

		public void setRigCatalogoTipo(RigCatalogoTipo rigCatalogoTipo) {
			this.rigCatalogoTipo = rigCatalogoTipo;
		}

		// Recomputes the flag on every call: true only when editable equals "SI" ignoring case.
		// For example, "si" gives true, while "NO" or null gives false. Any value stored earlier
		// through setPermiteEdicion is overwritten here.
		public boolean isPermiteEdicion() {
			if("SI".equalsIgnoreCase(editable))
				permiteEdicion=true;
			else
				permiteEdicion=false;
			return permiteEdicion;
		}

		public void setPermiteEdicion(boolean permiteEdicion) {
			this.permiteEdicion = permiteEdicion;
		}

		public EstadoEnum getActivo() {
			return activo;
		}

		public void setActivo(EstadoEnum activo) {
			this.activo = activo;
		}

		public BigDecimal getValorNumerico() {
			return valorNumerico;
		}

		public void setValorNumerico(BigDecimal valorNumerico) {
			this.valorNumerico = valorNumerico;
		}
		
}
