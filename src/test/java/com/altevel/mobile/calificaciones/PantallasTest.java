/*
 * Drives the screens with the fixed demo data: the login hints, the news dialog that stays until
 * it is dismissed, the check for empty fields, the two-group list and its two orders, the detail
 * screen with and without a review appointment, the about dialog, exiting, and the state kept
 * across recreation and process death. Most tests reach the list through Pasos.demo, so their
 * expected names, dates and counts all come from the demo records.
 */
package com.altevel.mobile.calificaciones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.text.InputType;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.calificaciones.util.Cache;
import com.altevel.mobile.target.uza.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Las pantallas con los datos de demostracion. */
@RunWith(RobolectricTestRunner.class)
public class PantallasTest extends Pasos {

    @Test
    public void arrancaEnElLogin() {
        LoginActivity login = login().get();
        // Without a locale qualifier the texts are the Spanish ones.
        assertEquals("Usuario", ((TextView) login.findViewById(R.id.login)).getHint().toString());
        assertEquals("Contraseña", ((TextView) login.findViewById(R.id.password)).getHint().toString());
        assertEquals(View.VISIBLE, login.findViewById(R.id.demoLayer).getVisibility());
    }

    @Test
    public void novedadesHastaCerrar() {
        ActivityController<LoginActivity> primera = login();
        // The news dialog opens on the first launch of the login and shows the bundled changelog
        // in a WebView.
        AlertDialog novedades = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(novedades.isShowing());
        assertEquals("Novedades de esta versión", shadowOf(novedades).getTitle().toString());
        assertEquals("file:///android_asset/changelog.html", shadowOf((WebView) shadowOf(novedades).getView()).getLastLoadedUrl());
        // Pausing and resuming does not open a second dialog: the latest dialog is still the same
        // object.
        primera.pause().resume();
        assertSame(novedades, ShadowAlertDialog.getLatestAlertDialog());

        // Sigue abierto tras un giro, hasta pulsar Cerrar
        primera.recreate();
        // Recreation builds a new dialog for the new activity, so the dialog is not yet counted as
        // seen until it is closed.
        AlertDialog tras = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(novedades, tras);
        // The neutral button is the one that closes the dialog for good.
        tras.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(tras.isShowing());
        primera.pause().stop().destroy();

        login();
        // A new login after closing shows no dialog, because the latest dialog is still the one
        // that was closed.
        assertSame(tras, ShadowAlertDialog.getLatestAlertDialog());

        // Cerrado con la tecla atras tampoco vuelve
        App.getContext().getSharedPreferences(LoginActivity.class.getName(), 0).edit().clear().commit();
        // The login preferences were just cleared, so this launch shows the dialog again; this
        // time it is cancelled, as the back key would do, instead of closed.
        ActivityController<LoginActivity> otra = login();
        AlertDialog cancelado = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(tras, cancelado);
        cancelado.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        otra.pause().resume();
        // A cancelled dialog is not shown again on resume either.
        assertSame(cancelado, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void campoVacio() {
        LoginActivity login = login().get();
        ((TextView) login.findViewById(R.id.login)).setText("alumna");
        // Only the user is filled in, so the click stops at the toast, without starting the list
        // or finishing the login.
        login.findViewById(R.id.Blogin).performClick();
        assertEquals("Introduzca usuario y contraseña", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void demostracion() throws Exception {
        MainActivity main = demo();
        assertEquals("García Pérez, Lucía", texto(main, R.id.nombreAlumno));
        // The demo data has two records, so the list has two groups.
        assertEquals(2, lista(main).getGroupCount());
        // The second record formats its plan and passed credits as doubles, 90.0 and 30.0.
        TextView credito = lista(main).getGroupView(1, false, null, null).findViewById(R.id.credTotales);
        assertEquals("Créditos del plan/superados: 90.0/30.0", credito.getText().toString());
        // The initial order of the first group puts Álgebra before Bases, so the accent does not
        // send it to the end.
        assertEquals(Arrays.asList("Álgebra", "Bases de datos", "Cálculo"), asignaturas(main, 0));
    }

    @Test
    public void ordenarOfreceElOtroOrden() throws Exception {
        MainActivity main = demo();
        // After each choice the chosen item is hidden, so the menu only ever offers the other
        // order.
        assertFalse(menu(main).findItem(R.id.mainOrdenarNovedad).isVisible());
        elegir(main, R.id.mainOrdenarAlfa);
        assertEquals(Arrays.asList("Seguridad", "Visión por computador"), asignaturas(main, 1));

        assertFalse(menu(main).findItem(R.id.mainOrdenarAlfa).isVisible());
        elegir(main, R.id.mainOrdenarNovedad);
        // The order by novelty differs from the order by name in both groups, so each assert
        // proves that the list was actually resorted.
        assertEquals(Arrays.asList("Bases de datos", "Álgebra", "Cálculo"), asignaturas(main, 0));
        assertEquals(Arrays.asList("Visión por computador", "Seguridad"), asignaturas(main, 1));
    }

    @Test
    public void detalleConRevisionYSalir() throws Exception {
        MainActivity main = demo();
        // Opens the first row of the second group; the list starts the detail for a result, which
        // is checked at the end of the test.
        pulsarNota(main, 1, 0);
        ActivityController<DetalleActivity> c = siguiente(main, DetalleActivity.class);
        DetalleActivity detalle = c.get();
        assertEquals("Visión por computador", texto(detalle, R.id.asignatura));
        assertEquals("Aprobado", texto(detalle, R.id.calificacion));
        assertEquals("2023/24", texto(detalle, R.id.anno));
        assertEquals("04/07/2024", texto(detalle, R.id.fechaCalificacion));
        // A grade with a review appointment shows the provisional-grade block, filled with the
        // date, time and place of the review.
        assertEquals(View.VISIBLE, detalle.findViewById(R.id.layoutNotaProvisional).getVisibility());
        assertEquals("10/07/2024", texto(detalle, R.id.fechaRevision));
        assertEquals("10:00", texto(detalle, R.id.horaRevision));
        assertEquals("Despacho 2.05", texto(detalle, R.id.lugarRevision));

        // Salir finishes the detail and passes its result code back to the list; fed to the list,
        // that code makes it finish too, so exiting from the detail closes both screens.
        elegir(detalle, R.id.mainSalir);
        assertTrue(detalle.isFinishing());
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(detalle).getResultCode(), null);
        assertTrue(main.isFinishing());
    }

    @Test
    public void detalleSinRevision() throws Exception {
        MainActivity main = demo();
        pulsarNota(main, 1, 1);
        DetalleActivity detalle = siguiente(main, DetalleActivity.class).get();
        assertEquals("Seguridad", texto(detalle, R.id.asignatura));
        // Missing review data is shown as Sin informar rather than hidden or left blank.
        assertEquals("Sin informar", texto(detalle, R.id.fechaRevision));
        assertEquals("Sin informar", texto(detalle, R.id.lugarRevision));
    }

    @Test
    public void acercaDeDesdeListaYDetalle() throws Exception {
        MainActivity main = demo();
        elegir(main, R.id.AcercaDe);
        Dialog acerca = ShadowDialog.getLatestDialog();
        assertTrue(acerca instanceof AboutDialog && acerca.isShowing());
        // The about dialog shows the version name and turns the university field into a link.
        assertEquals("1.0", ((TextView) acerca.findViewById(R.id.textAppVer)).getText().toString());
        assertTrue(((TextView) acerca.findViewById(R.id.URLuniversidad)).getUrls().length > 0);

        pulsarNota(main, 0, 0);
        DetalleActivity detalle = siguiente(main, DetalleActivity.class).get();
        elegir(detalle, R.id.AcercaDe);
        // The detail opens its own about dialog, a different object from the one opened from the
        // list.
        assertNotSame(acerca, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void salirCierraLaLista() throws Exception {
        MainActivity main = demo();
        elegir(main, R.id.mainSalir);
        assertTrue(main.isFinishing());
    }

    @Test
    public void giroConservaEstado() throws Exception {
        ActivityController<LoginActivity> cl = login();
        // The visible-password input type survives recreation of the login.
        elegir(cl.get(), R.id.MostrarPassword);
        cl.recreate();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((TextView) cl.get().findViewById(R.id.password)).getInputType());

        // Un giro durante la carga: la nueva pantalla recibe la carga en curso
        cl.get().findViewById(R.id.Bdemo).performClick();
        // Recreating the list while the demo load is still running must hand the running load to
        // the new instance, so it still ends with both groups.
        ActivityController<MainActivity> c = siguiente(cl.get(), MainActivity.class);
        c.recreate();
        MainActivity main = cargada(c.get());
        assertEquals(2, lista(main).getGroupCount());
        // A task that is built and then detached still returns both demo records from
        // doInBackground, so the load itself does not need a screen.
        MainActivity.CargaDiferidaTask sinPantalla = new MainActivity.CargaDiferidaTask(main);
        sinPantalla.deattach();
        assertEquals(2, sinPantalla.doInBackground().getListaResultados().size());

        // Un giro con datos y el acerca de abierto: los datos sin nueva carga, y el dialogo
        elegir(main, R.id.AcercaDe);
        // With data already loaded, recreation reuses it and opens the about dialog again.
        c.recreate();
        assertEquals(2, lista(c.get()).getGroupCount());
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog && ShadowDialog.getLatestDialog().isShowing());

        // Fin del proceso: la Cache vuelve del estado guardado
        Bundle estado = new Bundle();
        // Saving the state and sending it through a Parcel mimics the process being killed: only
        // what survives parceling reaches the new activity.
        c.saveInstanceState(estado);
        Parcel parcel = Parcel.obtain();
        estado.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // Clearing the demo flag in the static Cache beforehand means that the isDemo assert can
        // only pass if the flag comes back from the saved bundle.
        Cache.getInstance().setDemo(false);
        MainActivity nueva = cargada(Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(Bundle.CREATOR.createFromParcel(parcel)).get());
        assertTrue(Cache.getInstance().isDemo());
        assertEquals("García Pérez, Lucía", texto(nueva, R.id.nombreAlumno));
    }
}
