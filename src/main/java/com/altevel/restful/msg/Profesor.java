/*
 * Persona subtype that adds two nullable Integer fields, nip and dpto, each with a plain getter
 * and setter.
 */
package com.altevel.restful.msg;

public class Profesor extends Persona {
	private static final long serialVersionUID = 757380662465247660L;
	private Integer nip;
	private Integer dpto;
	
	public Profesor(){
	}
	
	public Integer getNip() {
		return nip;
	}
	
	public void setNip(Integer nip) {
		this.nip = nip;
	}

	public Integer getDpto() {
		return dpto;
	}

	public void setDpto(Integer dpto) {
		this.dpto = dpto;
	}

}
