/*
 * Checks that the language chosen in the options screen changes the texts of the app. One test
 * goes from the demo list into the options, picks the second language and follows the list as it
 * restarts itself in English. The other writes the preference before any screen exists and checks
 * that the login comes up in English even though the device locale is Spanish.
 */
package com.altevel.mobile.calificaciones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.Spinner;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.target.uza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** El idioma elegido en las opciones, desde el menu de la lista. */
@RunWith(RobolectricTestRunner.class)
public class IdiomaTest extends Pasos {

    @Test
    public void inglesDesdeLaLista() throws Exception {
        MainActivity main = demo();
        assertTrue(menu(main).findItem(R.id.mainConfig).isVisible());
        elegir(main, R.id.mainConfig);
        // The list starts the options for a result, so the test builds that screen itself from the
        // captured intent.
        ShadowActivity.IntentForResult opciones = shadowOf(main).getNextStartedActivityForResult();
        OptionsActivity op = Robolectric.buildActivity(OptionsActivity.class, opciones.intent).setup().get();
        // Idling the main looper lets the work posted during setup run before the spinner is read.
        shadowOf(Looper.getMainLooper()).idle();
        Spinner idioma = op.findViewById(R.id.spinnerIdioma);
        assertEquals("Castellano", idioma.getSelectedItem().toString());

        idioma.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("en_GB", op.retrieveSharedPreference("sigdroid_app_lang", null));
        assertEquals("Settings", texto(op, R.id.textoConfiguracion));

        // Hands the options result back to the list by hand; the list reacts by finishing and
        // starting a fresh copy, which is built and waited on before its texts are read.
        shadowOf(main).receiveResult(opciones.intent, shadowOf(op).getResultCode(), null);
        assertTrue(main.isFinishing());
        MainActivity otra = cargada(siguiente(main, MainActivity.class).get());
        assertEquals("Grades", texto(otra, R.id.tituloAplicacion));
        TextView creditos = lista(otra).getGroupView(0, false, null, null).findViewById(R.id.credTotales);
        // The credits line of the first record is also translated, and keeps the numbers as
        // doubles.
        assertEquals("Plan credits/passed: 240.0/132.0", creditos.getText().toString());
    }

    /**
     * The Spanish qualifier means that English texts can only come from the stored preference.
     */
    @Test
    @Config(qualifiers = "es-rES")
    public void seAplicaAlArrancar() {
        // commit writes synchronously, so the preference is already in place when the login is
        // created on the next line.
        App.getContext().getSharedPreferences("com.altevel.mobile.core.BasePreferences", Context.MODE_PRIVATE).edit()
                .putString("sigdroid_app_lang", "en_GB").commit();
        LoginActivity login = login().get();
        assertEquals("Accept", ((TextView) login.findViewById(R.id.Blogin)).getText().toString());
        assertEquals("User", ((TextView) login.findViewById(R.id.login)).getHint().toString());
    }
}
