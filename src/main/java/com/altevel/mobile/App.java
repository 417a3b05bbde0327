/*
 * Stores the application context in a static field during onCreate so code outside activities can
 * reach it; getContext returns null until onCreate has run.
 */
package com.altevel.mobile;

import android.app.Application;
import android.content.Context;

/**
 * Aplicacion: da acceso al contexto de la aplicacion desde fuera de las actividades.
 */
public class App extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
