/*
 * Robolectric tests for the lector activity, each started through Host, with results read back
 * from its views, the msim database and the stub backend's records. They cover permission grant
 * and refusal, recreation, how the SIMs are stored, the status server's block and update answers,
 * the about page and the result codes of pages started for a result. The msim helper at the end
 * returns the table's row as one comma-joined string. ScanTest and TabsTest compare against it
 * too.
 */
package com.rensator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.telephony.TelephonyManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.rensator.lib.TelephonyInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 8: lector's start, the device and SIM info, the app status, the about and ad pages. */
public class LectorTest extends AppTest {

    @Test
    public void grantedPermissionsBuildTheTabs() {
        // With permissions granted, lector builds five tabs. Tabs count from 0, so index 1 is the
        // manual tab.
        lector reader = Host.lector();
        TabLayout tabs = reader.findViewById(R.id.tabs);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Manual", tabs.getTabAt(1).getText());
    }

    @Test
    public void recreatedReaderMakesItsTabsAgain() {
        // setup() runs the whole create, start and resume cycle. Permissions are granted on this
        // first instance before recreate() replaces it, so the new instance has to build its tabs
        // again by itself.
        ActivityController<lector> controller = Robolectric.buildActivity(lector.class).setup();
        Host.grantAsked(controller.get());
        controller.recreate();
        Host.idle();
        lector reader = controller.get();
        ((TabLayout) reader.findViewById(R.id.tabs)).getTabAt(2).select();
        // After the tab change, the scan fragment must point at the new activity, not the
        // destroyed one, and the new instance must record tab 2 as current.
        assertEquals(reader, reader.scanFragment.activity);
        assertEquals(2, reader.currentTab);
    }

    @Test
    public void refusedPermissionAsksToRestart() {
        lector reader = Host.launch(lector.class);
        ShadowActivity.PermissionsRequest request = shadowOf(reader).getLastRequestedPermission();
        // One result per requested permission, all of them PERMISSION_DENIED, so the refusal does
        // not depend on how many permissions were asked.
        int[] refused = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        reader.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Debe conceder todos los permisos"));
        // After a refusal, lector builds no tabs at all.
        assertEquals(0, ((TabLayout) reader.findViewById(R.id.tabs)).getTabCount());
        // The dialog's positive button finishes this instance and starts a new lector.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(reader.isFinishing());
        assertTrue(Host.next(reader) instanceof lector);
    }

    @Test
    public void simsWithAnOperatorAreSeededInMsim() throws Exception {
        // The cached singleton is cleared so that TelephonyInfo reads the SIM states again after
        // slot 1, the second SIM counting from 0, is made absent.
        ReflectionHelpers.setStaticField(TelephonyInfo.class, "telephonyInfo", null);
        shadowOf(Host.app().getSystemService(TelephonyManager.class)).setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        lector reader = Host.lector();
        // After the first column, each line takes five columns: enabled flag, auto-send flag,
        // operator, prefix, suffix. The second group stays S,S,VIVA even though slot 1 is reported
        // absent.
        assertEquals("sim,S,S,TIGO,*101*,#,S,S,VIVA,*102*,#", msim());
        TelephonyInfo sims = TelephonyInfo.getInstance(reader);
        assertTrue(sims.isSimReady() && !sims.isSimAbsent());
        assertTrue(sims.isSimAbsent2() && !sims.isSimReady2());
    }

    @Test
    public void withoutSimsBothLinesAreOffAndOtro() throws Exception {
        Host.sims("", "");
        Host.lector();
        // With no operator on either SIM, both lines are stored off, with operator OTRO and an
        // empty prefix and suffix.
        assertEquals("sim,N,N,OTRO,,,N,N,OTRO,,", msim());
    }

