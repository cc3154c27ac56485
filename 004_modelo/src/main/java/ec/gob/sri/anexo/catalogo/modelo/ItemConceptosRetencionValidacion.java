/*
 * Holds one withholding-concept row for validation: a field name and field number, a percentage, a
 * free-percentage mark and a start/end date range. All values are set at once through the
 * constructor and can then be read or replaced one by one through plain accessors.
 */
package ec.gob.sri.anexo.catalogo.modelo;

import java.io.Serializable;
import java.util.Date;

public class ItemConceptosRetencionValidacion implements Serializable{
  

	
	private static final long serialVersionUID = 6787264904506483270L;
	private String nombreCampo;
	/**
	 * Kept as a double, so decimal percentages are binary approximations; compare them with a
	 * tolerance, not with ==.
	 */
	private double porcentaje;
	private String numeroCampo;
	private String marcaPorcentajeLibre;
	private Date fechaInicio;
	private Date fechaFin;
	/**
	 * Stores every argument as given, including the two Date references, so later changes made to
	 * those Date objects show through the getters.
	 */
	public ItemConceptosRetencionValidacion(String nombreCampo, double porcentaje, String numeroCampo,
			String marcaPorcentajeLibre, Date fechaInicio, Date fechaFin) {
		super();
		this.nombreCampo = nombreCampo;
		this.porcentaje = porcentaje;
		this.numeroCampo = numeroCampo;
		this.marcaPorcentajeLibre = marcaPorcentajeLibre;
		this.fechaInicio = fechaInicio;
		this.fechaFin = fechaFin;
	}
	public String getNombreCampo() {
		return nombreCampo;
	}
	public void setNombreCampo(String nombreCampo) {
		this.nombreCampo = nombreCampo;
	}
	public double getPorcentaje() {
		return porcentaje;
	}
	public void setPorcentaje(double porcentaje) {
		this.porcentaje = porcentaje;
	}
	public String getNumeroCampo() {
		return numeroCampo;
	}
	public void setNumeroCampo(String numeroCampo) {
		this.numeroCampo = numeroCampo;
	}
	public String getMarcaPorcentajeLibre() {
		return marcaPorcentajeLibre;
	}
	public void setMarcaPorcentajeLibre(String marcaPorcentajeLibre) {
		this.marcaPorcentajeLibre = marcaPorcentajeLibre;
	}
	public Date getFechaInicio() {
		return fechaInicio;
	}
	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}
	public Date getFechaFin() {
		return fechaFin;
	}
	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}
	
	
	
	
	
	
	
	
}
