/*
 * Kinds of token a JSON stream reader reports, including end of input.
 */
package com.google.sigma_gson.stream;

public enum JsonToken {
	 
	BEGIN_ARRAY,
	 
	END_ARRAY,
	 
	BEGIN_OBJECT,
	 
	END_OBJECT,
	 
	NAME,
	 
	STRING,
	 
	NUMBER,
	 
	BOOLEAN,
	 
	NULL,

	END_DOCUMENT;

}
