/*
 * Base reply carrying an integer error code and an optional message, plus named negative codes
 * that the calendar and grades replies can report.
 */
package com.altevel.restful.msg;

import java.io.Serializable;

public class Respuesta implements Serializable{
	private static final long serialVersionUID = -6937855069392993566L;
	public static final int USUARIO_SIN_IDENTIFICAR = -1000;
	public static final int TRAZA_NO_INSERTADA = -2000;
	public static final int ERROR_SERVICIO_CERRADO = -1;
	public static final int ERROR_NO_HAY_EXPEDIENTES = -2;
	public static final int ERROR_NO_HAY_CALIFICACIONES = -3;
	private String  msgError;
	/**
	 * Defaults to 0, which differs from all five predefined codes.
	 */
	private int     error;
	
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getMsgError() {
		return msgError;
	}
	public void setMsgError(String msgError) {
		this.msgError = msgError;
	}
}
