/*
 * Base for the app's activities that keeps the Cache singleton and the UI language consistent
 * across recreation. onCreate restores a saved Cache before reading the grades into datos, and
 * onSaveInstanceState stores the current one. onStart reapplies the language kept in a private
 * preferences file. setLanguage changes the resource configuration and the default Locale, then
 * calls the subclass's updateLanguage so visible texts are rewritten. All access to that file goes
 * through storeSharedPreference and retrieveSharedPreference.
 */
package com.altevel.mobile.core;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;

import com.altevel.mobile.calificaciones.util.Cache;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.RespuestaCalificaciones;

import java.util.Locale;

abstract public class BaseActivity extends Activity {
    /** Key para almacenar el idioma en las preferencias compartidas */
    protected final static String LANGUAGE_PREF_KEY = "sigdroid_app_lang";

    /** Key para almacenar el codigo de version en las preferencias compartidas */
    protected static final String VERSIONCODE_PREF_KEY = "app_version_code";

    /** Nombre del fichero de preferencias */
    protected static final String BASE_PREFERENCES_FILENAME = "com.altevel.mobile.core.BasePreferences";

    /** Key para la cache */
    static final String KEY_CACHE = "cache";
    /**
     * Datos de calificaciones obtenidos de la cache, comunes a todas las actividades.
     */
    protected RespuestaCalificaciones datos;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // si tenía estado, recuperar la cache guardada
        if (savedInstanceState != null) {
            // Must run before datos is read below; otherwise datos would come from the fresh,
            // empty singleton instead of the restored one.
            Cache.remplazarCache((Cache) savedInstanceState.getSerializable(KEY_CACHE));
        }
        // general, para todas las actividades
        datos = Cache.getInstance().getDatosCalificaciones();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The whole singleton, including its grades data, goes into the Bundle; onCreate reads it
        // back under the same key.
        outState.putSerializable(KEY_CACHE, Cache.getInstance());
    }

    /**
     * Lee el idioma de las preferencias y lo aplica.
     */
    @Override
    public void onStart() {
        super.onStart();
        //Leemos idioma:
        String[] langTokens = this.retrieveSharedPreference(LANGUAGE_PREF_KEY, getString(R.string.idiomaDefecto)).split("_");
        setLanguage(new Locale(langTokens[0], langTokens[1]));
    }

    /**
     * Llamado por el sistema para recargar la configuracion. Si cambiamos el idioma
     * recargaremos los textos de los elementos de la interfaz.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Rewrites the texts on any configuration change the system reports, not only when
        // setLanguage makes one.
        updateLanguage();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Cada activity deberá proveer este metodo para actualizar los textos reposicionando el lenguaje.
     * Por ejemplo:
     * {@code
     *  TextView talumno=(TextView) findViewById(R.id.talumn);
     *  talumno.setText(getString(R.string.Alumno)+":   ");
     * } 
     */
    abstract protected void updateLanguage();

    /**
     * Establece el idioma de la aplicación.
     * @param locale idioma a establecer
     * @return true si el idioma ha cambiado, false si ya estaba establecido.
     */
    protected final boolean setLanguage(Locale locale) {
        // Definir configuracion
        Configuration config = getResources().getConfiguration();
        // Compares with the current resource locale, so repeated calls such as the one in every
        // onStart do nothing and return false.
        if (!config.locale.equals(locale)) {
            config = new Configuration();
            config.locale = locale;
            // Also changes the JVM default Locale, which RestClient.connect reads for its idioma
            // and pais parameters.
            Locale.setDefault(locale);
            getBaseContext().getResources().
                    updateConfiguration(config, getBaseContext().
                            getResources().getDisplayMetrics());
            // Actualizar textos activity
            updateLanguage();
            return true;
        }
        return false;
    }

    /**
     * Almacena datos de configuración.
     * @param key Nombre del elemento de configuración a almacenar
     * @param value Valor del elemento de configuración para su almacenamiento
     * @return true si se ha completado con exito la operación de grabación en las preferencias, false en cualquier otro caso
     */
    public final boolean storeSharedPreference(final String key, final String value) {
        SharedPreferences settings = getSharedPreferences(BASE_PREFERENCES_FILENAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously and returns whether it succeeded; OptionsActivity shows an
        // error when it returns false.
        return editor.commit();
    }

    /**
     * Recupera datos de configuración.
     * @param key Nombre del elemento de configuración a recuperar.
     * @param defaultValue Valor por defecto.
     * @return Elemento almacenado, defaultValue en caso de no disponer.
     */
    public final String retrieveSharedPreference(final String key, final String defaultValue) {
        // All keys share the single private file BASE_PREFERENCES_FILENAME; the default is
        // returned only when the key is absent.
        return getSharedPreferences(BASE_PREFERENCES_FILENAME, MODE_PRIVATE).getString(key, defaultValue);
    }
}
