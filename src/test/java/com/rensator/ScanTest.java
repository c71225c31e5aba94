/*
 * Robolectric tests for lector's scan tab: the licence dialog, the camera's start and restart,
 * turning recognized text into a code, the overlays, dialling and sharing that code, and the head
 * and call banners. Private helpers read the fragment's camera state by reflection, fake a surface
 * becoming ready so the camera starts, and pick intents out of those the activity started. detect
 * and code are static so that TabsTest can drive the same recognition path after it changes the
 * size range. reader and scan are set only in open, which every test calls first.
 */
package com.rensator;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.telecom.PhoneAccountHandle;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.text.Text;
import com.google.android.gms.vision.text.TextBlock;
import com.rensator.lib.OverlayProcessor;
import com.rensator.lib.ScanFrameView;
import com.rensator.lib.ScanLineView;
import com.rensator.ui.camera.CameraSource;
import com.rensator.ui.camera.CameraSourcePreview;

import org.junit.Test;
import org.robolectric.shadows.ShadowCamera;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 9 to 17: the scan tab. */
public class ScanTest extends AppTest {
    /**
     * Set by open, which each test calls before touching the tab.
     */
    private lector reader;
    /**
     * The scan fragment of reader, read once right after launch.
     */
    private OcrCaptureFragment scan;

    private void open() {
        reader = Host.lector();
        scan = reader.scanFragment;
    }

    /** The surface of the preview is ready, as the window system reports it: the camera starts. */
    private Camera surfaceReady() throws Exception {
        // The preview's first child is used as its SurfaceView. Robolectric creates no real
        // surface, so every registered callback's surfaceCreated is called by hand, which starts
        // the camera.
        SurfaceView surface = (SurfaceView) ((CameraSourcePreview) reader.findViewById(R.id.preview)).getChildAt(0);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        return camera();
    }

    private CameraSource cameraSource() throws Exception {
        // cameraSource is a private field of the fragment, so it is read by reflection. It is null
        // when no source was built, as after the camera list is cleared.
        Field field = OcrCaptureFragment.class.getDeclaredField("cameraSource");
        field.setAccessible(true);
        return (CameraSource) field.get(scan);
    }

