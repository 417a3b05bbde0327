/*
 * Shows a spinner of the languages listed in the idiomasDisponibles resource and preselects the
 * one stored under LANGUAGE_PREF_KEY. When the user picks a language, it saves the code, switches
 * the locale through BaseActivity.setLanguage and sets RESULT_LANG_CHANGED for the caller.
 * mostrarDatos builds the list once from onCreate. The inner listener uses the two counters to
 * ignore the first selection event, which the spinner sends for the preselected item.
 * updateLanguage rewrites the texts whenever the base class changes the locale.
 */
package com.altevel.mobile.calificaciones;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.altevel.mobile.core.BaseActivity;
import com.altevel.mobile.target.uza.R;

import java.util.Locale;

public class OptionsActivity extends BaseActivity {
    // Activity ID
    public static final int ACTIVITY_ID = 2;
    // Resultados entregados a la actividad padre al cerrar la misma
    public static final int RESULT_LANG_CHANGED = 1;
    /**
     * Number of selection callbacks to swallow; it is set to 1 only after the listener is
     * attached, so the spinner's first report of the preselected item is not treated as a user
     * choice.
     */
    private int seleccionesIniciales = 0;
    /**
     * Counts the swallowed callbacks; once it reaches seleccionesIniciales, every later selection
     * is applied.
     */
    private int seleccionesRecibidas = 0;
    /**
     * Language codes in resource order, such as es_ES; the listener indexes this array by spinner
     * position, so positions only line up when every entry is one of the four codes mostrarDatos
     * knows.
     */
    private String[] idiomas;
    /**
     * Activity reference used by the inner listener as the context for its Toast.
     */
    private Activity self;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.options);
        mostrarDatos();
        // Setting this after mostrarDatos works because the listener only reads it when a
        // selection event arrives after setup.
        self = this;
    }

    /* (non-Javadoc)
     * @see com.altevel.mobile.core.BaseActivity#updateLanguage()
     */
    @Override
    protected void updateLanguage() {
        // Reloads the header, label and spinner prompt from resources so they follow the current
        // locale; BaseActivity calls this after setLanguage changes the configuration and on
        // configuration changes.
        TextView text = (TextView) findViewById(R.id.textoConfiguracion);
        text.setText(R.string.Configuracion);

        text = (TextView) findViewById(R.id.textoEligeIdioma);
        text.setText(R.string.elige_idioma);
        Spinner Idioma = (Spinner) findViewById(R.id.spinnerIdioma);
        Idioma.setPrompt(getString(R.string.elige_idioma));
    }

    private void mostrarDatos() {
        // Splitting on ';' turns a resource such as es_ES;en_GB into two codes; codes other than
        // the four handled below get no spinner entry.
        idiomas = getString(R.string.idiomasDisponibles).split(";");

        Spinner Idioma = (Spinner) findViewById(R.id.spinnerIdioma);
        Idioma.setOnItemSelectedListener(null);
        ArrayAdapter<CharSequence> adapter =
                new ArrayAdapter<CharSequence>(this,
                        android.R.layout.simple_spinner_item);

        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Idioma.setAdapter(adapter);
        for (int i = 0; i < idiomas.length; i++) {
            if (idiomas[i].equalsIgnoreCase("es_ES")) {
                adapter.add(getString(R.string.IdiomaCastellano));
            } else if (idiomas[i].equalsIgnoreCase("ca_ES")) {
                adapter.add(getString(R.string.IdiomaCatala));
            } else if (idiomas[i].equalsIgnoreCase("eu_ES")) {
                adapter.add(getString(R.string.IdiomaEuskera));
            } else if (idiomas[i].equalsIgnoreCase("en_GB")) {
                adapter.add(getString(R.string.IdiomaIngles));
            }
        }

        // Falls back to idiomaDefecto when nothing is stored; an unrecognised code leaves
        // spinnerPos at 0, the first entry.
        String idDef = this.retrieveSharedPreference(LANGUAGE_PREF_KEY, getString(R.string.idiomaDefecto));
        // es_ES: Castellano
        // ca_ES: Catalan
        // eu_ES: Euskera
        // en_GB: Ingles
        int spinnerPos = 0;
        if (idDef.equalsIgnoreCase("es_ES")) {
            spinnerPos = adapter.getPosition(getString(R.string.IdiomaCastellano));
        } else if (idDef.equalsIgnoreCase("ca_ES")) {
            spinnerPos = adapter.getPosition(getString(R.string.IdiomaCatala));
        } else if (idDef.equalsIgnoreCase("eu_ES")) {
            spinnerPos = adapter.getPosition(getString(R.string.IdiomaEuskera));
        } else if (idDef.equalsIgnoreCase("en_GB")) {
            spinnerPos = adapter.getPosition(getString(R.string.IdiomaIngles));
        }

        Idioma.setSelection(spinnerPos);

        // The listener is attached after setSelection but still receives the selection the spinner
        // reports when it lays out, which is why one callback is marked to be ignored on the next
        // line.
        Idioma.setOnItemSelectedListener(new MyOnItemSelectedListener());
        seleccionesIniciales=1;
        adapter.notifyDataSetChanged();


    }

    public class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

        public void onItemSelected(AdapterView<?> parent,
                View view, int pos, long id) {
            // Example: right after opening, seleccionesRecibidas is 0 and 0 < 1, so the first
            // callback is only counted; the next one, from the user, takes the else branch.
            if (seleccionesRecibidas < seleccionesIniciales) { // controla el estado inicial del control
                seleccionesRecibidas++;
            } else {
                // A code like ca_ES splits into ca and ES for the Locale below; a code without an
                // underscore would fail at s[1].
                String[] s = idiomas[pos].split("_");
                // Se guarda en preferencias
                if (!storeSharedPreference(LANGUAGE_PREF_KEY, idiomas[pos])) {
                    // A failed commit only shows a message; the locale is still applied for this
                    // session.
                    Toast.makeText(self, R.string.error_guardar_pref,
                            Toast.LENGTH_LONG).show();
                }
                // Se establece
                setLanguage(new Locale(s[0], s[1]));
                // Tells the parent activity the language changed; repeated picks keep reporting
                // the same result code.
                setResult(RESULT_LANG_CHANGED);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            // Do nothing.
        }
    }


}
