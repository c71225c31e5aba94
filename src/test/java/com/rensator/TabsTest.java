/*
 * Robolectric tests for lector's manual, settings, packages and map tabs. Each test launches a new
 * reader and switches tabs through the tab layout. The settings tests check that every change is
 * stored at once, then read back by a new instance or by the scan filter, using LectorTest.msim
 * and ScanTest's detect and code. The packages test follows a package from its list through the
 * detail dialog to an SMS or a call on the SIM of the chosen line.
 */
package com.rensator;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.design.widget.TabLayout;
import android.telecom.PhoneAccountHandle;
import android.telephony.SmsManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 18 to 21: the manual, settings, packages and map tabs. */
public class TabsTest extends AppTest {
    /**
     * Set by each test from Host.lector before select is used.
     */
    private lector reader;

    private void select(int tab) {
        ((TabLayout) reader.findViewById(R.id.tabs)).getTabAt(tab).select();
        // The test lets pending main-looper work from the tab change finish before its next step.
        Host.idle();
    }

    @Test
    public void manualTabAddsItsPageOnce() {
        reader = Host.lector();
        // Selecting the manual tab, leaving it and selecting it again must still leave a single
        // page in its container.
        select(1);
        select(0);
        select(1);
        assertEquals(1, ((LinearLayout) reader.findViewById(R.id.fmanual_a_y_page)).getChildCount());
        Spinner topics = reader.findViewById(R.id.imanual);
        // The topics spinner holds every entry of the manual array, and the first entry is
        // selected.
        assertEquals(reader.getResources().getStringArray(R.array.manual_imanual).length, topics.getCount());
        assertEquals("Escanear una tarjeta", topics.getSelectedItem().toString());
    }

    @Test
    public void lineSettingsAreStoredAsTheyChangeAndComeBack() {
        reader = Host.lector();
        select(2);
        fajustes settings = reader.settingsFragment;
        settings.line2EnableSwitch.setChecked(false);
        assertEquals(View.GONE, settings.line2Group.getVisibility());
        settings.line1AutoSendSwitch.setChecked(false);
        settings.line1CarrierSpinner.setSelection(2);
        Host.idle();
        settings.line1PrefixEdit.setText(" *133* ");
        settings.line1SuffixEdit.setText("#1 ");
        assertEquals("sim,S,N,ENTEL,*133*,#1,N,S,VIVA,*102*,#", LectorTest.msim());

        settings.line2EnableSwitch.setChecked(true);
        assertEquals(View.VISIBLE, settings.line2Group.getVisibility());
        assertTrue(LectorTest.msim().contains(",S,S,VIVA,"));

        reader = Host.lector();
        settings = reader.settingsFragment;
        assertFalse(settings.line1AutoSendSwitch.isChecked());
        assertEquals("ENTEL", settings.line1CarrierSpinner.getSelectedItem().toString());
        assertEquals("*133*", settings.line1PrefixEdit.getText().toString());
        assertEquals("#1", settings.line1SuffixEdit.getText().toString());
    }

    @Test
    public void sizeRangeIsPickedCheckedSavedAndReadByTheScanFilter() {
        reader = Host.lector();
        select(2);
        fajustes settings = reader.settingsFragment;
        Button min = reader.findViewById(R.id.ajustes_e_a_s_sizemin);
        // The minimum starts at 13.
        assertEquals("13", min.getText().toString());

        min.performClick();
        // The picker spans 5 to 20 and starts at the button's value. Cancel keeps 13 even though
        // the picker was moved to 20.
        assertEquals(5, settings.rangePicker.getMinValue());
        assertEquals(20, settings.rangePicker.getMaxValue());
        assertEquals(13, settings.rangePicker.getValue());
        settings.rangePicker.setValue(20);
        settings.rangeCancelButton.performClick();
        assertEquals("13", min.getText().toString());

        min.performClick();
        settings.rangePicker.setValue(15);
        // OK applies 15 and closes the dialog.
        settings.rangeOkButton.performClick();
        assertFalse(settings.rangeDialog.isShowing());
        assertEquals("15", min.getText().toString());

        // A maximum of 14 is below the minimum of 15, so it is refused: an alert shows, the range
        // dialog stays open and the maximum stays 20.
        reader.findViewById(R.id.ajustes_e_a_s_sizemax).performClick();
        settings.rangePicker.setValue(14);
        settings.rangeOkButton.performClick();
        assertTrue(settings.rangeDialog.isShowing());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals("20", ((Button) reader.findViewById(R.id.ajustes_e_a_s_sizemax)).getText().toString());

        settings.rangeDialog.dismiss();
        select(0);
        // With the range at 15 to 20, the card line's 12 digits are too few, so no code is taken.
        // The next line's 15 digits fit and are taken whole.
        ScanTest.detect(reader, "CARD 1234 5678 9012");
        assertEquals("", ScanTest.code(reader));
        ScanTest.detect(reader, "1234 5678 9012 345");
        assertEquals("123456789012345", ScanTest.code(reader));
    }

