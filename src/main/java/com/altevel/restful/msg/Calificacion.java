/*
 * Serializable record of one grade entry: subject, sitting, credits, mark and review details.
 * Dates come in as java.util.Date through setFecha and setFechaRevision but are stored and read
 * back as epoch milliseconds. The passed flag is parsed from a one-letter text indicator rather
 * than set as a boolean.
 */
package com.altevel.restful.msg;

import java.io.Serializable;
import java.util.Date;

public class Calificacion implements Serializable {
	private static final long	serialVersionUID	= -1789783564250789545L;
	private String  codCalificacion;
	private int numConvocatoria;
	/**
	 * Held as double, while Expediente keeps its credit totals as float.
	 */
	private double creditos;
	private String  convocatoria;
	private String  asignatura;
	private String  tipoAsignatura;
	private boolean superada;
	private boolean presentaExamen;
	private boolean provisional;
	private float   nota;
	private String  calificacion;
	private String lugarRevision;
	private String horaRevision;
	private String anoAcademico;
	/**
	 * Milliseconds since the epoch taken from a Date, or 0 when the Date given was null;
	 * timeRevision follows the same rule.
	 */
	private long    time;
	private long    timeRevision;
	
	public Calificacion() {
		super();
	}
	
	public String getTipoAsignatura() {
		return tipoAsignatura;
	}

	public void setTipoAsignatura(String tipoAsignatura) {
		this.tipoAsignatura = tipoAsignatura;
	}

	public double getCreditos() {
		return creditos;
	}

	public void setCreditos(double creditos) {
		this.creditos = creditos;
	}

	public String getCalificacion() {
		return calificacion;
	}

	public void setCalificacion(String nombreCalif) {
		this.calificacion = nombreCalif;
	}

	public String getAsignatura() {
		return asignatura;
	}

	public void setAsignatura(String asignatura) {
		this.asignatura = asignatura;
	}

	/**
	 * Stores only the millisecond value, so later changes to the passed Date do not reach this
	 * object; null becomes 0, which callers cannot tell apart from the epoch instant itself.
	 */
	public void setFecha(Date fecha) {
		if (fecha != null) {
			this.time = fecha.getTime();
		}
		else {
			this.time = 0;
		}
	} 
	
	public long getTime() {
		return time;
	}
	
	public void setFechaRevision(Date fecha) {
		if (fecha != null) {
			this.timeRevision = fecha.getTime();
		}
		else {
			this.timeRevision = 0;
		}
	} 

	/**
	 * Returns the raw millisecond value, not the Date type that setFechaRevision accepts.
	 */
	public long getFechaRevision() {
		return timeRevision;
	}

	public String getConvocatoria() {
		return convocatoria;
	}

	public void setConvocatoria(String convocatoria) {
		this.convocatoria = convocatoria;
	}

	public boolean isSuperada() {
		return superada;
	}

	/**
	 * Only the exact string "S" sets superada to true; "s", "N" or null all give false.
	 */
	public void setSuperada(String indSupera) {
		if ("S".equals(indSupera)) 
			this.superada = true;
		else 
			this.superada = false;
	}

	public float getNota() {
		return nota;
	}

	public void setNota(float nota) {
		this.nota = nota;
	}

	public void setProvisional(boolean provisional) {
		this.provisional = provisional;
	}

	public boolean isProvisional() {
		return provisional;
	}
	
	public void setLugarRevision(String lugarRevision) {
		this.lugarRevision = lugarRevision;
	}

	public void setHoraRevision(String horaRevision) {
		this.horaRevision = horaRevision;
	}

	public String getHoraRevision() {
		return horaRevision;
	}

	public String getLugarRevision() {
		return lugarRevision;
	}

	public int getNumConvocatoria() {
		return numConvocatoria;
	}

	public void setNumConvocatoria(int numConvocatoria) {
		this.numConvocatoria = numConvocatoria;
	}

	public String getCodCalificacion() {
		return codCalificacion;
	}

	public void setCodCalificacion(String codCalificacion) {
		this.codCalificacion = codCalificacion;
	}

	public boolean isPresentaExamen() {
		return presentaExamen;
	}

	public void setPresentaExamen(boolean presentaExamen) {
		this.presentaExamen = presentaExamen;
	}

	public String getAnoAcademico() {
		return anoAcademico;
	}

	public void setAnoAcademico(String anoAcademico) {
		this.anoAcademico = anoAcademico;
	}
	
}
