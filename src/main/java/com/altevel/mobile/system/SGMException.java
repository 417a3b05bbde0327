/*
 * Checked exception that carries either a text message or a numeric error id, the latter
 * optionally with a wrapped cause.
 */
package com.altevel.mobile.system;

public class SGMException extends Exception {
	private static final long	serialVersionUID	= 1L;
	int			idMsgError;

	/**
	 * Leaves idMsgError at its default of 0.
	 */
	public SGMException(String msg) {
		super(msg);
	}
	
	public SGMException(int idMsgError) {		
		this.idMsgError = idMsgError;
	}
	
	public SGMException(int idMsgError, Throwable e) {		
		super(e);
		this.idMsgError = idMsgError;
	}

	public int getIdMsgError() {
		return idMsgError;
	}
}
