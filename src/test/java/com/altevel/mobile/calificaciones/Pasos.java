/*
 * Shared steps for the Robolectric tests, driving the app as a user would. Every test starts from
 * the login; siguiente takes the intent an activity started and builds the target activity from
 * it, so screens chain as they do in the app. Where posted work must run before an assert, the
 * helpers idle the main looper, and esperar keeps idling until a condition holds. Menus are
 * rebuilt on each use, so their state always matches the activity at that moment.
 */
package com.altevel.mobile.calificaciones;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.altevel.mobile.calificaciones.util.Cache;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.Calificacion;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pasos de las pruebas: la app recorrida como la recorre un usuario, con Robolectric como anfitrion. */
abstract class Pasos {

    /** La Cache es estatica: cada prueba empieza como un proceso nuevo. */
    @Before
    public void procesoNuevo() {
        // Resets the two Cache values that would otherwise carry over between tests run in the
        // same JVM: the first-password flag and the loaded grade data.
        Cache.getInstance().setPwdPrimVez(true);
        Cache.getInstance().setDatosCalificaciones(null);
    }

    static ActivityController<LoginActivity> login() {
        // setup takes the activity through create, start, resume and visible, so the returned
        // activity is already on screen.
        return Robolectric.buildActivity(LoginActivity.class).setup();
    }

    /** La actividad que 'desde' ha arrancado, creada con su intent. */
    static <T extends Activity> ActivityController<T> siguiente(Activity desde, Class<T> clase) {
        // This consumes the started intent, so a second call sees the next started activity, if
        // there is one.
        Intent intent = shadowOf(desde).getNextStartedActivity();
        assertEquals(clase.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(clase, intent).setup();
    }

    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // A 20-second wall-clock deadline, because the condition may depend on work outside the
        // main looper; each pass sleeps 20 ms and then idles the looper so that posted results
        // reach the UI.
        long fin = System.currentTimeMillis() + 20000;
        shadowOf(Looper.getMainLooper()).idle();
        while (!condicion.getAsBoolean() && System.currentTimeMillis() < fin) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checked again after the loop, so a timeout fails here instead of returning quietly.
        assertTrue(condicion.getAsBoolean());
    }

    /** Espera el fin de la carga: datos en pantalla o vuelta al login. */
    static MainActivity cargada(MainActivity main) throws InterruptedException {
        esperar(() -> texto(main, R.id.nombreAlumno).length() > 0 || main.isFinishing());
        return main;
    }

    /** Escribe usuario y clave y pulsa Aceptar; con 'respuesta' contesta al dialogo de recordar. Sigue a la lista. */
    static void aceptar(LoginActivity login, String usuario, String clave, Integer respuesta) {
        ((TextView) login.findViewById(R.id.login)).setText(usuario);
        ((TextView) login.findViewById(R.id.password)).setText(clave);
        login.findViewById(R.id.Blogin).performClick();
        // A null answer means that no dialog is expected, as happens when the stored user and
        // password have not changed.
        if (respuesta != null) {
            AlertDialog recordar = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("¿Recordar la contraseña?", shadowOf(recordar).getTitle().toString());
            recordar.getButton(respuesta).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // peek leaves the intent in place so that siguiente can still consume it afterwards.
        assertEquals(MainActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
    }

    static MainActivity demo() throws InterruptedException {
        LoginActivity login = login().get();
        login.findViewById(R.id.Bdemo).performClick();
        return cargada(siguiente(login, MainActivity.class).get());
    }

    static Menu menu(Activity a) {
        // A fresh RoboMenu on each call; onPrepareOptionsMenu runs after onCreateOptionsMenu so
        // that visibility and titles reflect the current state.
        Menu menu = new RoboMenu(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void elegir(Activity a, int id) {
        // The handler is called directly with the item from a freshly built menu, so a hidden item
        // can be chosen too.
        a.onOptionsItemSelected(menu(a).findItem(id));
    }

    static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static ExpandableListAdapter lista(MainActivity main) {
        // The adapter is this package's ExpandableListAdapter class, which the test builds
        // directly elsewhere, hence the cast.
        return (ExpandableListAdapter) ((ExpandableListView) main.findViewById(R.id.listView)).getExpandableListAdapter();
    }

    static List<String> asignaturas(MainActivity main, int grupo) {
        List<String> nombres = new ArrayList<>();
        // The adapter is fetched again on each pass, so the names follow its current order.
        for (int i = 0; i < lista(main).getChildrenCount(grupo); i++)
            nombres.add(((Calificacion) lista(main).getChild(grupo, i)).getAsignatura());
        return nombres;
    }

    /** Pulsa la fila de una nota en la lista, desplegando su grupo. */
    static void pulsarNota(MainActivity main, int grupo, int hijo) {
        ExpandableListView lv = main.findViewById(R.id.listView);
        // Expanding the group and idling lays out its children before their flat position is
        // computed.
        lv.expandGroup(grupo);
        shadowOf(Looper.getMainLooper()).idle();
        int pos = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(grupo, hijo));
        // Scrolling to the row makes sure a view exists for it.
        lv.setSelection(pos);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt counts from the first visible row; for example, a position of 5 with 3 as the
        // first visible position gives child index 2.
        View fila = lv.getChildAt(pos - lv.getFirstVisiblePosition());
        // The click goes through the list's item handling, as a tap would.
        lv.performItemClick(fila, pos, lv.getItemIdAtPosition(pos));
    }
}
