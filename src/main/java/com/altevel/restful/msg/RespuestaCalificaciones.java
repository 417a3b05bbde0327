/*
 * Reply for a grades query: Respuesta's error fields plus the student as a Persona, an
 * academic-year string and a list of Expediente results.
 */
package com.altevel.restful.msg;

import java.util.ArrayList;
import java.util.List;

public class RespuestaCalificaciones extends Respuesta {
	private static final long serialVersionUID = 8959955882741878831L;
	/**
	 * Has no setter, so results are added through the list that getListaResultados returns.
	 */
	private List<Expediente> listaResultados = new ArrayList<Expediente>();
	private String anoAcademico;	
	private Persona alumno;
	
	public List<Expediente> getListaResultados() {
		return listaResultados;
	}
	
	public Persona getAlumno() {
		return alumno;
	}
	
	public void setAlumno(Persona alumno) {
		this.alumno = alumno;
	}

	public String getAnoAcademico() {
		return anoAcademico;
	}

	public void setAnoAcademico(String anoAcademico) {
		this.anoAcademico = anoAcademico;
	}
	
}
