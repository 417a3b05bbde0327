/*
 * Runs the login and the loading of grades against a local server process started from
 * stubs/GradesServer.java on the app's configured port. The first @Before starts the process and
 * @AfterClass ends it; a test that stops it early leaves the field null, so the next test starts
 * it again. The last test calls RestClient directly to check how HTTP errors are mapped to
 * messages.
 */
package com.altevel.mobile.calificaciones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.system.SGMException;
import com.altevel.mobile.target.uza.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowToast;

/** La entrada contra el sustituto del servicio de calificaciones (stubs/GradesServer.java). */
@RunWith(RobolectricTestRunner.class)
public class ServidorTest extends Pasos {

    private static Process servidor;

    private static int puerto;

    @Before
    public void arrancarServidor() throws Exception {
        // Read on every run of @Before, while a new process is started only when none is running.
        puerto = Integer.parseInt(App.getContext().getString(R.string.port));
        if (servidor == null) {
            // The java launcher runs a single source file without a separate compile step.
            servidor = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/GradesServer.java", String.valueOf(puerto)).redirectErrorStream(true).start();
            // Blocks until the server prints its first line; stderr is merged into the same
            // stream, so a startup error shows up in the assert message.
            String linea = new BufferedReader(new InputStreamReader(servidor.getInputStream())).readLine();
            assertTrue(linea, linea != null && linea.startsWith("GradesServer:"));
        }
    }

    @AfterClass
    public static void pararServidor() throws InterruptedException {
        if (servidor != null) {
            servidor.destroy();
            // Waits for the process to exit before the field is cleared.
            servidor.waitFor();
            servidor = null;
        }
    }

    /** Entra con usuario y clave, contestando "no" a recordar la clave. */
    private static MainActivity entrar(String usuario, String clave) {
        LoginActivity login = login().get();
        // Answering no keeps these tests from storing a user in the login preferences.
        aceptar(login, usuario, clave, AlertDialog.BUTTON_NEGATIVE);
        return siguiente(login, MainActivity.class).get();
    }

    @Test
    public void entraYMuestraSusCalificaciones() throws Exception {
        MainActivity main = entrar("alumna", "secreto1");
        Dialog progreso = ShadowDialog.getLatestDialog();
        // The progress dialog is already showing while the load runs.
        assertTrue(progreso instanceof ProgressDialog && progreso.isShowing());

        cargada(main);
        assertFalse(progreso.isShowing());
        assertEquals("Sanz Gil, Marta", texto(main, R.id.nombreAlumno));
        assertEquals(1, lista(main).getGroupCount());
        View grupo = lista(main).getGroupView(0, true, null, null);
        assertEquals("Grado en Matemáticas", ((TextView) grupo.findViewById(R.id.Estudio)).getText().toString());
        assertEquals("Plan 2008", ((TextView) grupo.findViewById(R.id.Plan)).getText().toString());

        View fila = lista(main).getChildView(0, 0, false, null, null);
        assertEquals("Topología", ((TextView) fila.findViewById(R.id.Asignatura)).getText().toString());
        assertEquals("Convocatoria: Enero", ((TextView) fila.findViewById(R.id.Convocatoria)).getText().toString());
        assertEquals("Fecha: 20/01/2025", ((TextView) fila.findViewById(R.id.fechaCalificacion)).getText().toString());
        TextView nota = fila.findViewById(R.id.Nota);
        assertEquals("NT", nota.getText().toString());
        // The first row's grade gets the ok badge and the second row's the ko badge.
        assertEquals(R.drawable.nota_ok, ((ShadowDrawable) shadowOf(nota.getBackground())).getCreatedFromResId());
        nota = lista(main).getChildView(0, 1, false, null, null).findViewById(R.id.Nota);
        assertEquals(R.drawable.nota_ko, ((ShadowDrawable) shadowOf(nota.getBackground())).getCreatedFromResId());
    }

    @Test
    public void rechazosVuelvenAlLogin() throws Exception {
        String[][] casos = { { "alumna", "mala", "Usuario o contraseña incorrectos" },
                { "nadie", "secreto1", "Usuario o contraseña incorrectos" },
                { "sinexpediente", "secreto2", "No constan expedientes para este usuario" },
                { "alumna", "secreto1", "No se puede conectar con el servidor" } };
        for (String[] caso : casos) {
            // The last case reuses a valid account after stopping the server, so only the
            // connection can fail; the identity comparison picks out that row.
            if (caso == casos[3])
                pararServidor();
            // Every rejection ends the same way: the list finishes, a toast gives the reason, and
            // the login is started again.
            MainActivity main = cargada(entrar(caso[0], caso[1]));
            assertTrue(main.isFinishing());
            assertEquals(caso[2], ShadowToast.getTextOfLatestToast());
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void refrescarVuelveACargar() throws Exception {
        MainActivity main = cargada(entrar("alumna", "secreto1"));
        // Refresh finishes this list and starts a new one, which loads again behind a new progress
        // dialog.
        elegir(main, R.id.mainRefrescar);
        assertTrue(main.isFinishing());
        MainActivity otra = siguiente(main, MainActivity.class).get();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertEquals("Sanz Gil, Marta", texto(cargada(otra), R.id.nombreAlumno));
    }

    @Test
    public void cancelarLaCargaVuelveAlLogin() throws Exception {
        MainActivity main = entrar("alumna", "secreto1");
        ProgressDialog progreso = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("Conectando con el servidor…", shadowOf(progreso).getMessage().toString());
        // Cancelling the progress dialog ends the load: the list finishes and goes back to the
        // login without any groups.
        progreso.cancel();
        esperar(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, lista(main).getGroupCount());
    }

    @Test
    public void almacenDeConfianzaYErrorHttp() throws Exception {
        String json = RestClient.connect("https", "localhost", puerto, "/calificaciones", "alumna", "secreto1", "1.0", false);
        assertTrue(json, json.contains("\"nombre\":\"Marta\""));
        try {
            // Tambien con trustCert "true" se verifica el certificado, y el del sustituto no es de una autoridad
            RestClient.connect("https", "localhost", puerto, "/calificaciones", "alumna", "secreto1", "1.0", true);
            fail();
        } catch (SGMException e) {
            // A certificate failure is reported with the connection message.
            assertEquals(R.string.error_conexion, e.getIdMsgError());
        }
        try {
            // An unknown path gives error_http rather than error_conexion, so HTTP status errors
            // and connection errors stay distinct.
            RestClient.connect("https", "localhost", puerto, "/otra", "alumna", "secreto1", "1.0", false);
            fail();
        } catch (SGMException e) {
            assertEquals(R.string.error_http, e.getIdMsgError());
        }
    }
}
