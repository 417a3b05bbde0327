/*
 * Serializable message type with no fields of its own; only its serial version is fixed.
 */
package com.altevel.restful.msg;

import java.io.Serializable;

public class Aula implements Serializable {
	private static final long serialVersionUID = 1L;
}
