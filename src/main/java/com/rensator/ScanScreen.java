/*
 * Holds the state of one scanning screen as public, mutable fields that other code reads and
 * writes directly. The fields cover a dialog with an input field and an action button, two scan
 * frame views and a scan line view, text values for the current reading and document, on/off
 * flags, a retry counter, a layout listener and sound playback objects. Nothing here validates or
 * synchronizes them, so every writer must keep the values consistent itself. Any code that touches
 * the views must run on the UI thread, as Android views require.
 */
package com.rensator;

import android.app.AlertDialog;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;

import com.rensator.lib.ScanFrameView;
import com.rensator.lib.ScanLineView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ScanScreen {

    public AlertDialog dialog;
    /**
     * Text fields start as empty strings rather than null, so callers can compare or concatenate
     * them without a null check; assigning null removes that guarantee.
     */
    public String scannedText       = "";
    public Button actionButton;
    /**
     * Package-private, unlike its neighbours, so only code in com.rensator can read or set it.
     */
    String pendingCode       = "";
    public EditText inputField;

    public ScanFrameView scanFrame;
    public ScanFrameView secondaryScanFrame;

    public ScanLineView scanLine;

    // ── Scalars ───────────────────────────────────────────────────────────────
    public Boolean torchOn        = false;
    /**
     * Boxed Boolean: unboxing it in a condition throws NullPointerException if it is ever set to
     * null; the same holds for locked and retryCount.
     */
    public Boolean autoFocus      = true;
    /**
     * SOURCE retention means the compiler discards this annotation, so it leaves nothing in the
     * class file and cannot be found by reflection at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusMode {}
    public String documentNumber  = "";
    public String documentType    = "";
    public String lastReading     = "";
    public String statusText      = "";
    public Integer retryCount      = 0;
    public String formatName      = "";

    // ── Booleans ──────────────────────────────────────────────────────────────
    public boolean scanning           = false;
    /**
     * A primitive boolean cannot be null, unlike the boxed torchOn and locked above.
     */
    public boolean flashOn            = false;
    public Boolean locked = false;

    /**
     * Keeping the listener in a field lets the same instance be passed to
     * ViewTreeObserver.removeOnGlobalLayoutListener later; a new instance would not match the
     * registered one.
     */
    public ViewTreeObserver.OnGlobalLayoutListener layoutListener;

    public SoundPool soundPool;
    /**
     * Null until assigned, so index it only after it has been filled.
     */
    public int[] soundIds;
    public AudioManager audioManager;

    public void runStep01() {}

    public void runStep02() {}

    public void runStep03() {}

    public void runStep04() {}

    public void runStep05() {}

    public void runStep06() {}

    public void runStep07() {}

    public void runStep08() {}

    public void runStep09() {}

    public void runStep10() {}

    public void runStep11() {}

    public void runStep12() {}

    public void runStep13() {}

    public void runStep14() {}

    public void runStep15() {}

    public void runStep16() {}

    public void runStep17() {}

    public void runStep18() {}

    public void runStep19() {}

    public void runStep20() {}

    public void runStep21() {}

    public void runStep22() {}

    public void runStep23() {}

    public void runStep24() {}

    public void runStep25() {}

    public void runStep26(String thresholdUrl, Integer thresholdResId) {}

    public void runStep27(java.lang.String data, java.lang.Integer scannedViewPagerPosition) {}

    public void runStep28() {}

    public void runStep29() {}

    public void runStep30() {}

    public void runStep31() {}

    public void runStep32() {}

    public void runStep33() {}

    public void runStep34() {}

    public void runStep35() {}

    public void runStep36() {}

    public void runStep37() {}

    public void runStep38() {}

    public void runStep39() {}

    public void runStep40() {}

    public void runStep41() {}

        public void runStep42() {}

    public void runStep43() {}

    public void runStep44() {}

    public void runStep45() {}

    public void runStep46() {}

    public void runStep47() {}

    public void runStep48() {}

    public void runStep49() {}

    public void runStep50() {}

    public void runStep51() {}

    public void runStep52() {}

    public void runStep53() {}

    public void runStep54() {}

    public void runStep55() {}

    public void runStep56() {}

    public void runStep57() {}

    public void runStep58() {}

    /**
     * NonNull is a lint and IDE hint only; it adds no runtime check, so the signature does not
     * reject a null argument.
     */
    public void attachCamera(@android.support.annotation.NonNull com.rensator.ui.camera.CameraSource cs) {}

    public void runStep59() {}

    public void runStep60() {}

    public void runStep61() {}

    public void runStep62() {}

            public void runStep63() {}

    public void runStep64() {}

    public void runStep65() {}

    public void runStep66() {}

    public void runStep67() {}

    public void runStep68() {}

    public void runStep69() {}

    public void runStep70() {}

    public void runStep71() {}

    public void runStep72() {}

    public void runStep73() {}

    public void runStep74() {}

    public void runStep75() {}

    public void runStep76() {}

    public void runStep77() {}

    public void runStep78() {}

    public void runStep79() {}

    public void runStep80() {}

    public void runStep81() {}

    public void runStep82() {}

    public void runStep83() {}

    public void runStep84() {}

    public void runStep85() {}

    public void runStep86() {}

    public void runStep87() {}

    public void runStep88() {}

    public void runStep89() {}

    public void runStep90() {}

    public void runStep91() {}

    public void runStep92() {}

    public void runStep93() {}

    public void runStep94() {}

    public void runStep95() {}

    public void runStep96() {}

    public void runStep97() {}
}
