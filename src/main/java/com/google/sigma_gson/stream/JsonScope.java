package com.google.sigma_gson.stream;

/**
 * Scopes within a JSON stream.
 */
enum JsonScope {
	/**
	 * States a stream passes through as arrays, objects and the document open and close.
	 */
	EMPTY_ARRAY,
    NONEMPTY_ARRAY,
    EMPTY_OBJECT,
    DANGLING_NAME,
    NONEMPTY_OBJECT,
    EMPTY_DOCUMENT,
    NONEMPTY_DOCUMENT,
    CLOSED;
}