    @Test
    public void packagesOfTheLineOperatorAreSentOrDialledOnThatLine() {
        reader = Host.lector();
        select(3);
        Spinner lines = reader.findViewById(R.id.fphone_b_a_y_spinner);
        assertEquals(2, lines.getCount());
        assertEquals("LINEA 2", lines.getItemAtPosition(1));
        assertEquals("TIGO", ((TextView) reader.findViewById(R.id.fphone_b_c_y_operadormovil)).getText().toString());
        Spinner menus = reader.findViewById(R.id.fphone_b_b_y_menu);
        assertEquals("MEGAS SEMANALES", menus.getItemAtPosition(1));
        ListView packages = reader.findViewById(R.id.listview);
        assertEquals("55 MEGAS", packages.getAdapter().getItem(1));

        PhoneFragment tab = reader.resultFragment;
        // Clicking package 1 opens its detail dialog with the price. Close sends no SMS.
        packages.performItemClick(null, 1, 1);
        assertTrue(tab.detailDialog.isShowing());
        assertEquals("Bs. 2.00", tab.priceText.getText().toString());
        tab.closeButton.performClick();
        assertNull(shadowOf(SmsManager.getSmsManagerForSubscriptionId(0)).getLastSentTextMessageParams());
        packages.performItemClick(null, 1, 1);
        tab.acceptButton.performClick();
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getSmsManagerForSubscriptionId(0)).getLastSentTextMessageParams();
        assertEquals("321", sms.getDestinationAddress());
        assertEquals("168", sms.getText());

        // Package 0 is dialled instead of sent. Earlier started intents are skipped until the
        // call, which goes through phone account sim0.
        packages.performItemClick(null, 0, 0);
        Intent call = shadowOf(reader).getNextStartedActivity();
        while (!Intent.ACTION_CALL.equals(call.getAction())) {
            call = shadowOf(reader).getNextStartedActivity();
        }
        assertEquals("*105#", call.getData().getSchemeSpecificPart());
        assertEquals("sim0", ((PhoneAccountHandle) call.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE")).getId());

        lines.setSelection(1);
        Host.idle();
        assertEquals("VIVA", ((TextView) reader.findViewById(R.id.fphone_b_c_y_operadormovil)).getText().toString());
        assertEquals("MEGAS NOCTURNOS", menus.getItemAtPosition(1));
        packages.performItemClick(null, 1, 1);
        tab.acceptButton.performClick();
        assertEquals("11MBx1.50Bs", shadowOf(SmsManager.getSmsManagerForSubscriptionId(1)).getLastSentTextMessageParams().getText());
        SQLiteDatabase db = reader.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        // After these steps, the fphone_opcion_valor table in mdzip holds two rows.
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "fphone_opcion_valor"));
        db.close();
    }

    @Test
    public void activePackagesBannerShowsItsPage() {
        backend.settings.setProperty("fphone_headbanner_activar", "S");
        reader = Host.lector();
        select(3);
        WebView banner = reader.findViewById(R.id.fphone_d_y_publicidad);
        assertEquals("http://cardreader.example/ads/fphone_headbanner.html", shadowOf(banner).getLastLoadedUrl());
        // As on the scan tab, finishing the page shows the banner and hides the default image. No
        // request to the throw path appears in the unencrypted log.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id.fphone_d_y_imagendefault).getVisibility());
        assertFalse(backend.unencrypted.contains("/mo/fphone_headbannerthrow.php"));
    }

    @Test
    public void mapTabAddsItsPageOnceAndOpensTheMap() {
        reader = Host.lector();
        select(4);
        // Selecting tab 4 a second time must not add a second page. The map button then opens the
        // map link with ACTION_VIEW.
        select(4);
        assertEquals(1, ((android.view.ViewGroup) reader.findViewById(R.id.fcomprar)).getChildCount());
        reader.findViewById(R.id.comprar_i_mapa).performClick();
        Intent map = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        assertEquals("https://goo.gl/maps/example", map.getDataString());
    }
}
