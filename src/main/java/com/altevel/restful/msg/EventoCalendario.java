/*
 * Serializable calendar entry holding a date, start and end hours, subject code and name, a
 * comment, teacher and room ids and a colour string. A copy constructor duplicates every field.
 * The numeric fields are primitives while most accessors use Integer, so values are boxed on read
 * and unboxed on write.
 */
package com.altevel.restful.msg;

import java.io.Serializable;

public class EventoCalendario implements Serializable {
	private static final long serialVersionUID = 7335715544032131101L;
	
	protected long     fecha;
	protected int      horaIni;
	protected int      horaFin;
	protected int      codAsig;
	protected String   asignatura;
	protected String   comentario;
	protected int idProfesor;
	protected int idAula;
	protected String color;

	public EventoCalendario() {
	}
	
	/**
	 * String fields end up shared with ev; Strings cannot change, so neither copy can alter the
	 * other through them.
	 */
	public EventoCalendario(EventoCalendario ev){
		this.fecha = ev.fecha;
		this.horaIni = ev.horaIni;
		this.horaFin = ev.horaFin;
		this.codAsig = ev.codAsig;
		this.asignatura = ev.asignatura;
		this.comentario = ev.comentario;
		this.idProfesor = ev.idProfesor;
		this.idAula = ev.idAula;
		this.color = ev.color;
	}

	public long getFecha() {
		return fecha;
	}

	public void setFecha(long fecha) {
		this.fecha = fecha;
	}

	public Integer getHoraIni() {
		return horaIni;
	}

	/**
	 * Unboxes its argument, so passing null throws NullPointerException; the other Integer setters
	 * behave the same way.
	 */
	public void setHoraIni(Integer horaIni) {
		this.horaIni = horaIni;
	}

	public Integer getHoraFin() {
		return horaFin;
	}

	public void setHoraFin(Integer horaFin) {
		this.horaFin = horaFin;
	}

	public String getAsignatura() {
		return asignatura;
	}
	
	public void setAsignatura(String descAsig) {
		this.asignatura = descAsig;
	}
	
	public String getComentario() {
		return comentario;
	}
	
	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public Integer getIdProfesor() {
		return idProfesor;
	}

	public void setIdProfesor(Integer nipProfesor) {
		this.idProfesor = nipProfesor;
	}

	public Integer getIdAula() {
		return idAula;
	}

	public void setIdAula(Integer idAula) {
		this.idAula = idAula;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public int getCodAsig() {
		return codAsig;
	}

	public void setCodAsig(int codAsig) {
		this.codAsig = codAsig;
	}
	
}
