/*
 * Serializable message with a given name and two surnames that are read through getters only;
 * nothing in this class sets them.
 */
package com.altevel.restful.msg;

import java.io.Serializable;

public class Persona implements Serializable {
	private static final long serialVersionUID = 1L;
	private String nombre;
	private String apellido1;
	private String apellido2;

	public String getNombre() {
		return nombre;
	}

	public String getApellido1() {
		return apellido1;
	}

	public String getApellido2() {
		return apellido2;
	}
}