    @Test
    public void blockedByTheStatusServerOpensTheBlockMessageAlsoOffline() {
        backend.settings.setProperty("blocked", "S");
        backend.settings.setProperty("updateblockmessage", "Version retirada, descargue LectorMovil 5");
        lector reader = Host.lector();

        // A blocked answer finishes lector and opens the screen that shows the server's block
        // message.
        Activity blocked = Host.next(reader);
        assertTrue(reader.isFinishing());
        assertEquals("Version retirada, descargue LectorMovil 5",
                ((TextView) blocked.findViewById(R.id._blocked0b_y_message)).getText().toString());
        // The first device report names its action and carries the phone's id and the second SIM's
        // operator.
        assertEquals("__lectorza__sendDataServer", backend.devices.get(0).get("accion"));
        assertEquals("356938035643809", backend.devices.get(0).get("idmovil"));
        assertEquals("VIVA", backend.devices.get(0).get("operador2"));

        // The server then stops blocking and stops answering. The test expects the next start to
        // go to BlockedActivity anyway.
        backend.settings.setProperty("blocked", "N");
        backend.stop();
        assertTrue(Host.next(Host.lector()) instanceof BlockedActivity);
        // BlockedActivity also opens with no active network. The device list still holds a single
        // entry, so neither later start sent a report.
        shadowOf(Host.app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        lector offline = Host.lector();
        assertTrue(Host.next(offline) instanceof BlockedActivity);
        assertEquals(1, backend.devices.size());
    }

    @Test
    public void newerVersionShowsTheUpdateDialog() {
        backend.settings.setProperty("updateversion", "S");
        backend.settings.setProperty("updateversionname", "5.0");
        backend.settings.setProperty("updateversionmessage", "Hay una version nueva: 5.0");
        lector reader = Host.lector();

        // The newer version name and message from the server appear in the update dialog.
        assertTrue(reader.updateDialog.isShowing());
        assertEquals("Hay una version nueva: 5.0", reader.updateMessageView.getText().toString());
        // Accept opens the market page of the app's package. Close only hides the dialog, so the
        // field stays set.
        reader.acceptButton.performClick();
        assertEquals("market://details?id=com.rensator", shadowOf(reader).getNextStartedActivity().getDataString());
        reader.closeButton.performClick();
        assertTrue(!reader.updateDialog.isShowing());
    }

    @Test
    public void sameVersionShowsNoUpdateDialog() {
        backend.settings.setProperty("updateversion", "S");
        lector reader = Host.lector();
        // Without a newer updateversionname, the dialog is never built: the field stays null and
        // nothing is started.
        assertNull(reader.updateDialog);
        assertTrue(Host.next(reader) == null);
    }

    @Test
    public void menuOpensTheAboutPageWhichShowsLoadErrors() {
        lector reader = Host.lector();
        assertTrue(shadowOf(reader).clickMenuItem(R.id.action_info));
        infoActivity about = (infoActivity) Host.next(reader);
        WebView page = about.findViewById(R.id.webView1);
        assertEquals("http://site.example/about/index.php", shadowOf(page).getLastLoadedUrl());

        // Error code -2 is WebViewClient.ERROR_HOST_LOOKUP. The about page shows the error's
        // description as a toast.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "http://site.example/about/index.php");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adPageLoadsItsUrlAndItsResultClearsTheIntent() {
        lector reader = Host.lector();
        // Pending page intents are set on the activity and on its two fragments. Each request code
        // below clears exactly one of them.
        reader.popupIntent = new Intent(reader, WebViewActivity.class).putExtra("url", "http://ads.example/oferta.html");
        reader.scanFragment.webViewIntent = new Intent();
        reader.resultFragment.webIntent = new Intent();
        reader.startActivityForResult(reader.popupIntent, 1);

        WebViewActivity page = (WebViewActivity) Host.next(reader);
        assertEquals("http://ads.example/oferta.html", shadowOf((WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl());
        // receiveResult matches this intent to the one started with request code 1, so the
        // cancelled result clears popupIntent.
        shadowOf(reader).receiveResult(new Intent(reader, WebViewActivity.class).putExtra("url", "http://ads.example/oferta.html"), Activity.RESULT_CANCELED, null);
        assertNull(reader.popupIntent);
        // Request code 2 clears the scan fragment's intent and code 3 the result fragment's.
        // Neither result carries data.
        reader.onActivityResult(2, Activity.RESULT_CANCELED, null);
        assertNull(reader.scanFragment.webViewIntent);
        reader.onActivityResult(3, Activity.RESULT_CANCELED, null);
        assertNull(reader.resultFragment.webIntent);
    }

    /**
     * Only the first row is read. Every column is fetched as text and joined with commas, e.g.
     * columns sim, S and N give "sim,S,N". A null column is appended as the word null, and an
     * empty string leaves nothing between two commas.
     */
    static String msim() {
        SQLiteDatabase db = Host.app().openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("SELECT * FROM msim", null)) {
            StringBuilder row = new StringBuilder();
            c.moveToFirst();
            for (int i = 0; i < c.getColumnCount(); i++) {
                row.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            return row.toString();
        } finally {
            db.close();
        }
    }
}
