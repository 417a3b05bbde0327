/*
 * Groups string keys and the day/month/year date pattern as static constants, meant only for
 * static access.
 */
package com.altevel.mobile.calificaciones.util;

public class Constantes {

    public static final String PASSWORD_KEY = "pass";
    public static final String USERNAME_KEY = "usr";
    public static final String ENCRYPTED_PASSWORD = "crypto";
    public static final String DATE_PATTERN = "dd/MM/yyyy";

    /** Cannot be instantiated. */
    private Constantes() {
    }
}
