/*
 * Checks the rules beneath the screens. The two comparators and the grouping in the adapter are
 * tested directly on grades built in place; the row rendering uses the demo list. The encryption
 * round trip uses CryptoUtility on its own, including inputs that must be refused.
 */
package com.altevel.mobile.calificaciones;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.altevel.mobile.App;
import com.altevel.mobile.core.CryptoUtility;
import com.altevel.mobile.target.uza.R;
import com.altevel.restful.msg.Calificacion;
import com.altevel.restful.msg.Expediente;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDrawable;

/** Las reglas en que se apoyan las pantallas: orden, agrupacion, filas de la lista y cifrado. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest extends Pasos {

    /**
     * Only the name and the date are set, the two values these tests vary.
     */
    private static Calificacion cal(String asignatura, long time) {
        Calificacion c = new Calificacion();
        c.setAsignatura(asignatura);
        c.setFecha(new Date(time));
        return c;
    }

    @Test
    public void porNovedadLaMasRecientePrimero() {
        Comparator<Calificacion> c = new ComparatorPorNovedadCalificacions();
        // Newer comes first: the later date compares as smaller, and equal dates compare as 0
        // whatever the names.
        assertTrue(c.compare(cal("a", 2000), cal("b", 1000)) < 0);
        assertTrue(c.compare(cal("a", 1000), cal("b", 2000)) > 0);
        assertEquals(0, c.compare(cal("a", 1000), cal("b", 1000)));
        // Una diferencia que no cabe en un int
        assertTrue(c.compare(cal("a", 0), cal("b", 1L << 40)) > 0);
    }

    @Test
    public void porNombreSinMayusculasNiAcentos() {
        Comparator<Calificacion> c = new ComparatorPorNombreCalificacions();
        // Case and accents are ignored: Á equals a, and Árboles sorts before Bases although a
        // plain character comparison would put Á after B.
        assertEquals(0, c.compare(cal("Álgebra", 0), cal("algebra", 0)));
        assertTrue(c.compare(cal("Árboles", 0), cal("Bases", 0)) < 0);
        assertTrue(c.compare(cal("cálculo", 0), cal("Bases", 0)) > 0);
    }

    @Test
    public void agrupaPorExpedienteYOrdenaDentroDeCadaUno() {
        Expediente grado = new Expediente();
        Expediente master = new Expediente();
        // Starts from empty lists; the groups follow the order in which each expediente first
        // appears, and each grade goes into its own group.
        ExpandableListAdapter a = new ExpandableListAdapter(App.getContext(), new ArrayList<>(), new ArrayList<>());
        a.addItem(cal("Cálculo", 2), grado);
        a.addItem(cal("Redes", 3), master);
        a.addItem(cal("Álgebra", 1), grado);
        assertEquals(2, a.getGroupCount());
        assertSame(grado, a.getGroup(0));
        assertEquals(2, a.getChildrenCount(0));
        assertEquals(1, a.getChildrenCount(1));

        // Sorting works inside each group and leaves the order of the groups alone, as the last
        // assert shows.
        a.ordenarPorNombre();
        assertEquals("Álgebra", ((Calificacion) a.getChild(0, 0)).getAsignatura());
        a.ordenarPorNovedad();
        // By date, Cálculo (time 2) comes before Álgebra (time 1).
        assertEquals("Cálculo", ((Calificacion) a.getChild(0, 0)).getAsignatura());
        assertSame(master, a.getGroup(1));
    }

    @Test
    public void filasProvisionalesYNoPresentado() throws Exception {
        MainActivity main = demo();
        // Without a view to reuse, each row is inflated fresh.
        View conRevision = lista(main).getChildView(1, 0, false, null, null);
        assertEquals(R.drawable.child_provisional_bgr_selector, ((ShadowDrawable) shadowOf(conRevision.getBackground())).getCreatedFromResId());
        assertEquals("Revisión: 10/07/2024 10:00", ((TextView) conRevision.findViewById(R.id.fechaCalificacion)).getText().toString());
        // The first row is passed in as the view to reuse, so the review text has to be rewritten
        // for the second row.
        View sinRevision = lista(main).getChildView(1, 1, false, conRevision, null);
        assertEquals("Revisión: Sin informar", ((TextView) sinRevision.findViewById(R.id.fechaCalificacion)).getText().toString());

        // Una fila reciclada recupera el fondo normal
        View np = lista(main).getChildView(0, 2, false, conRevision, null);
        // Reusing a provisional row for a plain one must reset the background, or the provisional
        // look would carry over.
        assertEquals(R.drawable.child_bgr_selector, ((ShadowDrawable) shadowOf(np.getBackground())).getCreatedFromResId());
        TextView nota = np.findViewById(R.id.Nota);
        assertEquals("NP", nota.getText().toString());
        // An NP grade gets its own badge drawable, different from the pass and fail badges.
        assertEquals(R.drawable.nota_np, ((ShadowDrawable) shadowOf(nota.getBackground())).getCreatedFromResId());
    }

    @Test
    public void cifradoReversibleSoloConSuClave() throws Exception {
        String cifrada = CryptoUtility.encrypt("clave", "secreto1");
        // The output is Base64 of the IV and the ciphertext, never the plain text.
        assertNotEquals("secreto1", cifrada);
        assertEquals("secreto1", CryptoUtility.decrypt("clave", cifrada));
        // Three inputs that must throw: the right ciphertext under another key, a text too short
        // to hold an IV once decoded, and a well-formed Base64 value that encrypt did not produce.
        for (String[] caso : Arrays.asList(new String[] { "otra", cifrada }, new String[] { "clave", "secreto1" },
                new String[] { "clave", "c2VjcmV0bzFzZWNyZXRvMXNlY3JldG8xc2VjcmV0bzE=" })) {
            try {
                CryptoUtility.decrypt(caso[0], caso[1]);
                // fail throws AssertionError, which is an Error, so catch (Exception) does not
                // swallow it and a decryption that succeeds still fails the test.
                fail(caso[1]);
            } catch (Exception esperada) {
            }
        }
    }
}