    private Camera camera() throws Exception {
        // The Camera is found by field type rather than by name, taking the first declared field
        // of that type. If CameraSource has no such field, null is returned.
        for (Field field : CameraSource.class.getDeclaredFields()) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                return (Camera) field.get(cameraSource());
            }
        }
        return null;
    }

    /** A stored licence that no case of isLicenseValid accepts. */
    private void licenceNeeded() {
        // The licence row of user "pass" in mdzip is updated through a separate database handle,
        // which is closed right after.
        SQLiteDatabase db = reader.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
        ContentValues values = new ContentValues();
        values.put("sidstatus", "");
        db.update("mdzip", values, "user = ?", new String[]{"pass"});
        db.close();
    }

    /**
     * A block of text lines as the recognizer gives them, handed to the overlay processor; the
     * overlay is then drawn as the screen draws it.
     */
    static void detect(lector reader, String... lines) {
        List<Text> texts = new ArrayList<Text>();
        for (int i = 0; i < lines.length; i++) {
            final String value = lines[i];
            final Rect box = new Rect(10, 10 + 40 * i, 300, 40 + 40 * i);
            texts.add(new Text() {
                public String getValue() {
                    return value;
                }

                public Rect getBoundingBox() {
                    return box;
                }
            });
        }
        SparseArray<TextBlock> items = new SparseArray<TextBlock>();
        // All lines go into one TextBlock under key 0, as one recognized block.
        items.put(0, new TextBlock(texts));
        // The detections go straight to a new OverlayProcessor, with no camera or recognizer
        // involved. The overlay is then drawn on a 320 by 470 bitmap, so its graphics' draw code
        // runs as it does on screen.
        new OverlayProcessor(reader.graphicOverlay, reader).receiveDetections(new Detector.Detections<TextBlock>(items));
        reader.graphicOverlay.draw(new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)));
    }

    static String code(lector reader) {
        return ((EditText) reader.findViewById(R.id._flector0i_y_codigo)).getText().toString();
    }

    private Intent started(String action) {
        Intent last = null;
        // Every started intent is taken off the queue, and the last one with the given action is
        // kept. Intents with other actions are consumed too, so a later call sees only intents
        // started after this one.
        for (Intent intent = shadowOf(reader).getNextStartedActivity(); intent != null; intent = shadowOf(reader).getNextStartedActivity()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    @Test
    public void neededLicenceShowsItsDialogAndTheServerRefusesBothButtons() {
        open();
        // While the stored licence is still accepted, the dialog exists but is hidden.
        assertFalse(scan.licenseDialog.isShowing());
        licenceNeeded();

        // With the licence made invalid, the lantern button shows the licence dialog and the flash
        // stays off.
        reader.findViewById(R.id.btnLantern).performClick();
        Host.idle();
        assertTrue(scan.licenseDialog.isShowing());
        assertFalse(scan.flashEnabled);
        // Each button goes to the server. Both end with a snackbar starting with ERROR DE CONEXION
        // inside the dialog's own window, and the progress dialog hidden again.
        for (int button : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            scan.licenseDialog.getButton(button).performClick();
            Host.idle();
            TextView snackbar = scan.licenseDialog.getWindow().getDecorView().findViewById(R.id.snackbar_text);
            assertTrue(snackbar.getText().toString().startsWith("ERROR DE CONEXION"));
            assertFalse(reader.appSettings.progressDialog.isShowing());
        }

        scan.licenseDialog.cancel();
        // After a cancel, the reset button checks the licence again and reopens the dialog.
        reader.findViewById(R.id._flector0bb_y_reiniciar).performClick();
        assertTrue(scan.licenseDialog.isShowing());
    }

    @Test
    public void cameraFramesReachTheCropAndADetectedCardCodeIsTaken() throws Exception {
        open();
        // A preview frame is an NV21 buffer of width × height × 3/2 bytes, e.g. 640×480 needs
        // 460800. Handling it records the photo width in debugText.
        Camera camera = surfaceReady();
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        assertTrue(reader.debugText.contains("photoWidth->" + size.width));

        // The test expects this code in the field, and the detection also stops the preview, hides
        // the frame and the scan line, and plays the camera sound.
        detect(reader, "CARD 1234 5678 9012", "PIN 12345");
        assertEquals("4123456789012", code(reader));
        assertFalse(shadowOf(camera).isPreviewing());
        assertEquals(View.GONE, scan.scanFrame.getVisibility());
        assertEquals(View.GONE, scan.scanLine.getVisibility());
        assertTrue(shadowOf(scan.soundPool).wasResourcePlayed(R.raw.camera));

        // A later detection with other digits leaves the code already taken unchanged.
        detect(reader, "9999 8888 7777 6666");
        assertEquals("4123456789012", code(reader));
    }

    @Test
    public void eachLineIsReducedToDigitsAndFilteredByTheRange() {
        open();
        // The first line holds five digits, counting the zero in N0TA, far below the minimum of
        // 13. The second line's 23 digits come out as its first 20.
        detect(reader, "N0TA: ABCDEF 1234", "12345678901234567890123");
        assertEquals("12345678901234567890", code(reader));
    }

    @Test
    public void overlaysShowOnTheScanTabOnly() {
        open();
        View frame = reader.findViewById(R.id._flector0fa_y_rectangulo);
        assertTrue(frame instanceof ScanFrameView);
        // The scan line and the dim overlay are added to the coordinator layout itself, with the
        // dim overlay at child index 1.
        assertSame(reader.coordinatorLayout, scan.scanLine.getParent());
        assertSame(reader.coordinatorLayout, scan.dimOverlay.getParent());
        assertSame(scan.dimOverlay, reader.coordinatorLayout.getChildAt(1));
        ScanLineView line = scan.scanLine;
        Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        // The animator is captured after the first draw. The test expects it not to be running
        // after the second draw.
        ObjectAnimator drawn = line.lineAnimator;
        line.draw(canvas);
        assertFalse(drawn.isRunning());

        TabLayout tabs = reader.findViewById(R.id.tabs);
        // Leaving the scan tab removes the frame, the line and the dim overlay. Going back to tab
        // 0 puts all three back.
        tabs.getTabAt(2).select();
        assertNull(reader.findViewById(R.id._flector0fa_y_rectangulo));
        assertNull(reader.findViewById(R.id._flector0fb_y_linea));
        assertNull(scan.dimOverlay.getParent());

        tabs.getTabAt(0).select();
        assertNotNull(reader.findViewById(R.id._flector0fa_y_rectangulo));
        assertNotNull(reader.findViewById(R.id._flector0fb_y_linea));
        assertSame(reader.coordinatorLayout, scan.dimOverlay.getParent());
    }

    @Test
    public void lanternAndResetClearTheCodeAndRestartTheCamera() throws Exception {
        open();
        surfaceReady();
        CameraSource first = cameraSource();
        Camera firstCamera = camera();
        ((EditText) reader.findViewById(R.id._flector0i_y_codigo)).setText("4123456789012");

        // The lantern click clears the code, turns the flash on and builds a new CameraSource. The
        // old camera is released and the new one is previewing.
        reader.findViewById(R.id.btnLantern).performClick();
        assertEquals("", code(reader));
        assertTrue(scan.flashEnabled);
        assertNotSame(first, cameraSource());
        assertTrue(shadowOf(firstCamera).isReleased());
        assertTrue(shadowOf(camera()).isPreviewing());

        ((EditText) reader.findViewById(R.id._flector0i_y_codigo)).setText("4123456789012");
        CameraSource second = cameraSource();
        // Reset also clears the code and replaces the source, but keeps the flash on. With a valid
        // licence it shows no dialog.
        reader.findViewById(R.id._flector0bb_y_reiniciar).performClick();
        assertEquals("", code(reader));
        assertTrue(scan.flashEnabled);
        assertNotSame(second, cameraSource());
        assertFalse(scan.licenseDialog.isShowing());

        // With no camera listed, reset leaves no CameraSource. The lantern and reset clicks that
        // follow end with the flash off.
        ShadowCamera.clearCameraInfo();
        reader.findViewById(R.id._flector0bb_y_reiniciar).performClick();
        assertNull(cameraSource());
        reader.findViewById(R.id.btnLantern).performClick();
        reader.findViewById(R.id._flector0bb_y_reiniciar).performClick();
        assertFalse(scan.flashEnabled);
    }

    @Test
    public void sendLineDialsPrefixCodeAndSuffixOnTheChosenSim() throws Exception {
        open();
        ((EditText) reader.findViewById(R.id._flector0i_y_codigo)).setText("4123456789012");
        reader.findViewById(R.id._flector0bc_y_enviarlinea1).performClick();

        assertTrue(scan.callDialog.isShowing());
        assertEquals("4123456789012", scan.sim1CapturedCode.getText().toString());
        assertEquals("*101*", scan.sim1Prefix.getText().toString());
        assertEquals("#", scan.sim1Suffix.getText().toString());
        assertEquals("*102*", scan.sim2Prefix.getText().toString());
        // Editing a prefix in the dialog writes msim at once.
        scan.sim1Prefix.setText("*120*");
        assertTrue(LectorTest.msim().startsWith("sim,S,S,TIGO,*120*,#,"));

        scan.sim1Button.performClick();
        Host.idle();
        // The dialled number is prefix, code and suffix joined: *120* + 4123456789012 + # gives
        // *120*4123456789012#. The call goes to slot 0 and phone account sim0, and the code field
        // is cleared.
        Intent call = started(Intent.ACTION_CALL);
        assertEquals("*120*4123456789012#", call.getData().getSchemeSpecificPart());
        assertEquals(0, call.getIntExtra("com.android.phone.extra.slot", -1));
        PhoneAccountHandle sim1 = call.getParcelableExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE");
        assertEquals("sim0", sim1.getId());
        assertEquals("", code(reader));
        // With the call banner inactive, dialling shows no banner dialog.
        assertFalse(reader.bannerDialog != null && reader.bannerDialog.isShowing());

        reader.settingsFragment.line2AutoSendSwitch.setChecked(false);
        reader.findViewById(R.id._flector0bc_y_enviarlinea1).performClick();
        assertEquals("CAPTURED CODE", scan.sim2CapturedCode.getText().toString());
        scan.sim2Button.performClick();
        assertEquals("*102*#", started(Intent.ACTION_DIAL).getData().getSchemeSpecificPart());
    }

    @Test
    public void testButtonCallsTheBalanceCodeAndShareSendsTheCode() {
        open();
        // The test button places a call to a fixed balance code.
        reader.findViewById(R.id.test).performClick();
        assertEquals("*105*1#", started(Intent.ACTION_CALL).getData().getSchemeSpecificPart());

        ((EditText) reader.findViewById(R.id._flector0i_y_codigo)).setText("4123456789012");
        // Share opens a chooser that wraps an ACTION_SEND intent carrying the code as its text.
        reader.findViewById(R.id._flector0bf_s_share).performClick();
        Intent share = started(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("4123456789012", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void countersShowNothingWithoutATrialOrLicence() {
        open();
        // Without a trial or licence, all four counter texts stay empty.
        assertEquals("", scan.titleText.getText().toString());
        assertEquals("", scan.counterText.getText().toString());
        assertEquals("", scan.barText.getText().toString());
        assertEquals("", scan.totalText.getText().toString());
    }

    @Test
    public void activeHeadBannerShowsItsPageAndAClickOpensItOnce() {
        backend.settings.setProperty("flector_headbanner_activar", "S");
        open();
        WebView banner = reader.findViewById(R.id._flector0j_y_publicidad);
        assertEquals("http://app-backend.example/ads/flector_headbanner.html", shadowOf(banner).getLastLoadedUrl());
        // Robolectric loads no page, so onPageFinished is called by hand. The banner shows and the
        // default image hides only after that call.
        shadowOf(banner).getWebViewClient().onPageFinished(banner, shadowOf(banner).getLastLoadedUrl());
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id._flector0j_y_imagendefault).getVisibility());
        // The backend's log of unencrypted requests must not contain the head banner's throw path.
        assertFalse(backend.unencrypted.contains("/scancard/flector_headbannerthrow.php"));
        // Clicks on the head banner are reported with banner id 1.
        clickTwiceOpensOnce(banner, "http://app-backend.example/ads/offer.html", "1");
    }

    @Test
    public void activeCallBannerShowsAfterDiallingAndAClickOpensItOnce() {
        backend.settings.setProperty("flector_callbanner_activar", "S");
        open();
        ((EditText) reader.findViewById(R.id._flector0i_y_codigo)).setText("4123456789012");
        reader.findViewById(R.id._flector0bc_y_enviarlinea1).performClick();
        scan.sim1Button.performClick();
        Host.idle();

        assertTrue(reader.bannerDialog.isShowing());
        WebView banner = reader.bannerDialog.findViewById(R.id.wb_webview);
        assertEquals("http://banners.example/ads/flector_callbanner.html", shadowOf(banner).getLastLoadedUrl());
        clickTwiceOpensOnce(banner, "http://banners.example/ads/offer.html", "2");
    }

    /** Two clicks on a banner's link: the first is reported and opens the page, the second does nothing. */
    private void clickTwiceOpensOnce(WebView banner, String link, String bannerId) {
        for (int click = 0; click < 2; click++) {
            // Each click is faked as the page opening a new window. onCreateWindow, with a user
            // gesture, fills the transport with a WebView, and onPageStarted on that view with the
            // link stands in for following it.
            WebView.WebViewTransport transport = banner.new WebViewTransport();
            Message message = Message.obtain(new android.os.Handler(android.os.Looper.getMainLooper()), 0, transport);
            shadowOf(banner).getWebChromeClient().onCreateWindow(banner, false, true, message);
            WebView opened = transport.getWebView();
            shadowOf(opened).getWebViewClient().onPageStarted(opened, link, null);
            Host.idle();
        }
        // Only the first click is reported, and it opens one activity whose url extra is the link.
        // The second Host.next returning null shows that the second click started nothing.
        assertEquals(1, backend.clicks.size());
        assertEquals(bannerId, backend.clicks.get(0).get("idpublicidad"));
        assertEquals(link, Host.next(reader).getIntent().getStringExtra("url"));
        assertNull(Host.next(reader));
    }

    @Test
    public void inactiveHeadBannerShowsTheDefaultImage() {
        open();
        // Without activation, the default image is visible and the banner WebView stays hidden and
        // never loads a page.
        assertEquals(View.VISIBLE, reader.findViewById(R.id._flector0j_y_imagendefault).getVisibility());
        assertEquals(View.GONE, reader.findViewById(R.id._flector0j_y_publicidad).getVisibility());
        assertNull(shadowOf((WebView) reader.findViewById(R.id._flector0j_y_publicidad)).getLastLoadedUrl());
    }
}
