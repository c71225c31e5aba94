/*
 * Drives the launcher through Host. Launching splash leads to termino, and clicking accept or
 * cancel there finishes it. The stored choice is then read back from the app's own SQLite table,
 * and a second launch of splash in the same test shows where that stored state leads.
 */
package com.rensator;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the launcher opens the terms until they are accepted, then the reader. */
public class LaunchTest extends AppTest {
    @Test
    public void acceptedTermsAreStoredAndTheNextLaunchOpensTheReader() {
        // Host.launch runs splash until it rests, then Host.next launches whatever activity splash
        // started.
        Activity terms = Host.next(Host.launch(splash.class));
        assertTrue(terms instanceof termino);

        terms.findViewById(R.id.termino_b_y_aceptar).performClick();
        assertEquals("ACEPTADO", storedTermsStatus());
        assertTrue(terms.isFinishing());
        assertEquals(lector.class.getName(), shadowOf(terms).getNextStartedActivity().getComponent().getClassName());

        // The database persists between the two launches within this test, so this splash reads
        // the accepted row and goes straight to lector.
        splash again = Host.launch(splash.class);
        assertEquals(lector.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void cancelledTermsCloseAndStoreNothing() {
        Activity terms = Host.next(Host.launch(splash.class));
        terms.findViewById(R.id.termino_b_y_cancelar).performClick();

        assertTrue(terms.isFinishing());
        assertNull(shadowOf(terms).getNextStartedActivity());
        assertEquals("NO_ACEPTADO", storedTermsStatus());
        // A stored NO_ACEPTADO row does not count as accepted: the next launch still leads to
        // termino.
        assertTrue(Host.next(Host.launch(splash.class)) instanceof termino);
    }

    private static String storedTermsStatus() {
        // Opens the same mdzip database the app writes to.
        SQLiteDatabase db = Host.app().openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT estado FROM terminosycondiciones WHERE documento = ?", new String[]{"terminosycondiciones"})) {
            // Returns the estado column of the first matching row.
            c.moveToFirst();
            return c.getString(0);
        } finally {
            db.close();
        }
    }
}
