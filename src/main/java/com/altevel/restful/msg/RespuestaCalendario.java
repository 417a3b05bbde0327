/*
 * Reply for a calendar query, extending Respuesta's error fields with a list of EventoCalendario
 * entries and lookup tables of Profesor and Aula objects keyed by Integer.
 */
package com.altevel.restful.msg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RespuestaCalendario extends Respuesta {
	private static final long serialVersionUID = 8959955882741878831L;
	private List<EventoCalendario> listaEventos = new ArrayList<EventoCalendario>();
	/**
	 * Keys are Integer, the same type that EventoCalendario.getIdProfesor and getIdAula return;
	 * putting an existing key replaces its entry.
	 */
	private Map<Integer,Profesor> tablaProfesores = new HashMap<Integer,Profesor>();
	private Map<Integer,Aula> tablaAulas = new HashMap<Integer,Aula>();

	public List<EventoCalendario> getListaEventos() {
		return listaEventos;
	}

	public void setListaEventos(List<EventoCalendario> listaEventos) {
		this.listaEventos = listaEventos;
	}

	public Map<Integer,Profesor> getTablaProfesores() {
		return tablaProfesores;
	}

	public void setTablaProfesores(Map<Integer,Profesor> tablaProfesores) {
		this.tablaProfesores = tablaProfesores;
	}

	public Map<Integer,Aula> getTablaAulas() {
		return tablaAulas;
	}

	public void setTablaAulas(Map<Integer,Aula> tablaAulas) {
		this.tablaAulas = tablaAulas;
	}
	
}
