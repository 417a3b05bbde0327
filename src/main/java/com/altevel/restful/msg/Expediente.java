/*
 * Serializable summary of one study record: plan, study and centre descriptions, passed and total
 * credits for the plan, and its list of Calificacion entries.
 */
package com.altevel.restful.msg;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Expediente implements Serializable {
	private static final long	serialVersionUID	= 422289784128323040L;
	private String	 planDescripcion;
	private String   estudioDescripcion; 
	private String	 centroDescripcion;
	private float creditosSuperados;
	private float creditosTotalesPlan;
	
	/**
	 * Starts as an empty list, so getCalificaciones returns non-null until setCalificaciones is
	 * given null.
	 */
	private List<Calificacion> calificaciones = new ArrayList<Calificacion>();
	
	public Expediente() {
		super();		
	}
	
	public String getPlanDescripcion() {
		return planDescripcion;
	}

	public void setPlanDescripcion(String planDescripcion) {
		this.planDescripcion = planDescripcion;
	}

	public String getCentroDescripcion() {
		return centroDescripcion;
	}

	public void setCentroDescripcion(String centroDescripcion) {
		this.centroDescripcion = centroDescripcion;
	}

	public String getEstudioDescripcion() {
		return estudioDescripcion;
	}

	public void setEstudioDescripcion(String estudioDescripcion) {
		this.estudioDescripcion = estudioDescripcion;
	}

	/**
	 * Returns the live list, so grades added by a caller become part of this object.
	 */
	public List<Calificacion> getCalificaciones() {
		return calificaciones;
	}
	
	/**
	 * Stores the given reference without copying, so later changes to the caller's list show up
	 * here.
	 */
	public void setCalificaciones(List<Calificacion> calificaciones) {
		this.calificaciones = calificaciones;
	}

	public void setCreditosSuperados(float creditosSuperados) {
		this.creditosSuperados = creditosSuperados;
	}

	public float getCreditosSuperados() {
		return creditosSuperados;
	}

	public void setCreditosTotalesPlan(float creditosTotales) {
		this.creditosTotalesPlan = creditosTotales;
	}

	public float getCreditosTotalesPlan() {
		return creditosTotalesPlan;
	}
}
