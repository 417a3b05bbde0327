/*
 * Covers the remember-password flow of the login by reading the login's own preferences file,
 * where the user, the password and the crypto flag are kept. Each test ends the login through its
 * whole lifecycle before opening a new one, so the new screen reads whatever the old one left
 * behind. The show and hide choice is driven through the options menu.
 */
package com.altevel.mobile.calificaciones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputType;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.target.uza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recordar la clave, recuperarla al volver, mostrarla y ocultarla. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest extends Pasos {

    private static SharedPreferences preferencias() {
        // The same file the login uses, named after the LoginActivity class.
        return App.getContext().getSharedPreferences(LoginActivity.class.getName(), Context.MODE_PRIVATE);
    }

    /** Sale del login como al pasar a la lista, y lo abre de nuevo. */
    private static LoginActivity volver(ActivityController<LoginActivity> anterior) {
        // Runs pause, stop and destroy before building the new login, so the preferences are read
        // only after the old screen has fully ended.
        anterior.pause().stop().destroy();
        return login().get();
    }

    @Test
    public void siGuardaCifradaYLaRecuerda() {
        ActivityController<LoginActivity> c = login();
        // A yes answer keeps the user as typed, keeps the password in a form other than the typed
        // text, and sets crypto to "true".
        aceptar(c.get(), "alumna", "secreto1", AlertDialog.BUTTON_POSITIVE);
        assertEquals("alumna", preferencias().getString("usr", null));
        assertNotEquals("secreto1", preferencias().getString("pass", null));
        assertEquals("true", preferencias().getString("crypto", null));

        LoginActivity otra = volver(c);
        assertEquals("alumna", texto(otra, R.id.login));
        // The new login shows the stored password in plain text again, so it is decrypted when the
        // screen opens.
        assertEquals("secreto1", texto(otra, R.id.password));

        // Sin cambios no se pregunta
        AlertDialog antes = ShadowAlertDialog.getLatestAlertDialog();
        // With the same user and password no question is asked, so the latest dialog stays the
        // same object.
        aceptar(otra, "alumna", "secreto1", null);
        assertSame(antes, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void noNoGuardaNada() {
        ActivityController<LoginActivity> c = login();
        aceptar(c.get(), "alumna", "secreto1", AlertDialog.BUTTON_NEGATIVE);
        // A no answer leaves no user stored, and the next login shows an empty password.
        assertNotEquals("alumna", preferencias().getString("usr", null));
        assertEquals("", texto(volver(c), R.id.password));
    }

    @Test
    public void claveSinCifrarSeGuardaCifrada() {
        // A plain password is stored without the crypto flag; the login shows it, rewrites it
        // encrypted with the flag set, and the next login still reads it back.
        preferencias().edit().putString("usr", "alumna").putString("pass", "secreto1").commit();
        ActivityController<LoginActivity> c = login();
        assertEquals("secreto1", texto(c.get(), R.id.password));
        assertEquals("true", preferencias().getString("crypto", null));
        assertNotEquals("secreto1", preferencias().getString("pass", null));
        assertEquals("secreto1", texto(volver(c), R.id.password));
    }

    @Test
    public void mostrarYOcultarLaClave() {
        preferencias().edit().putString("usr", "alumna").putString("pass", "secreto1").commit();
        LoginActivity login = login().get();
        TextView clave = login.findViewById(R.id.password);

        // La primera vez borra la clave recuperada
        elegir(login, R.id.MostrarPassword);
        // The first show clears the password that was recovered, so the stored value is not
        // displayed, and the menu item switches to the hide title.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, clave.getInputType());
        assertEquals("", clave.getText().toString());
        assertEquals("Ocultar contraseña", menu(login).findItem(R.id.MostrarPassword).getTitle().toString());

        clave.setText("nueva");
        elegir(login, R.id.MostrarPassword);
        // Hiding puts the password variation back; showing it again keeps the typed text, because
        // only the first show clears the field.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, clave.getInputType());
        elegir(login, R.id.MostrarPassword);
        assertEquals("nueva", clave.getText().toString());
    }
}
