/*
 * Dialog base that requires subclasses to implement updateLanguage, mirroring BaseActivity so
 * dialog texts can be reloaded from resources after a locale change; the constructor only passes
 * the context on to Dialog.
 */
package com.altevel.mobile.core;

import android.app.Dialog;
import android.content.Context;

/**
 * Clase base para que exista un método abstracto que (re)escriba los textos en el idioma
 * seleccionado.
 * 
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    /**
     * Cada dialog deberá proveer este metodo para actualizar los textos reposicionando el lenguaje.
     * Por ejemplo:
     * {@code
     *  TextView talumno=(TextView) findViewById(R.id.talumn);
     *  talumno.setText(getString(R.string.Alumno)+":   ");
     * } 
     */
    abstract protected void updateLanguage();

}
