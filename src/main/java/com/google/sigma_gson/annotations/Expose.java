package com.google.sigma_gson.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as exposed, so that it is included or excluded for
 * deserialization or serialization as specified in its arguments.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Expose {
	 // Both flags default to true, so a bare annotation keeps the field in both directions.
	 boolean serialize() default true;
	 boolean deserialize() default true;
}
