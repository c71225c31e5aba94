/*
 * Runs the camera tab of the host activity `lector`. It builds a back-camera CameraSource whose
 * frames go through a CroppingTextDetector and an OverlayProcessor. It shows the scan frame, scan
 * line and dim overlays over the preview. When onBarcodeDetected is called, it beeps, writes the
 * text into the code field and locks capture until startPreview runs again. The user can share
 * that text or dial it with a saved per-SIM prefix and suffix. Camera start, overlays and most
 * buttons depend on isLicenseValid, which reads the single mdzip row and returns false when
 * capture is allowed; otherwise the license dialog is shown. setupViews chains post() calls so
 * views are laid out before the camera starts, and dialogShowing and captureLocked decide when the
 * overlays may come back.
 */
package com.rensator;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.text.TextBlock;
import com.google.android.gms.vision.text.TextRecognizer;
import com.rensator.lib.CroppingTextDetector;
import com.rensator.lib.DimOverlayView;
import com.rensator.lib.HttpPostTask;
import com.rensator.lib.OverlayProcessor;
import com.rensator.lib.PhoneAccountProvider;
import com.rensator.lib.ScanFrameView;
import com.rensator.lib.ScanLineView;
import com.rensator.lib.TextBlockGraphic;
import com.rensator.ui.camera.CameraSource;
import com.rensator.ui.camera.CameraSourcePreview;
import com.rensator.ui.camera.GraphicOverlay;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OcrCaptureFragment — fragmento que gestiona la camara, el reconocimiento de
 * texto OCR, el banner publicitario, la licencia y la marcacion del codigo
 * capturado.
 */
public class OcrCaptureFragment extends Fragment {

    // === Constantes ===
    private static final String TAG = "OcrCaptureActivity";
    /**
     * Request code passed to GoogleApiAvailability.getErrorDialog in startPreview, so the activity
     * can recognise the Play services resolution result.
     */
    private static final int REQUEST_PLAY_SERVICES = 9001;
    /**
     * onRequestPermissionsResult only handles a result carrying this code; any other code is
     * logged and passed to the superclass.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 2;

    /**
     * Intent extra keys read from the host activity's intent. The defaults differ by caller: false
     * in the permission path, and true for auto focus in the lantern and reset paths.
     */
    public static final String EXTRA_AUTO_FOCUS = "AutoFocus";
    public static final String EXTRA_USE_FLASH = "UseFlash";

    /**
     * Extra key under which pickTextBlockAt puts the tapped text in the result Intent before it
     * finishes the activity.
     */
    public static final String EXTRA_RESULT_TEXT = "String";

    // === Anotaciones ===
    @Retention(RetentionPolicy.SOURCE)
    public @interface FocusMode {
    }

    // === Views ===
    public ViewGroup rootContainer;
    /**
     * Button views are looked up through the activity, not fragmentView, by the initXxxButton
     * methods that initButtons calls during setupViews.
     */
    public ImageButton lanternButton;
    public ImageButton resetButton;
    public Button testButton;
    public ImageButton sendLineButton;
    public ImageButton shareButton;
    /**
     * Assigned only inside the innermost posted runnable of setupViews, so it is null until that
     * runnable has run. Share and the SIM sections read it.
     */
    public EditText codeEditText;

    /**
     * Built once in createLicenseDialog. showLicenseDialog and dismissLicenseDialog open and close
     * it and keep dialogShowing in step.
     */
    public AlertDialog licenseDialog;
    /**
     * Replaced with a fresh Dialog on every send-line click by createCallDialog.
     */
    public Dialog callDialog;
    public LinearLayout callDialogBody;
    public View callBodyView;
    /**
     * Only read by hasRectangleOverlay, which reports whether it currently holds a ScanFrameView.
     */
    public ScanFrameView pendingRectangleOverlay;
    public LinearLayout sim1Group;
    /**
     * SIM 1 views inside callBodyView, bound by initSim1Fields each time the call dialog is built.
     */
    public TextView sim1CapturedCode;
    public TextView sim1Prefix;
    public TextView sim1Suffix;
    public ImageButton sim1Button;
    public LinearLayout sim2Group;
    /**
     * SIM 2 counterparts, bound by initSim2Fields.
     */
    public TextView sim2Prefix;
    public TextView sim2CapturedCode;
    public TextView sim2Suffix;
    public ImageButton sim2Button;
    /**
     * Fallback image and banner WebView. Exactly one of them is made visible, depending on network
     * state and the server reply.
     */
    public ImageView defaultAdImage;
    public WebView adWebView;
    /**
     * Counter labels bound by bindCounterViews. refreshCounters fills or blanks them, so it must
     * not run before they are bound.
     */
    public TextView counterText;
    public TextView barText;
    public TextView totalText;
    public TextView titleText;

    // === State ===
    public Boolean flashEnabled = false;
    /**
     * Read by the builder in initCameraSource to request continuous-picture focus when true, or no
     * focus mode when false.
     */
    public Boolean autoFocusEnabled = true;
    /**
     * Set at the end of every onBarcodeDetected call and cleared only by startPreview. While true,
     * further detections are ignored and showOverlays does nothing.
     */
    public boolean captureLocked;
    /**
     * Set by onBarcodeDetected when the decoded capture count equals the decoded check value.
     */
    public boolean captureLimitReached = false;

    /**
     * Once non-null, the child WebView's onPageStarted skips its work, so the banner-open notice
     * and WebViewActivity launch happen at most once per fragment instance.
     */
    public Intent webViewIntent;

    /**
     * Created by initCameraSource. Set back to null by setupViews, and by startPreview when
     * starting fails, so isCameraSourceReady reflects whether one exists.
     */
    private CameraSource cameraSource;
    private CameraSourcePreview cameraPreview;
    /**
     * Both taken from the activity in setupViews rather than created here, so they are null until
     * the posted setup runs.
     */
    private GraphicOverlay<TextBlockGraphic> graphicOverlay;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;
    public Snackbar snackbar;

    /**
     * Banner settings filled from the server reply in createAdBannerCallback. Only the value "S"
     * in adActivated loads adUrl into the WebView.
     */
    public String adActivated = "N";
    public String adUrl = "";
    /**
     * Sent as idpublicidad in the banner-open notice.
     */
    public String adId = "";
    public Boolean adReady = true;

    /**
     * License columns loaded by loadLicenseFromDb from columns 2 to 8 of the first mdzip row. The
     * activation callback overwrites them, and onBarcodeDetected replaces captureCount.
     */
    public String licenseType = "";
    public String licenseId = "";
    public String licenseStatus = "";
    public String registeredPhone = "";
    public String captureCount = "";
    public String licenseCode = "";
    public String savedCaptures = "";
    /**
     * Result of the last isLicenseValid or getLicenseState run. It is either empty or one of three
     * constant markers assigned in those methods.
     */
    public String computedLicense = "";
    /**
     * While true, the global layout listener neither hides nor shows the overlays, so they stay as
     * they are behind the license dialog.
     */
    public Boolean dialogShowing = false;

    // === onCreateView ===
    public View fragmentView;
    /**
     * Created once by registerLayoutListener. layoutListenerRegistered prevents adding it to the
     * ViewTreeObserver twice.
     */
    public android.view.ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    public Boolean layoutListenerRegistered = false;
    public Boolean layoutListenerPaused = false;

    // === Sound Pool ===
    public SoundPool soundPool;
    public AudioManager audioManager;
    public int[] soundIds;

    /**
     * Overlay views added to and removed from the activity's layouts by the add/remove overlay
     * methods. They can be detached while the fields still hold them.
     */
    public ScanLineView scanLine;
    public ScanFrameView scanFrame;
    public DimOverlayView dimOverlay;
    /**
     * Host activity supplying views, settings, encoding helpers and SIM data. It must be set
     * before onCreateView, because nearly every method here dereferences it.
     */
    public lector activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as Fragment requires. The root is kept in
        // fragmentView for later lookups.
        View layoutView = inflater.inflate(R.layout.lector_camera, container, false);
        AppState.setActivity(activity);
        fragmentView = layoutView;
        return layoutView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // setupViews runs here rather than in onCreateView because it looks up views through the
        // activity, whose layout has to exist first.
        super.onActivityCreated(savedInstanceState);
        setupViews();
    }

    @SuppressLint("InlinedApi")
    private void initCameraSource(boolean autoFocus, boolean useFlash) {

        // The camera is built only when isLicenseValid returns false, meaning capture is allowed.
        // Otherwise any existing source is stopped and the license flow takes over.
        if (!isLicenseValid()) {

            // Refreshes the counter labels from the license row just loaded. This needs
            // bindCounterViews to have run, which setupViews ensures before calling here.
            refreshCounters();

            Context appContext = activity.getApplicationContext();

            // The recognizer is wrapped by CroppingTextDetector with the values 400 and 200 and
            // the activity. Its results go to an OverlayProcessor that draws into graphicOverlay.
            TextRecognizer textRecognizer = new TextRecognizer.Builder(appContext).build();
            CroppingTextDetector textDetector = new CroppingTextDetector(textRecognizer, 400, 200, activity);

            AppState.setActivity(activity);
            textDetector.setProcessor(new OverlayProcessor(graphicOverlay, activity));

            // A recognizer that is not operational usually still needs its native files on the
            // device. The low-storage check tells the user when that download may not fit.
            if (!textRecognizer.isOperational()) {
                Log.w(TAG, "Detector dependencies are not yet available.");

                //booleano que indica si el dispositivo se está quedando sin espacio.
                //Si hay poco espacio, avisa al usuario con un Toast.
                IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
                // Registering a null receiver for the sticky storage-low broadcast returns the
                // current sticky Intent, or null. A non-null result means the low-storage
                // condition is in effect right now.
                boolean hasLowStorage = activity.registerReceiver(null, lowStorageFilter) != null;
                if (hasLowStorage) {
                    Toast.makeText(activity, R.string.low_storage_error, Toast.LENGTH_LONG).show();
                    Log.w(TAG, getString(R.string.low_storage_error));
                }
            }

            // Crea la fuente de camara trasera a 1280x1024 y 10 fps, con flash y foco continuo segun el estado actual.
            CameraSource.Builder builder = new CameraSource.Builder(activity.getApplicationContext(), textDetector)
                    .setFacing(Camera.CameraInfo.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(1280, 1024)
                    .setRequestedFps(10.0f)
                    .setFlashMode(flashEnabled ? Camera.Parameters.FLASH_MODE_TORCH : null)
                    .setFocusMode(autoFocusEnabled ? Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE : null);
            // Building replaces any previous source without releasing it. Callers such as
            // onLanternClicked and resetCapture release the old one first.
            cameraSource = builder.build();
            AppState.setActivity(activity);
            // Starts the new source at once, which also clears captureLocked so the next detection
            // is accepted.
            startPreview();

        } else {
            // The source is stopped but kept, so isCameraSourceReady stays true and onResume can
            // restart it once the license check passes.
            if (cameraSource != null) cameraSource.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the first tab owns the camera. Resuming on any other tab leaves the preview and
        // overlays untouched.
        if (activity.currentTab != 0) return;

        if (!isLicenseValid()) {

            // Restarts only when a source exists and previewHeight is non-zero. previewHeight is
            // set in the posted setup, so an early resume waits for setupViews to start the camera
            // itself.
            if (isCameraSourceReady()) {
                if (!activity.previewHeight.equals(0)) {
                    startPreview();
                    // Hiding before showing removes whatever overlays are attached, so each one
                    // ends up attached once instead of being stacked.
                    hideOverlays();
                    showOverlays();
                }
            }

        } else {

            // When capture is not allowed, the overlays are cleared and the activation dialog is
            // shown on every resume of the camera tab.
            hideOverlays();
            showLicenseDialog();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The overlays are attached to the activity's layouts, not to the fragment view, so they
        // must be removed here or they would stay over other screens.
        hideOverlays();
        if (isCameraSourceReady()) {
            // Only stops the preview; the source is kept for onResume. It is released in onDestroy
            // through cameraPreview.release.
            if (cameraPreview != null) cameraPreview.stop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both resources are native-backed and are released here because no other lifecycle step
        // frees them.
        if (cameraPreview != null) cameraPreview.release();
        if (soundPool != null) soundPool.release();
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Results for other request codes are handed to the superclass untouched.
        if (requestCode != REQUEST_CAMERA_PERMISSION) {
            Log.d(TAG, "Got unexpected permission result: " + requestCode);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }

        // An empty grantResults array means the request was interrupted and is treated as a
        // denial.
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.d(TAG, "Camera permission granted - initialize the camera source");
            // We have permission, so create the camerasource
            boolean autoFocus = activity.getIntent().getBooleanExtra(EXTRA_AUTO_FOCUS, false);
            boolean useFlash = activity.getIntent().getBooleanExtra(EXTRA_USE_FLASH, false);
            initCameraSource(autoFocus, useFlash);
            return;
        }

        Log.e(TAG, "Permission not granted: results len = " + grantResults.length +
                " Result code = " + (grantResults.length > 0 ? grantResults[0] : "(empty)"));

        // Dismissing the denial dialog finishes the host activity, because the screen cannot work
        // without the camera.
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                activity.finish();
            }
        };

        // The dialog has only a positive button, so OK finishes the activity while a back press
        // just closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Multitracker sample")
                .setMessage(R.string.no_camera_permission)
                .setPositiveButton(R.string.ok, listener)
                .show();
    }

    //==============================================================================================
    // Camera Source Preview y captura OCR
    //==============================================================================================

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    public void startPreview() throws SecurityException {

        // Clearing the lock first lets onBarcodeDetected accept a new code as soon as frames
        // arrive again.
        captureLocked = false;

        int rc = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(activity.getApplicationContext());
        // A missing or outdated Play services install only shows the resolution dialog. The code
        // goes on to try the camera anyway.
        if (rc != ConnectionResult.SUCCESS) {
            GoogleApiAvailability.getInstance().getErrorDialog(activity, rc, REQUEST_PLAY_SERVICES).show();
        }
        // With no source this does nothing. initCameraSource calls this again once it has built
        // one.
        if (cameraSource != null) {
            try {
                cameraPreview.start(cameraSource, graphicOverlay);
            } catch (IOException e) {
                // After a start failure the source is released and set to null, so
                // isCameraSourceReady returns false and onResume stops retrying it.
                Log.e(TAG, "Unable to start camera source.", e);
                cameraSource.release();
                cameraSource = null;
            }
        }
        // Registers the activity with AppState after every start, as the other setup steps here
        // also do.
        AppState.setActivity(activity);
    }

    /**
     * Se ejecuta al tocar la pantalla sobre el texto que queremos obtener.
     *
     * Busca en el GraphicOverlay el bloque de texto detectado en la posicion tocada.
     * Si tiene contenido, lo devuelve a la actividad en un Intent con la clave
     * EXTRA_RESULT_TEXT y cierra la actividad; si no, lo registra en el log.
     *
     * @param rawX - the raw position of the tap
     * @param rawY - the raw position of the tap.
     * @return true if the tap was on a TextBlock
     */
    private boolean pickTextBlockAt(float rawX, float rawY) {

        // Returns true when a TextBlock was found under the tap, even if its value is null and
        // nothing is returned to the activity.
        boolean foundTextBlock = false;

        // getGraphicAt receives raw screen coordinates from the tap, and matching them to a
        // graphic is left to GraphicOverlay.
        TextBlockGraphic textBlockGraphic = graphicOverlay.getGraphicAt(rawX, rawY);
        TextBlock text = null;
        if (textBlockGraphic != null) {
            text = textBlockGraphic.getTextBlock();
            if (text != null && text.getValue() != null) {
                Intent data = new Intent();
                data.putExtra(EXTRA_RESULT_TEXT, text.getValue());
                // Get access to the Data
                activity.setResult(CommonStatusCodes.SUCCESS, data);
                activity.finish();
            } else {
                Log.d(TAG, "text data is null");
            }
        } else {
            Log.d(TAG, "no text detected");
        }

        foundTextBlock = text != null;
        return foundTextBlock;
    }

    /**
     * Listener for single-tap events.
     */
    private class TapListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * Responds to tap events by calling pickTextBlockAt()
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Short-circuit OR: the superclass handler runs only when no TextBlock was hit.
            return pickTextBlockAt(e.getRawX(), e.getRawY()) || super.onSingleTapConfirmed(e);
        }
    }

    /**
     * Listener for scale events.
     */
    private class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Responds to scaling events for a gesture in progress.
         * Reported by pointer motion.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should consider this event
         * as handled. If an event was not handled, the detector
         * will continue to accumulate movement until an event is
         * handled. This can be useful if an application, for example,
         * only wants to update scaling factors if the change is
         * greater than 0.01.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false tells the detector not to consume the step, so it keeps accumulating
            // the scale until the gesture ends.
            return false;
        }

        /**
         * Responds to the beginning of a scaling gesture. Reported by
         * new pointers going down.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         * @return Whether or not the detector should continue recognizing
         * this gesture. For example, if a gesture is beginning
         * with a focal point outside of a region where it makes
         * sense, onScaleBegin() may return false to ignore the
         * rest of the gesture.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Accepting every gesture start so onScaleEnd is reached for any pinch.
            return true;
        }

        /**
         * Responds to the end of a scale gesture. Reported by existing
         * pointers going up.
         * <p>
         * Once a scale has ended, {@link ScaleGestureDetector#getFocusX()}
         * and {@link ScaleGestureDetector#getFocusY()} will return focal point
         * of the pointers remaining on the screen.
         *
         * @param detector The detector reporting the event - use this to
         *                 retrieve extended info about event state.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            // Zoom is applied once per pinch. Because onScale never consumes a step, the scale
            // factor read here spans the whole gesture since it began.
            cameraSource.zoom(detector.getScaleFactor());
        }
    }

    public void setupViews() {
        AppState.setActivity(activity);

        // Inicializa y resetea la variable cameraSource
        cameraSource = null;

        // Inicializa y establecer botones
        initButtons();

        // Inicializa los sonidos
        initSounds();

        // Inicializa y establecer dialogo de activacion de licencia
        createLicenseDialog();

        // Lets the activity prepare its alert before the views are measured.
        activity.prepareAlert();

        final LinearLayout previewGroup = fragmentView.findViewById(R.id.idpreviewgroup);
        // Three nested post() calls each queue the next step on the UI thread after earlier
        // pending work. By the innermost runnable the preview group and ad view have been laid
        // out, so their sizes are real rather than zero.
        previewGroup.post(new Runnable() {
            @Override
            public void run() {
                final View adView = fragmentView.findViewById(R.id._flector0j_y_publicidad);
                adView.post(new Runnable() {
                    @Override
                    public void run() {
                        // The code field is looked up through the activity, not fragmentView, so
                        // it belongs to the host layout.
                        final EditText codeField = activity.findViewById(R.id._flector0i_y_codigo);
                        codeField.post(new Runnable() {
                            @Override
                            public void run() {
                                codeEditText = codeField;
                                bindCodeField();
                                bindCounterViews();
                                // These measured sizes are stored on the activity. onResume waits
                                // for a non-zero previewHeight before restarting the preview.
                                activity.adViewHeight = adView.getHeight();
                                activity.previewHeight = previewGroup.getHeight();
                                activity.previewWidth = previewGroup.getWidth();
                                activity.previewBottom = previewGroup.getBottom();
                                AppState.setActivity(activity);

                                // ajusta la ventana al teclado virtual
                                adjustSoftInput();
                                // cameraPreview and graphicOverlay must be set before
                                // initCameraSource, because startPreview and the OverlayProcessor
                                // use them.
                                cameraPreview = activity.cameraPreview;
                                graphicOverlay = activity.graphicOverlay;
                                loadAdBanner();
                                initCameraSource(autoFocusEnabled, flashEnabled);
                                // Overlays are added once the camera is running. showOverlays
                                // itself re-checks the lock, license and tab.
                                showOverlays();
                                // The keyboard listener is registered last, after the overlays it
                                // toggles can exist.
                                registerLayoutListener();
                                // Both detectors are built here, but only onScaleEnd and
                                // onSingleTapConfirmed have effects.
                                gestureDetector = new GestureDetector(activity, new TapListener());
                                scaleDetector = new ScaleGestureDetector(activity, new ScaleListener());
                            }
                        });
                    }
                });
            }
        });
    }

    public void adjustSoftInput() {

        // Pan mode moves the window content up for the keyboard instead of resizing it, so the
        // measured preview size stays valid.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

    }

    //==============================================================================================
    // botones
    //==============================================================================================

    public void initButtons() {

        // Every button is looked up through the activity, so the host layout must be inflated
        // before setupViews runs.
        initLanternButton();
        initResetButton();
        initSendLineButton();
        initTestButton();
        initShareButton();
    }

    public void initLanternButton() {

        lanternButton = activity.findViewById(R.id.btnLantern);
        lanternButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLanternClicked(v);
            }
        });
    }

    //metodo que se ejecuta al presionar el boton flash
    public void onLanternClicked(View v) {
        // Inverted sense: isLicenseValid returning false means capture is allowed. Otherwise only
        // the license dialog is shown.
        if (!isLicenseValid()) {

            // Borra Contenido del EditText
            ((EditText) activity.findViewById(R.id._flector0i_y_codigo)).setText("");

            // Flips the field that the CameraSource builder reads to choose torch mode.
            if (flashEnabled) {
                flashEnabled = false;
            } else {
                flashEnabled = true;
            }

            // Limpia cualquier barra
            graphicOverlay.clear();

            // Para y restaura la camara
            if (cameraSource != null) cameraSource.release();
            boolean autoFocus = activity.getIntent().getBooleanExtra(EXTRA_AUTO_FOCUS, true);
            boolean useFlash = activity.getIntent().getBooleanExtra(EXTRA_USE_FLASH, flashEnabled);
            initCameraSource(autoFocus, useFlash);
            // Calling onResume directly restarts the preview and re-adds the overlays through the
            // usual resume path.
            onResume();

        } else {

            showLicenseDialog();

        }
    }

    public void showLanternButton() {

        lanternButton.setVisibility(View.VISIBLE);
    }

    public void hideLanternButton() {

        lanternButton.setVisibility(View.GONE);
    }

    public void initResetButton() {
        resetButton = activity.findViewById(R.id._flector0bb_y_reiniciar);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetCapture();
            }
        });
    }

    /**
     * Same gate as the lantern button. A blocked license only shows the activation dialog.
     */
    public void resetCapture() {
        if (!isLicenseValid()) {

            // Borra Contenido del EditText
            ((EditText) activity.findViewById(R.id._flector0i_y_codigo)).setText("");

            // Clears captureLocked and restarts the current source. The source is then released
            // and replaced, and initCameraSource starts the replacement.
            startPreview(); // Inicia la camara de nuevo


            // Limpia cualquier barra
            graphicOverlay.clear();

            // Fuerza el detener la fuente de la camara y reinicia la camara
            if (cameraSource != null) cameraSource.release();
            boolean autoFocus = activity.getIntent().getBooleanExtra(EXTRA_AUTO_FOCUS, true);
            boolean useFlash = activity.getIntent().getBooleanExtra(EXTRA_USE_FLASH, flashEnabled);
            initCameraSource(autoFocus, useFlash);
            onResume();

        } else {

            showLicenseDialog();
        }
    }

    public void showResetButton() {

        resetButton.setVisibility(View.VISIBLE);
    }

    public void hideResetButton() {

        resetButton.setVisibility(View.GONE);
    }

    public void initSendLineButton() {

        // The send-line button opens the per-SIM dialing dialog for the current capture.
        sendLineButton = activity.findViewById(R.id._flector0bc_y_enviarlinea1);
        sendLineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((EditText) activity.findViewById(R.id._flector0i_y_codigo)).getText().toString().trim();
                // A new dialog is built on every click, so the SIM sections show the current code
                // field text and the latest saved prefixes and suffixes.
                createCallDialog();
                callDialog.show();


            }
        });
    }

    public void initTestButton() {
        testButton = activity.findViewById(R.id.test);
        testButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onTestClicked(view);
            }
        });
    }

    public void onTestClicked(View view) {

        // Without CALL_PHONE permission the button does nothing; no permission request is made
        // here.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // ACTION_CALL places the call at once, without the dialer confirmation step. Uri.encode
        // escapes the '*' and '#' characters so the whole code reaches the dialer.
        Intent dialIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        dialIntent.setData(Uri.parse("tel:" + Uri.encode("*105*1#")));
        startActivity(dialIntent);

    }

    public void showTestButton() {
        testButton.setVisibility(View.VISIBLE);
    }

    public void hideTestButton() {
        testButton.setVisibility(View.GONE);
    }

    public void initShareButton() {

        shareButton = activity.findViewById(R.id._flector0bf_s_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Shares whatever is in the code field, trimmed, including an empty string when
                // nothing has been captured.
                String textForShare = codeEditText.getText().toString().trim();

                try {
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    // Subject is sent empty; only EXTRA_TEXT carries the code.
                    String shareBody = "";
                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, textForShare);

                    // The chooser lets the user pick the receiving app each time.
                    startActivity(Intent.createChooser(sharingIntent, "Choose one"));
                } catch (Exception e) {
                    // Any exception thrown while launching the chooser is logged and swallowed, so
                    // sharing fails silently.
                    Log.d("scancard_error", e.toString());
                }
            }
        });
    }

    //==============================================================================================
    // helpers
    //==============================================================================================

    public boolean setContinuousFocus(@NonNull CameraSource cameraSource) {

        // Reflection: scans CameraSource's declared fields for the first one of type
        // android.hardware.Camera and reads its value, since focus modes are set on the Camera
        // itself.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();
        // Any pending auto-focus cycle is cancelled before the focus mode is changed.
        cameraSource.cancelAutoFocus();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);

                    if (camera != null) {
                        Camera.Parameters params = camera.getParameters();
                        String CONTINUOUS_PICTURE = "continuous-picture";
                        String MACRO = "macro";
                        String AUTO = "auto";
                        Boolean supportsPicture = false;
                        Boolean supportsMacro = false;
                        Boolean supportsAuto = false;
                        // Records which of the three wanted modes the device supports, comparing
                        // names without regard to case.
                        for (String mode : params.getSupportedFocusModes()) {
                            if (CONTINUOUS_PICTURE.equalsIgnoreCase(mode)) supportsPicture = true;
                            else if (MACRO.equalsIgnoreCase(mode)) supportsMacro = true;
                            else if (AUTO.equalsIgnoreCase(mode)) supportsAuto = true;
                        }

                        String mode = "";
                        // Preference order is continuous-picture, then macro, then auto. For
                        // example, a device listing [auto, macro] gets macro.
                        if (supportsPicture) {
                            mode = CONTINUOUS_PICTURE;
                        } else if (supportsMacro) {
                            mode = MACRO;
                        } else {
                            mode = AUTO;
                        }

                        // Auto is the fallback even when unsupported. This check then returns
                        // false without changing the parameters.
                        if (!params.getSupportedFocusModes().contains(mode)) {
                            return false;
                        }

                        params.setFocusMode(mode);
                        camera.setParameters(params);
                        return true;
                    }
                    // A null Camera field means the source has not opened the camera yet, so
                    // nothing is set.
                    return false;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        // Also reached when CameraSource has no field of type Camera.
        return false;
    }

    public Boolean isCameraSourceReady() {
        // instanceof is false for null, so this returns true exactly when cameraSource is
        // non-null.
        Boolean cameraReady = false;

        //verifica camera asignada
        if (cameraSource instanceof CameraSource) {

            cameraReady = true;

        }
        return cameraReady;
    }

    // inicializa los sonidos de la app
    public void initSounds() {
        Context appContext = activity.getApplicationContext();
        // Releasing the old pool first means repeated setupViews calls do not keep extra native
        // sound pools.
        if (soundPool != null) soundPool.release();
        // SoundPool.Builder exists from API 21. Older devices use the deprecated constructor with
        // one music-stream voice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            soundPool = new SoundPool.Builder().setMaxStreams(1).build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        }
        soundIds = new int[3];
        // load is asynchronous, so a playBeep before loading finishes can be silent. Index 0 is
        // the only slot filled.
        soundIds[0] = soundPool.load(appContext, R.raw.camera, 1);
        audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    // Reproduce Beep de codigo Reconocido
    public void playBeep() {
        // Plays at full left and right volume, priority 1, no loop and normal rate.
        soundPool.play(soundIds[0], 1f, 1f, 1, 0, 1f);
    }

    public void onBarcodeDetected(String code) {
        // Only the first detection after startPreview is handled. The lock set at the end blocks
        // repeats until the camera is restarted.
        if (!captureLocked) {

            // Pausing freezes the preview on the captured frame while the user reviews or dials
            // the code.
            cameraSource.pausePreview();

            // The overlays are reached through the activity's scanFragment reference, and each is
            // hidden only when it exists.
            if (activity.scanFragment.scanFrame instanceof ScanFrameView) {
                activity.scanFragment.scanFrame.setVisibility(View.GONE);
            }

            if (activity.scanFragment.scanLine instanceof ScanLineView) {
                activity.scanFragment.scanLine.setVisibility(View.GONE);
            }

            // Reproduce sonido de captura
            playBeep();

            // Coloca texto detectado en el control EditText
            ((EditText) activity.findViewById(R.id._flector0i_y_codigo)).setText(code);

            // The count is updated only in the two states that getLicenseState assigns when the
            // count is above the limit.
            String licenseState = getLicenseState();
            // Identity comparison holds because getLicenseState returns computedLicense, which is
            // only ever assigned these same literals or an empty string, and equal literals are
            // interned.
            if (licenseState == "UWNGUzYlVXMzNhNQ==c9Y2I2OFVXZjMzNQ==PQNGNmZFVXNDE2Nw====OWM3ZFVXOWYyYw==" ||
                    licenseState == "UmNGUzYlVtMzNhNQ==c9Y2I2OFVtZjMzNQ==PQNGNmZFVtNDE2Nw====OWM3ZFVtOWYyYw==") {

                // limit and check are decoded by restoreKey. The current count is decoded from the
                // stored captureCount with restoreText.
                Integer limit = Integer.parseInt(activity.restoreKey("TUYTQ3M1RVNDUwYg==E9ZDhkNVRVODMxMw==PQOWI2ZlRVM2MwOA====YTIwNVRVMTkxNw=="));

                Integer check = Integer.parseInt(activity.restoreKey("TVYTQ3M1RWNDUwYg==E9ZDhkNVRWODMxMw==PQOWI2ZlRWM2MwOA====YTIwNVRWMTkxNw=="));
                String total = activity.restoreText(captureCount);
                Integer currentCount = Integer.parseInt(total);
                // Above the limit, each capture stores the count minus one, re-encoded with
                // buildSegmentedKey. For example, a decoded 5 is saved as 4.
                if (currentCount > limit) {
                    if (currentCount.intValue() == check.intValue()) {
                        // The flag is raised when the count before decrementing equals the decoded
                        // check value.
                        captureLimitReached = true;
                    }
                    Integer next = currentCount - 1;
                    captureCount = activity.buildSegmentedKey("" + next);
                } else {
                    // At or below the limit, a fixed encoded value is stored instead of a
                    // decremented one.
                    captureCount = "TUNGUzYlRVMzNhNQ==E9Y2I2OFRVZjMzNQ==PQNGNmZFRVNDE2Nw====OWM3ZFRVOWYyYw==";
                }
                // Writes the new count into the starjeta column of the single row matched by
                // user='pass'.
                SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
                ContentValues cv = new ContentValues();
                cv.put("starjeta", captureCount);
                db.update("mdzip", cv, "user='pass'", null);
                db.close();
                // Re-reads the row through getLicenseState so the on-screen counter matches what
                // was just saved.
                refreshCounters();
            }
        }
        // Set even when the call was already locked, so any detection leaves capture locked until
        // startPreview.
        captureLocked = true;
    }

    // ajusta la entrada de teclado y refresca los layouts
    public void restoreLayout() {
        // Re-applies pan mode for the soft keyboard before the layout refresh steps.
        adjustSoftInput();
        refreshOverlayState();
        refreshPreviewLayout();
    }

    public void removeRectangleOverlay() {
        // The view with the frame id is only used to reach its parent, from which scanFrame is
        // removed.
        if (activity.findViewById(R.id._flector0fa_y_rectangulo) != null) {
            ((ViewGroup) activity.findViewById(R.id._flector0fa_y_rectangulo).getParent()).removeView(scanFrame);
        }
    }

    public void addRectangleOverlay() {

        // A new frame is created only when no view with the frame id exists, so repeated calls do
        // not stack frames.
        if (!(activity.findViewById(R.id._flector0fa_y_rectangulo) != null)) {
            scanFrame = new ScanFrameView(activity);
            scanFrame.setId(R.id._flector0fa_y_rectangulo);
            // addContentView places the frame on top of the activity's content.
            activity.addContentView(scanFrame, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            // Reads the attached instance back through its id so the field and the view tree
            // agree.
            scanFrame = activity.findViewById(R.id._flector0fa_y_rectangulo);
        }
        // Makes visible the frame held by the activity's fragment reference, which
        // onBarcodeDetected may have hidden.
        activity.scanFragment.scanFrame.setVisibility(View.VISIBLE);
    }

    public Boolean hasRectangleOverlay() {
        Boolean found = false;
        // instanceof is false for null, so this is a non-null test on pendingRectangleOverlay.
        if (pendingRectangleOverlay instanceof ScanFrameView) {
            found = true;
        }
        return found;
    }

    public void addLineOverlay() {

        // The line is created and added only when coordinatorLayout has no view with the line id.
        if (!(activity.coordinatorLayout.findViewById(R.id._flector0fb_y_linea) != null)) {

            scanLine = new ScanLineView(activity);
            scanLine.setId(R.id._flector0fb_y_linea);
            activity.coordinatorLayout.addView(scanLine);

        }

        // Also re-shows a line that already exists, which onBarcodeDetected hides after a capture.
        scanLine.setVisibility(View.VISIBLE);

    }

    public void removeLineOverlay() {

        if (activity.coordinatorLayout.findViewById(R.id._flector0fb_y_linea) != null) {

            // Removes whichever view carries the line id, which may differ from the scanLine
            // field.
            activity.coordinatorLayout.removeView(activity.coordinatorLayout.findViewById(R.id._flector0fb_y_linea));

        }
    }

    public void showOverlays() {
        // No overlays while a capture is on screen or while the license blocks capture. onResume
        // and the layout listener depend on these early exits.
        if (captureLocked) return;
        if (isLicenseValid()) return;

        // The overlays belong only to the camera tab.
        if (activity.currentTab == 0) {

            // The order matters for drawing: the dim view is inserted at index 1 of
            // coordinatorLayout, while the frame and line sit higher.
            addRectangleOverlay();
            addLineOverlay();
            addDimOverlay();
        }
    }

    public void hideOverlays() {
        // Each remove step tolerates an overlay that is not attached, so this can run at any time,
        // such as in onPause.
        removeRectangleOverlay();
        removeLineOverlay();
        removeDimOverlay();
    }

    public void addDimOverlay() {
        // Created once and reused. Only its attachment changes afterwards.
        if (dimOverlay == null) {
            dimOverlay = new DimOverlayView(activity);
        }
        // Index 1: over the camera preview, under the tab pages, so only the camera image dims.
        if (dimOverlay.getParent() == null) {
            activity.coordinatorLayout.addView(dimOverlay, 1);
        }
    }

    public void removeDimOverlay() {
        if (dimOverlay != null) {
            // Removing a view that is not a child of coordinatorLayout does nothing, so repeated
            // calls are harmless.
            activity.coordinatorLayout.removeView(dimOverlay);
        }
    }

    // =========================================================================
    // === Contador basico en la pantalla
    // === Muestra capturas disponibles y total utilizado.
    // =========================================================================

    public void bindCounterViews() {

        // These views belong to the host activity and are bound in the posted setup before the
        // first refreshCounters call.
        counterText = activity.findViewById(R.id._flector0g_y_contador);
        barText = activity.findViewById(R.id._flector0g_y_barra);
        totalText = activity.findViewById(R.id._flector0g_y_total);
        titleText = activity.findViewById(R.id._flector0g_y_titulo);
    }

    public void refreshCounters() {

        // Labels are filled only in the two count-limited states. Every other state blanks all
        // four, so no counter shows.
        String licenseState = getLicenseState();
        if (licenseState == "UWNGUzYlVXMzNhNQ==c9Y2I2OFVXZjMzNQ==PQNGNmZFVXNDE2Nw====OWM3ZFVXOWYyYw==" ||
                licenseState == "UmNGUzYlVtMzNhNQ==c9Y2I2OFVtZjMzNQ==PQNGNmZFVtNDE2Nw====OWM3ZFVtOWYyYw==") {

            barText.setText("/");
            titleText.setText("Capturas");
            // Left side shows the decoded remaining count and right side the decoded total saved
            // at activation, with "/" between them.
            counterText.setText(activity.restoreText(captureCount));
            totalText.setText(activity.restoreText(savedCaptures));

        } else {

            barText.setText("");
            titleText.setText("");
            counterText.setText("");
            totalText.setText("");
        }
    }

    // =========================================================================
    // === Escucha cambios de layout (teclado virtual)
    // === que esconden y muestran los overlays
    // =========================================================================

    public void registerLayoutListener() {

        // instanceof is false for null, so the listener is created only on the first call and
        // reused after that.
        if (!(layoutListener instanceof ViewTreeObserver.OnGlobalLayoutListener)) {

            layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {


                    // Each layout pass shows one container and hides an image, keeping them in
                    // this state whenever the layout changes.
                    activity.findViewById(R.id.lector_a_y_relative).setVisibility(View.VISIBLE);
                    activity.findViewById(R.id.idimagen).setVisibility(View.INVISIBLE);

                    Rect r = new Rect();
                    fragmentView.getWindowVisibleDisplayFrame(r);
                    // Root view height stands in for the full screen height that the visible frame
                    // is compared against.
                    int screenHeight = fragmentView.getRootView().getHeight();

                    // r.bottom is the position above soft keypad or device button.
                    // if keypad is shown, the r.bottom is smaller than that before.
                    int keypadHeight = screenHeight - r.bottom;

                    // 0.15 ratio is perhaps enough to determine keypad height.
                    if (keypadHeight > screenHeight * 0.15) {
                        // keyboard is opened
                        if (!dialogShowing) {
                            hideOverlays();
                        }
                    } else {
                        // keyboard is closed
                        if (!dialogShowing) {
                            showOverlays();
                        }
                    }
                }
            };
        }
        // Registration is tracked separately from creation, so the listener can be removed and
        // added again without duplicates.
        if (!layoutListenerRegistered) {
            fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            layoutListenerRegistered = true;
        }
    }

    public void unregisterLayoutListener() {
        if (layoutListenerRegistered) {
            // Uses the older removal method name, which takes the same listener instance that was
            // added.
            fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
            layoutListenerRegistered = false;
        }
    }

    // =========================================================================
    // === Sistema de publicidad
    // === Sistema que muestra la publicidad que se haya
    // === definido en el servidor para esta app
    // =========================================================================

    public void loadAdBanner() {
        // Incializa Valores e identifica controles
        defaultAdImage = activity.findViewById(R.id._flector0j_y_imagendefault);
        adWebView = activity.findViewById(R.id._flector0j_y_publicidad);

        // When offline, no request is made and the fallback image is shown directly.
        if (activity.appSettings.isNetworkConnected()) {
            // Obtiene Informacion de configuraciones del movil
            Map<String, String> newParams = new HashMap<>();
            newParams.put("accion", "__flector0j__headbanner");
            newParams.put("code", ";::;:::");
            newParams.put("idmovil", activity.deviceId);
            newParams.put("operador1", activity.sim1OperatorName);
            newParams.put("operador2", activity.sim2OperatorName);
            // HttpPostTask sends asynchronously. createAdBannerCallback's result applies the
            // reply, and the error callback ignores failures.
            HttpPostTask request = new HttpPostTask();
            request.reader = activity;
            request.url = "https://app-backend.example/scancard/flector_headbannerthrow.php";
            request.encodeParams(newParams);
            request.resultCallback = createAdBannerCallback();
            request.errorCallback = createAdBannerErrorCallback();
            request.send();
        } else {
            // muestra imagen por defecto si el banner se desactivo globalmente
            defaultAdImage.setVisibility(View.VISIBLE);
            adWebView.setVisibility(View.GONE);
        }
    }

    // carga webview con publicidad en pantalla
    public void setupAdWebView() {
        // Configuracion WebView
        adWebView.getSettings().setDefaultTextEncodingName("utf-8");
        // JavaScript and automatic window opening let banner clicks open new windows, which
        // onCreateWindow below intercepts.
        adWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        adWebView.getSettings().setJavaScriptEnabled(true);
        adWebView.getSettings().setAllowFileAccess(false);
        adWebView.getSettings().setAppCacheEnabled(false);

        // permite cargas de red y coloca alta prioridad
        adWebView.getSettings().setBlockNetworkImage(false);
        // Network loads and images are explicitly allowed, since the banner content is remote.
        adWebView.getSettings().setBlockNetworkLoads(false);
        adWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        adWebView.getSettings().setDomStorageEnabled(true);
        adWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // desactiva el cache
        adWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        adWebView.getSettings().setAppCacheEnabled(false);
        adWebView.clearCache(true);

        // reasigna WebViewClient
        adWebView.setWebViewClient(new WebViewClient() {

            // Links are loaded inside the same banner view instead of launching an external
            // browser.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                webView.loadUrl(url);
                return true;
            }

            // The fallback image is swapped for the WebView only once a page has finished loading,
            // so a slow banner never shows as a blank area.
            public void onPageFinished(WebView view, String url) {
                defaultAdImage.setVisibility(View.GONE);
                adWebView.setVisibility(View.VISIBLE);
            }
        });

        // Asigna el WebChromeClient
        adWebView.getSettings().setSupportMultipleWindows(true);
        adWebView.setWebChromeClient(new WebChromeClient() {

            public boolean onCreateWindow(WebView adWebView, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {

                // The child WebView is never attached to the screen. It only receives the new
                // window's first navigation so its URL can be captured.
                WebView childWebView = new WebView(activity);
                childWebView.getSettings().setAllowFileAccess(false);
                childWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                childWebView.getSettings().setAppCacheEnabled(false);
                childWebView.clearCache(true);

                childWebView.setWebViewClient(new WebViewClient() {

                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        // evita doble llamado
                        if (!(webViewIntent instanceof Intent)) {

                            // notifica al servidor la apertura del banner
                            Map<String, String> newParams = new HashMap<>();
                            newParams.put("accion", "__flector0ja__webview");
                            newParams.put("code", ";::;:::");
                            newParams.put("idmovil", activity.deviceId);
                            newParams.put("operador1", activity.sim1OperatorName);
                            newParams.put("operador2", activity.sim2OperatorName);
                            newParams.put("idpublicidad", adId);
                            HttpPostTask request = new HttpPostTask();
                            request.reader = activity;
                            request.url = "http://app-backend.example/scancard/flector_headbannercatch.php";
                            request.encodeParams(newParams);
                            request.resultCallback = createAdCatchCallback();
                            request.errorCallback = createAdCatchErrorCallback();
                            request.send();


                            // The captured URL opens in WebViewActivity with request code 2, so
                            // the result comes back to the activity's onActivityResult.
                            webViewIntent = new Intent(activity, WebViewActivity.class);
                            webViewIntent.putExtra("url", url);
                            activity.startActivityForResult(webViewIntent, 2);
                            super.onPageStarted(view, url, favicon);
                        }
                    }
                });

                // Standard WebView window protocol: the new view is handed back through the
                // message's transport object, and sendToTarget completes the window creation.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(childWebView);
                resultMsg.sendToTarget();

                // Returning true tells the WebView a window was provided.
                return true;
            }

        });

        // adUrl comes from the server reply handled in createAdBannerCallback.
        adWebView.loadUrl(adUrl);

    }

    public HttpPostTask.ResultCallback createAdCatchCallback() {
        HttpPostTask.ResultCallback callback = new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String result) {
                try {
                    // The reply is expected to hold an "Android" array whose first element is the
                    // data object. Malformed JSON only prints the exception.
                    JSONObject object = new JSONObject(result);

                    JSONArray aux_android = object.optJSONArray("Android");
                    JSONObject json_data = aux_android.getJSONObject(0);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return callback;
    }

    public HttpPostTask.ErrorCallback createAdCatchErrorCallback() {
        HttpPostTask.ErrorCallback callback = new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String errorMessage) {
            }
        };
        return callback;
    }

    public HttpPostTask.ResultCallback createAdBannerCallback() {
        HttpPostTask.ResultCallback callback = new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String result) {
                try {
                    JSONObject object = new JSONObject(result);

                    JSONArray aux_android = object.optJSONArray("Android");
                    JSONObject json_data = aux_android.getJSONObject(0);

                    // Each field is trimmed. optString returns an empty string for a missing key,
                    // so a missing flag counts as not "S".
                    adActivated = json_data.optString("flector_headbanner_activar").toString().trim();
                    adUrl = json_data.optString("flector_headbanner_url").toString().trim();
                    adId = json_data.optString("flector_headbanner").toString().trim();

                    // muestra imagen publicidad
                    if (adActivated.equals("S")) {
                        setupAdWebView();
                    } else {
                        // muestra imagen por defecto cuando el banner esta desactivado
                        defaultAdImage.setVisibility(View.VISIBLE);
                        adWebView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return callback;
    }

    public HttpPostTask.ErrorCallback createAdBannerErrorCallback() {
        HttpPostTask.ErrorCallback callback = new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String errorMessage) {
            }
        };
        return callback;
    }

    // =========================================================================
    // === Sistema de Licencia
    // === Sistema controla la logica de activacion
    // === de prueba y licencia oficial de la app
    // =========================================================================

    /**
     * Carga la licencia desde la tabla {@code mdzip} y calcula su estado.
     * <p>
     * Devuelve false cuando el estado calculado permite usar la captura y
     * true cuando hace falta activar una licencia.
     */
    public Boolean isLicenseValid() {

        // Starts from "blocked". Only a match on one of the three license states below switches it
        // to false.
        Boolean validateLicense = true;

        // Reloads the row on every call, so a license change saved by the activation callback
        // takes effect at once.
        loadLicenseFromDb();

        // limit and the starting count are both decoded from the same key. With an empty
        // licenseCode the count equals the limit, so the two count-gated branches below cannot
        // match.
        Integer limit = Integer.parseInt(activity.restoreKey("TUYTQ3M1RVNDUwYg==E9ZDhkNVRVODMxMw==PQOWI2ZlRVM2MwOA====YTIwNVRVMTkxNw=="));
        String total = activity.restoreKey("TUYTQ3M1RVNDUwYg==E9ZDhkNVRVODMxMw==PQOWI2ZlRVM2MwOA====YTIwNVRVMTkxNw==");
        Integer currentCount = Integer.parseInt(total);

        // With a stored license code, the count comes from the stored captureCount, decoded with
        // restoreText.
        if (!licenseCode.equals("")) {
            String register = activity.restoreText(captureCount);
            currentCount = Integer.parseInt(register);
        }

        computedLicense = "";

        // First state: the matching license type, id and status, with no count condition.
        if (licenseType.equals("ZG1WeWMNGUzYlpHMzNhNQ==ybHZibkY2I2OFpHZjMzNQ==JoWjJGaNGNmZFpHNDE2Nw==1lRPT0=OWM3ZFpHOWYyYw==")
                && licenseId.equals("TVNGUzYlRWMzNhNQ==RJY2I2OFRWZjMzNQ==PQNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")
                && licenseStatus.equals("TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")) {
            computedLicense = "VUNGUzYlZVMzNhNQ==E9Y2I2OFZVZjMzNQ==PQNGNmZFZVNDE2Nw====OWM3ZFZVOWYyYw==";
        }

        // Second state: the same type and status but a different id. It requires the count to be
        // above the limit.
        if (licenseType.equals("ZG1WeWMNGUzYlpHMzNhNQ==ybHZibkY2I2OFpHZjMzNQ==JoWjJGaNGNmZFpHNDE2Nw==1lRPT0=OWM3ZFpHOWYyYw==")
                && !licenseId.equals("TVNGUzYlRWMzNhNQ==RJY2I2OFRWZjMzNQ==PQNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")
                && licenseStatus.equals("TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")
                && currentCount > limit) {
            computedLicense = "UWNGUzYlVXMzNhNQ==c9Y2I2OFVXZjMzNQ==PQNGNmZFVXNDE2Nw====OWM3ZFVXOWYyYw==";
        }

        // Third state: a different license type with the matching registered phone value, also
        // gated on the count being above the limit.
        if (licenseType.equals("ZG1WeWMNGUzYlpHMzNhNQ==ybHZibWY2I2OFpHZjMzNQ==R5WVhSMNGNmZFpHNDE2Nw==WFYUmg=OWM3ZFpHOWYyYw==")
                && registeredPhone.equals("TWNGUzYlRXMzNhNQ==pBY2I2OFRXZjMzNQ==dwNGNmZFRXNDE2Nw====OWM3ZFRXOWYyYw==")
                && currentCount > limit) {
            computedLicense = "UmNGUzYlVtMzNhNQ==c9Y2I2OFVtZjMzNQ==PQNGNmZFVtNDE2Nw====OWM3ZFVtOWYyYw==";
        }

        // Identity comparison with the same literals assigned above. Any of the three states makes
        // the license usable and the method return false.
        if (computedLicense == "VUNGUzYlZVMzNhNQ==E9Y2I2OFZVZjMzNQ==PQNGNmZFZVNDE2Nw====OWM3ZFZVOWYyYw==" ||
                computedLicense == "UWNGUzYlVXMzNhNQ==c9Y2I2OFVXZjMzNQ==PQNGNmZFVXNDE2Nw====OWM3ZFVXOWYyYw==" ||
                computedLicense == "UmNGUzYlVtMzNhNQ==c9Y2I2OFVtZjMzNQ==PQNGNmZFVtNDE2Nw====OWM3ZFVtOWYyYw==") {

            validateLicense = false;
        }

        return validateLicense;
    }

    /**
     * Runs the same calculation as isLicenseValid but returns the state marker itself, or an empty
     * string when no state matched. It also updates computedLicense.
     */
    public String getLicenseState() {

        loadLicenseFromDb();

        Integer limit = Integer.parseInt(activity.restoreKey("TUYTQ3M1RVNDUwYg==E9ZDhkNVRVODMxMw==PQOWI2ZlRVM2MwOA====YTIwNVRVMTkxNw=="));
        String total = activity.restoreKey("TUYTQ3M1RVNDUwYg==E9ZDhkNVRVODMxMw==PQOWI2ZlRVM2MwOA====YTIwNVRVMTkxNw==");
        // As in isLicenseValid, the default count equals the limit until a license code is stored.
        Integer currentCount = Integer.parseInt(total);

        if (!licenseCode.equals("")) {
            String reject = activity.restoreText(captureCount);
            currentCount = Integer.parseInt(reject);
        }

        computedLicense = "";

        if (licenseType.equals("ZG1WeWMNGUzYlpHMzNhNQ==ybHZibkY2I2OFpHZjMzNQ==JoWjJGaNGNmZFpHNDE2Nw==1lRPT0=OWM3ZFpHOWYyYw==")
                && licenseId.equals("TVNGUzYlRWMzNhNQ==RJY2I2OFRWZjMzNQ==PQNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")
                && licenseStatus.equals("TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")) {
            computedLicense = "VUNGUzYlZVMzNhNQ==E9Y2I2OFZVZjMzNQ==PQNGNmZFZVNDE2Nw====OWM3ZFZVOWYyYw==";
        }

        if (licenseType.equals("ZG1WeWMNGUzYlpHMzNhNQ==ybHZibkY2I2OFpHZjMzNQ==JoWjJGaNGNmZFpHNDE2Nw==1lRPT0=OWM3ZFpHOWYyYw==")
                && !licenseId.equals("TVNGUzYlRWMzNhNQ==RJY2I2OFRWZjMzNQ==PQNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")
                && licenseStatus.equals("TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")
                && currentCount > limit) {
            computedLicense = "UWNGUzYlVXMzNhNQ==c9Y2I2OFVXZjMzNQ==PQNGNmZFVXNDE2Nw====OWM3ZFVXOWYyYw==";
        }

        // Later branches override earlier ones when more than one matches, so the third state
        // wins.
        if (licenseType.equals("ZG1WeWMNGUzYlpHMzNhNQ==ybHZibWY2I2OFpHZjMzNQ==R5WVhSMNGNmZFpHNDE2Nw==WFYUmg=OWM3ZFpHOWYyYw==")
                && registeredPhone.equals("TWNGUzYlRXMzNhNQ==pBY2I2OFRXZjMzNQ==dwNGNmZFRXNDE2Nw====OWM3ZFRXOWYyYw==")
                && currentCount > limit) {
            computedLicense = "UmNGUzYlVtMzNhNQ==c9Y2I2OFVtZjMzNQ==PQNGNmZFVtNDE2Nw====OWM3ZFVtOWYyYw==";
        }
        return computedLicense;
    }

    public void loadLicenseFromDb() {

        SQLiteDatabase db;
        // openOrCreateDatabase creates the mdzip database file on first use.
        db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);

        // When the table is absent, two SQL statements built from restoreKey output and literals
        // are executed once to set it up.
        if (!activity.tableExists("mdzip")) {

            String firstcheck = activity.restoreKey("UTFKRlFWUkZJRlJCUWt4RklFbEdJRTVQVkNCRldFbFRWRk1nYldSNmFYQW9kWE5sY2lCV1FWSkRTRUZTTENCd1lYTQ3M1VUNDUwYg==YTnpkMjl5WkNCV1FWSkRTRUZTTEhOaFkyTnBiMjRnVmtGU1EwaEJVaXdnYzJsa2JHbGpaVzVqYVdFZ1ZrRlNRMGZDhkNVVUODMxMw==hCVWl4emFXUnpkR0YwZFhNZ1ZrRlNRMGhCVWl4emJXOTJhV3h5WldkcGMzUnlZV1J2SUNCV1FWSkRTRUZTTEhOMOWI2ZlVUM2MwOA==FlYSnFaWFJoSUZaQlVrTklRVklzSUhOamIyUmxJRlpCVWtOSVFWSXNjMk5oY0hSMWNtRWdWa0ZTUTBoQlVpazc=YTIwNVVUMTkxNw==");
            String secondcheck = activity.restoreKey("U1U1VFJWSlVJYTQ3M1UxNDUwYg==RWxPVkU4Z2JXZDhkNVUxODMxMw==UjZhWEFnVmtGOWI2ZlUxM2MwOA==TVZVVlRLQT09YTIwNVUxMTkxNw==") + "'" + activity.restoreKey("Y0dYTQ3M1kwNDUwYg==GemZDhkNVkwODMxMw==N3POWI2ZlkwM2MwOA==T0=YTIwNVkwMTkxNw==") + "','','ZG1WeWMNGUzYlpHMzNhNQ==ybHZibkY2I2OFpHZjMzNQ==JoWjJGaNGNmZFpHNDE2Nw==1lRPT0=OWM3ZFpHOWYyYw==','TVNGUzYlRWMzNhNQ==RJY2I2OFRWZjMzNQ==PQNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==','TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==','TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==','TUNGUzYlRVMzNhNQ==E9Y2I2OFRVZjMzNQ==PQNGNmZFRVNDE2Nw====OWM3ZFRVOWYyYw==','TkdVellqTXpZVFZYTQ3M1RrNDUwYg==qWWpZNFpqTXpOVFZDhkNVRrODMxMw==JqWm1RME1UWTNPVOWI2ZlRrM2MwOA==00zWkRsbU1tTT0=YTIwNVRrMTkxNw==','__NGUzYl9fMzNhNQ==Y2I2OF9fZjMzNQ==NGNmZF9fNDE2Nw==OWM3ZF9fOWYyYw==');";
            db.execSQL(firstcheck);
            db.execSQL(secondcheck);

        }

        //Toma de la BD la informacion de la licencia y la guarda en las variables.
        Cursor c = db.rawQuery(activity.restoreKey("VTBWTVJVTlVJQ29nUmYTQ3M1ZUNDUwYg==xKUFRTQnRaSHBwY0NCZDhkNVZUODMxMw==WFNFVlNSU0IxYzJWeUOWI2ZlZUM2MwOA==lEMGdKM0JoYzNNbg==YTIwNVZUMTkxNw=="), null);
        c.moveToFirst();
        // Columns are read by position, 2 through 8, so the table's column order must stay fixed.
        licenseType = c.getString(2);
        licenseId = c.getString(3);
        licenseStatus = c.getString(4);
        registeredPhone = c.getString(5);
        captureCount = c.getString(6);
        licenseCode = c.getString(7);
        savedCaptures = c.getString(8);
        db.close();
    }

    public void createLicenseDialog() {
        // Both buttons get null listeners here. Their real handlers are installed in onShow,
        // because AlertDialog buttons only exist once the dialog is shown.
        licenseDialog = new AlertDialog.Builder(activity)
                .setCancelable(true)
                .setTitle("CodeScan")
                .setMessage("")
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        // Touching outside or pressing back cancels the dialog, which resets dialogShowing through
        // the cancel listener.
        licenseDialog.setCanceledOnTouchOutside(true);
        LinearLayout contentLayout = new LinearLayout(activity);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Margins are raw pixels, not dp.
        contentParams.setMargins(20, 0, 30, 0);
        EditText input1 = new EditText(activity);
        input1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
        input1.setHint("Codigo de Licencia"); //texto que aparece antes de escribir
        input1.setText("");
        // Numeric keyboard, allowing sign and decimal point.
        input1.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // The fixed id lets the activate button read the input and the snackbars anchor to it.
        input1.setId(R.id.alert_id_2);
        contentLayout.addView(input1, contentParams);
        licenseDialog.setView(contentLayout);
        setupLicenseDialogListeners();
        licenseDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onLicenseDialogCancelled();
            }
        });
    }

    public void setupLicenseDialogListeners() {
        // Setting the button click listeners in onShow replaces AlertDialog's default
        // auto-dismiss, so the dialog stays open while the request runs.
        licenseDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                setupActivateButton();
                setupCancelButton();
            }
        });
    }

    public void setupActivateButton() {
        Button ActivarButton = licenseDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // The button label is decoded at show time by restoreKey.
        ActivarButton.setText(activity.restoreKey("UTI5YTQ3M1VUNDUwYg==dGNIZDhkNVVUODMxMw==SmhjOWI2ZlVUM2MwOA==Zz09YTIwNVVUMTkxNw=="));
        ActivarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                EditText getPhone = (EditText) licenseDialog.findViewById(R.id.alert_id_2);
                // The typed code is trimmed and sent as entered, with no local validation.
                String phoneNumber = getPhone.getText().toString().trim();
                String phone_id = activity.readDeviceId().trim();
                String telcel1 = "";
                // Operator name and line number are best effort. Any exception, such as a missing
                // phone permission, leaves them as empty strings.
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
                    telcel1 = telephonyManager.getNetworkOperatorName();
                } catch (Exception e) {
                }
                String telcel2 = "";
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
                    telcel2 = telephonyManager.getLine1Number();
                } catch (Exception e) {
                }
                // Shows a progress dialog that both activation callbacks dismiss.
                activity.appSettings.showDialog(activity.restoreKey("UlhOd1pYSmYTQ3M1VsNDUwYg==xJSEJ2Y2lCZDhkNVVsODMxMw==bVlYWnZjaTOWI2ZlVsM2MwOA==R1TGc9PQ==YTIwNVVsMTkxNw=="));
                Map<String, String> newParams = new HashMap<>();
                // Parameter names and the action value are decoded by restoreKey. The typed code
                // and device details are the values.
                newParams.put(activity.restoreKey("WVdYTQ3M1dWNDUwYg==OamZDhkNVdWODMxMw==FXOOWI2ZldWM2MwOA==XU=YTIwNVdWMTkxNw=="), activity.restoreKey("ZG1WeWMYTQ3M1pHNDUwYg==ybHZibkZDhkNVpHODMxMw==JoWjJGaOWI2ZlpHM2MwOA==1lRPT0=YTIwNVpHMTkxNw=="));
                newParams.put(activity.restoreKey("YVdSYTQ3M1lWNDUwYg==amIyZDhkNVlWODMxMw==UnBaOWI2ZllWM2MwOA==Mjg9YTIwNVlWMTkxNw=="), phoneNumber);
                newParams.put(activity.restoreKey("YVdSYTQ3M1lWNDUwYg==dGIzZDhkNVlWODMxMw==WnBiOWI2ZllWM2MwOA==QT09YTIwNVlWMTkxNw=="), phone_id);
                newParams.put(activity.restoreKey("YjNCYTQ3M1lqNDUwYg==bGNtZDhkNVlqODMxMw==RmtiOWI2ZllqM2MwOA==M0l4YTIwNVlqMTkxNw=="), telcel1);
                newParams.put(activity.restoreKey("Ym5WYTQ3M1ltNDUwYg==dFpYZDhkNVltODMxMw==SnZNOWI2ZlltM2MwOA==UT09YTIwNVltMTkxNw=="), telcel2);
                // Asynchronous POST. createActivationCallback applies the reply and
                // createActivationErrorCallback reports connection failures.
                HttpPostTask request = new HttpPostTask();
                request.reader = activity;
                request.url = activity.restoreKey("YUhSMGNEb3ZMMnhsWTYTQ3M1lVNDUwYg==NSdmNtMXZkbWxzTG1OZDhkNVlVODMxMw==dmJTOXRieTlqYjIxd2OWI2ZllVM2MwOA==NtRnlMbkJvY0E9PQ==YTIwNVlVMTkxNw==");
                request.encodeParams(newParams);
                request.resultCallback = createActivationCallback();
                request.errorCallback = createActivationErrorCallback();
                request.send();
            }
        });
    }

    public void focusLicenseInput() {
    }

    public void setupCancelButton() {

        // The negative button is relabeled and sends its own request instead of just closing the
        // dialog.
        Button EliminarButton = licenseDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        EliminarButton.setText(activity.restoreKey("VUhKMVpYTQ3M1ZVNDUwYg==XSmhJRWZDhkNVZVODMxMw==R5WVhSMOWI2ZlZVM2MwOA==WFYUmg=YTIwNVZVMTkxNw=="));
        EliminarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends a different action value than the activate button and no typed code. The
                // reply goes through the same activation callback.
                String actionValue = activity.restoreKey("ZG1WeWMYTQ3M1pHNDUwYg==ybHZibWZDhkNVpHODMxMw==R5WVhSMOWI2ZlpHM2MwOA==WFYUmg=YTIwNVpHMTkxNw==");

                String phone_id = activity.readDeviceId().trim();
                String telcel1 = "";
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
                    telcel1 = telephonyManager.getNetworkOperatorName();
                } catch (Exception e) {
                }
                String telcel2 = "";
                try {
                    TelephonyManager telephonyManager = (TelephonyManager) activity.getSystemService(activity.TELEPHONY_SERVICE);
                    telcel2 = telephonyManager.getLine1Number();
                } catch (Exception e) {
                }
                activity.appSettings.showDialog(activity.restoreKey("UlhOd1pYSmYTQ3M1VsNDUwYg==xJSEJ2Y2lCZDhkNVVsODMxMw==bVlYWnZjaTOWI2ZlVsM2MwOA==R1TGc9PQ==YTIwNVVsMTkxNw=="));
                Map<String, String> newParams = new HashMap<>();
                newParams.put(activity.restoreKey("WVdYTQ3M1dWNDUwYg==OamZDhkNVdWODMxMw==FXOOWI2ZldWM2MwOA==XU=YTIwNVdWMTkxNw=="), actionValue);
                newParams.put(activity.restoreKey("YVdSYTQ3M1lWNDUwYg==dGIzZDhkNVlWODMxMw==WnBiOWI2ZllWM2MwOA==QT09YTIwNVlWMTkxNw=="), phone_id);
                newParams.put(activity.restoreKey("YjNCYTQ3M1lqNDUwYg==bGNtZDhkNVlqODMxMw==RmtiOWI2ZllqM2MwOA==M0l4YTIwNVlqMTkxNw=="), telcel1);
                newParams.put(activity.restoreKey("Ym5WYTQ3M1ltNDUwYg==dFpYZDhkNVltODMxMw==SnZNOWI2ZlltM2MwOA==UT09YTIwNVltMTkxNw=="), telcel2);
                HttpPostTask request = new HttpPostTask();
                request.reader = activity;
                request.url = activity.restoreKey("YUhSMGNEb3ZMMnhsWTYTQ3M1lVNDUwYg==NSdmNtMXZkbWxzTG1OZDhkNVlVODMxMw==dmJTOXRieTlqYjIxd2OWI2ZllVM2MwOA==NtRnlMbkJvY0E9PQ==YTIwNVlVMTkxNw==");
                request.encodeParams(newParams);
                request.resultCallback = createActivationCallback();
                request.errorCallback = createActivationErrorCallback();
                request.send();

            }
        });
    }

    public HttpPostTask.ErrorCallback createActivationErrorCallback() {
        HttpPostTask.ErrorCallback callback = new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String errorMessage) {
                // The progress dialog is dismissed first so the error stays visible.
                activity.appSettings.dismissDialog();
                // The indefinite snackbar anchored on the license input stays until the user taps
                // "Cerrar". Ten lines lets the two-line message show in full.
                final Snackbar errorSnackbar = Snackbar.make(licenseDialog.findViewById(R.id.alert_id_2), "ERROR DE CONEXION: \nPor favor Comprueba tu conexion a Internet y vuelve a intentarlo!", Snackbar.LENGTH_INDEFINITE);
                errorSnackbar.setAction("Cerrar", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        errorSnackbar.dismiss();
                    }
                });
                TextView textViewa = (TextView) errorSnackbar.getView().findViewById(R.id.snackbar_text);
                textViewa.setMaxLines(10);
                errorSnackbar.show();
            }
        };
        return callback;
    }

    public HttpPostTask.ResultCallback createActivationCallback() {
        HttpPostTask.ResultCallback callback = new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String result) {

                // The progress dialog is hidden before parsing, so it closes even when the reply
                // is malformed.
                activity.appSettings.dismissDialog(); // esconde vista de progreso
                try {
                    JSONObject object = new JSONObject(result);

                    // estructura { "Android":
                    //   [{ "accion"                 : "...",
                    //      "sidlicencia"            : "...",
                    //      "sidstatus"              : "...",
                    //      "smovilregistrado"       : "...",
                    //      "starjeta"               : "...",
                    //      "scode"                  : "..."
                    //
                    //   }]
                    //
                    // }

                    JSONArray aux_android = object.optJSONArray("Android");
                    // Only the first element of the "Android" array is used. Its fields replace
                    // the in-memory license state.
                    JSONObject json_data = aux_android.getJSONObject(0);
                    String action = json_data.optString("accion").toString().trim();
                    licenseId = json_data.optString("sidlicencia").toString().trim();
                    licenseStatus = json_data.optString("sidstatus").toString().trim();
                    captureCount = json_data.optString("starjeta").toString().trim();
                    registeredPhone = json_data.optString("smovilregistrado").toString().trim();
                    licenseCode = json_data.optString("scode").toString().trim();

                    // decodifica valores
                    try {
                        action = URLDecoder.decode(action, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    try {
                        licenseId = URLDecoder.decode(licenseId, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    try {
                        licenseStatus = URLDecoder.decode(licenseStatus, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    try {
                        captureCount = URLDecoder.decode(captureCount, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    try {
                        registeredPhone = URLDecoder.decode(registeredPhone, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    try {
                        licenseCode = URLDecoder.decode(licenseCode, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }


                    // The total shown on the counter's right side is set to the count the server
                    // just sent.
                    savedCaptures = captureCount;

                    // guarda en DB
                    SQLiteDatabase db = activity.openOrCreateDatabase("mdzip", Context.MODE_PRIVATE, null);
                    ContentValues cv = new ContentValues();
                    cv.put("saccion", action);
                    cv.put("sidlicencia", licenseId);
                    cv.put("sidstatus", licenseStatus);
                    cv.put("smovilregistrado", registeredPhone);
                    cv.put("starjeta", captureCount);
                    cv.put("scode", licenseCode);
                    cv.put("scaptura", savedCaptures);
                    db.update("mdzip", cv, "user='pass'", null);
                    db.close();


                    // evalua tipo de licencia
                    switch (action) {

                        case "ZG1WeWMNGUzYlpHMzNhNQ==ybHZibWY2I2OFpHZjMzNQ==R5WVhSMNGNmZFpHNDE2Nw==WFYUmg=OWM3ZFpHOWYyYw==":
                            // On a registered-phone value different from the constant, the dialog
                            // closes, the camera is rebuilt and the trial-activated toast appears.
                            // Otherwise the dialog stays open with an explanatory snackbar.
                            if (!registeredPhone.equals("TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")) {

                                activity.scanFragment.dismissLicenseDialog();

                                // The old source is stopped and released before rebuilding.
                                // initCameraSource re-checks the license against the row just
                                // saved.
                                if (cameraSource != null) {
                                    cameraSource.stop();
                                    cameraSource.release();
                                }

                                boolean autoFocus = true;
                                boolean useFlash = activity.scanFragment.flashEnabled;
                                initCameraSource(autoFocus, useFlash);
                                showOverlays();

                                Toast.makeText(activity, "Periodo de Prueba Activado ", Toast.LENGTH_LONG).show();
                            } else {
                                final Snackbar trialSnackbar = Snackbar.make(licenseDialog.findViewById(R.id.alert_id_2), "Usted ya realizo la prueba del CodeScan, Si le gusto y desea continuar con el producto debe ingresar el codigo de Licencia!", Snackbar.LENGTH_INDEFINITE);
                                trialSnackbar.setAction("Cerrar", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        trialSnackbar.dismiss();
                                    }
                                });
                                TextView textViews = (TextView) trialSnackbar.getView().findViewById(R.id.snackbar_text);
                                textViews.setMaxLines(10);

                                trialSnackbar.show();
                            }
                            break;

                        case "ZG1WeWMNGUzYlpHMzNhNQ==ybHZibkY2I2OFpHZjMzNQ==JoWjJGaNGNmZFpHNDE2Nw==1lRPT0=OWM3ZFpHOWYyYw==":

                            // On a status match the dialog closes and the camera restarts with the
                            // current flash setting. Otherwise a failure toast is shown and the
                            // dialog stays open.
                            if (licenseStatus.equals("TVNGUzYlRWMzNhNQ==RBY2I2OFRWZjMzNQ==dwNGNmZFRWNDE2Nw====OWM3ZFRWOWYyYw==")) {

                                // oculta dialogo activacion
                                activity.scanFragment.dismissLicenseDialog();

                                if (cameraSource != null) {
                                    cameraSource.stop();
                                    cameraSource.release();
                                }
                                boolean autoFocus = true;
                                boolean useFlash = activity.scanFragment.flashEnabled;
                                initCameraSource(autoFocus, useFlash);
                                showOverlays();

                                Toast.makeText(activity, activity.restoreKey("VW1WbmFYYTQ3M1ZXNDUwYg==TjBjbThnZDhkNVZXODMxMw==UTI5eWNtOWI2ZlZXM2MwOA==VmpkRzg9YTIwNVZXMTkxNw=="), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, activity.restoreKey("UTI5a2FXYTQ3M1VUNDUwYg==ZHZJRWx1ZDhkNVVUODMxMw==WTI5eWNtOWI2ZlVUM2MwOA==VmpkRzg9YTIwNVVUMTkxNw=="), Toast.LENGTH_LONG).show();
                            }
                            break;

                    }

                    // Counters refresh after every handled reply, so the labels reflect the new
                    // row.
                    refreshCounters();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        return callback;
    }

    public void dismissLicenseDialog() {
        // dialogShowing is cleared together with the dismiss, so the layout listener may manage
        // the overlays again.
        licenseDialog.dismiss();
        dialogShowing = false;
    }

    public void showLicenseDialog() {
        // Set before showing so the keyboard opening for the license input does not toggle the
        // overlays.
        dialogShowing = true;
        licenseDialog.show();
    }

    public void onLicenseDialogCancelled() {
        // Cancel by back or outside touch goes through here, keeping dialogShowing false when the
        // dialog closes.
        dialogShowing = false;
    }

    // =========================================================================
    // === Dialogo XCALL
    // === Dialogo que implementa marcacion
    // === con prefijo y sufijo qescaneado
    // =========================================================================

    public void createCallDialog() {
        // Holo light dialog theme without an action bar. The SIM sections are added into the
        // inflated body container.
        callDialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        callDialog.setTitle("ScanCard");
        callDialog.setCancelable(true);
        View rootView = LayoutInflater.from(activity).inflate(R.layout.__flector1b__dialogxcall, null, false);
        callDialog.setContentView(rootView);
        callDialogBody = callDialog.findViewById(R.id._flector1b__flector1ba__body);
        inflateCallBody();
    }

    public void inflateCallBody() {
        callBodyView = LayoutInflater.from(activity).inflate(R.layout.__flector1ba__body, null, false);
        callDialogBody.addView(callBodyView);

        // SIM info is reloaded first because the field setup reads the activity's prefix, suffix
        // and active flags.
        activity.loadSimInfo();
        initSim1Fields();
        initSim2Fields();

        // Each SIM section is shown only when the activity reports "S" for that slot.
        if (activity.sim1Active.equals("S")) {
            showSim1Group();
        } else {
            hideSim1Group();
        }

        if (activity.sim2Active.equals("S")) {
            showSim2Group();
        } else {
            hideSim2Group();
        }
    }

    public void refreshCallBody() {
    }

    // SIM 1

    public void initSim1Fields() {

        sim1Group = callBodyView.findViewById(R.id._flector1baa_y_group);
        sim1CapturedCode = callBodyView.findViewById(R.id._flector1baa_y_capturedxcode);
        sim1Prefix = callBodyView.findViewById(R.id._flector1baa_y_prefix);
        sim1Suffix = callBodyView.findViewById(R.id._flector1baa_y_suffix);
        sim1Button = callBodyView.findViewById(R.id._flector1baa_y_buttonxcall);
        // Saved prefix and suffix are filled in before the TextWatchers are attached, so filling
        // them does not write back to the database.
        sim1Prefix.setText(activity.sim1DialPrefix);
        sim1Suffix.setText(activity.sim1DialSuffix);

        // Si el texto esta vacio coloca una marca
        String ocrText = codeEditText.getText().toString().trim();
        if (ocrText.equals("")) ocrText = "CAPTURED CODE";
        sim1CapturedCode.setText(ocrText);

        sim1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSim1Dial();
            }
        });

        sim1Prefix.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Every keystroke saves the trimmed prefix for slot 0, so edits persist even if the
            // dialog is closed without dialing.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // guarda prefijo al cambiar valor
                onSim1PrefixChanged(0, s.toString().trim());
            }
        });

        sim1Suffix.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // guarda sufijo al cambiar valor
                onSim1SuffixChanged(0, s.toString().trim());
            }
        });
    }

    public void hideSim1Group() {
        sim1Group.setVisibility(View.GONE);
    }

    public void showSim1Group() {
        sim1Group.setVisibility(View.VISIBLE);
    }

    public void hideSim1Section() {
    }

    public void showSim1Section() {
    }

    public void refreshSim1Section() {
    }

    public void onSim1Dial() {
        // Slot indexes are 0-based: 0 is the first SIM and 1 the second, matching dialWithSim and
        // the phone-account list.
        Integer slot = 0; // primera SIM
        String prefix = sim1Prefix.getText().toString().trim();
        String code = sim1CapturedCode.getText().toString().trim();
        // The placeholder is removed so only prefix and suffix are dialed when nothing was
        // captured.
        if (code.equals("CAPTURED CODE")) code = "";
        String suffix = sim1Suffix.getText().toString().trim();
        // Plain concatenation, for example prefix "*123*", code "4567" and suffix "#" give
        // "*123*4567#".
        String pfinal = prefix + code + suffix;

        activity.loadSimInfo();     // recarga opciones de marcados
        // Resetting clears the code field and restarts the camera. The code has already been read
        // from the dialog's copy.
        resetCapture();
        dialWithSim(pfinal, slot);
        // Asks the activity for a banner after each dial.
        activity.requestBanner();
    }

    public void onSim1PrefixChanged(Integer slot, String value) {
        saveSimPrefix(slot, value);
    }

    public void onSim1SuffixChanged(Integer slot, String value) {
        saveSimSuffix(slot, value);
    }

    public void clearSim1Inputs() {
    }

    public void enableSim1Button() {
    }

    public void disableSim1Button() {
    }

    public void focusSim1Prefix() {
    }

    public void focusSim1Suffix() {
    }

    // SIM 2

    public void initSim2Fields() {

        sim2Group = callBodyView.findViewById(R.id._flector1bab_y_group);
        sim2Prefix = callBodyView.findViewById(R.id._flector1bab_y_prefix);
        sim2CapturedCode = callBodyView.findViewById(R.id._flector1bab_y_capturedxcode);
        sim2Suffix = callBodyView.findViewById(R.id._flector1bab_y_suffix);
        sim2Button = callBodyView.findViewById(R.id._flector1bab_y_buttonxcall);
        sim2Prefix.setText(activity.sim2DialPrefix);
        sim2Suffix.setText(activity.sim2DialSuffix);

        // Si el texto esta vacio coloca una marca
        String ocrText = codeEditText.getText().toString().trim();
        if (ocrText.equals("")) ocrText = "CAPTURED CODE";
        sim2CapturedCode.setText(ocrText);

        sim2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSim2Dial();
            }
        });

        sim2Prefix.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Second-SIM prefix edits are saved for slot 1 on every keystroke.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // guarda prefijo al cambiar valor
                onSim2PrefixChanged(1, s.toString().trim());
            }
        });

        sim2Suffix.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // guarda sufijo al cambiar valor
                onSim2SuffixChanged(1, s.toString().trim());
            }
        });
    }

    public void hideSim2Group() {
        sim2Group.setVisibility(View.GONE);
    }

    public void showSim2Group() {
        sim2Group.setVisibility(View.VISIBLE);
    }

    public void hideSim2Section() {
    }

    public void showSim2Section() {
    }

    public void refreshSim2Section() {
    }

    public void onSim2PrefixChanged(Integer slot, String value) {
        saveSimPrefix(slot, value);
    }

    public void onSim2SuffixChanged(Integer slot, String value) {
        saveSimSuffix(slot, value);
    }

    public void onSim2Dial() {
        // Same flow as onSim1Dial, but for slot 1 and the second SIM's fields.
        Integer slot = 1; // segunda SIM
        String prefix = sim2Prefix.getText().toString().trim();
        String code = sim2CapturedCode.getText().toString().trim();
        if (code.equals("CAPTURED CODE")) code = "";
        String suffix = sim2Suffix.getText().toString().trim();
        String pfinal = prefix + code + suffix;

        activity.loadSimInfo();     // recarga opciones de marcados
        resetCapture();
        dialWithSim(pfinal, slot);
        activity.requestBanner();
    }

    public void clearSim2Inputs() {
    }

    public void enableSim2Button() {
    }

    public void disableSim2Button() {
    }

    public void focusSim2Prefix() {
    }

    public void focusSim2Suffix() {
    }

    // función para guardar el prefijo de la SIM
    public void saveSimPrefix(Integer slot, String prefix) {

        // Trimmed again, so callers other than the TextWatchers also store values without
        // surrounding spaces.
        prefix = prefix.trim();

        // Slot 0 maps to column linea1f41 and slot 1 to linea2f41. The Integer slot is unboxed for
        // these comparisons.
        String SIM1f41 = (slot == 0) ? "linea1f41" : "";
        String column = (slot == 1) ? "linea2f41" : SIM1f41;

        SQLiteDatabase db;
        db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(column, prefix);
        // Updates the single row with id 'sim'. The activity's cached SIM info is then reloaded so
        // it matches the saved value.
        db.update("msim", cv, "id='sim'", null);
        db.close();

        activity.loadSimInfo(); // recarga informacion
    }

    // función para guardar el sufijo de la SIM
    public void saveSimSuffix(Integer slot, String suffix) {

        suffix = suffix.trim();

        // Suffix columns follow the same mapping: linea1f42 for slot 0 and linea2f42 for slot 1.
        String SIM1f42 = (slot == 0) ? "linea1f42" : "";
        String column = (slot == 1) ? "linea2f42" : SIM1f42;

        SQLiteDatabase db;
        db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        ContentValues cv = new ContentValues();
        cv.put(column, suffix);
        db.update("msim", cv, "id='sim'", null);
        db.close();

        activity.loadSimInfo(); // recarga informacion
    }

    public void clearSimSavedValues() {
    }

    public void loadSimSavedValues() {
    }

    // función para hacer la marcación a través de una SIM específica
    public void dialWithSim(String numero, Integer numeroSim) {

        numero = numero.trim();

        // Slot-selection extra names that different dialer apps read. The chosen slot index is put
        // under every one of them, since the receiving dialer is not known in advance.
        String[] SIM = new String[16];
        SIM[0] = "extra_asus_dial_use_dualsim";
        SIM[1] = "com.android.phone.extra.slot";
        SIM[2] = "slot";
        SIM[3] = "simslot";
        SIM[4] = "sim_slot";
        SIM[5] = "subscription";
        SIM[6] = "Subscription";
        SIM[7] = "phone";
        SIM[8] = "com.android.phone.DialingMode";
        SIM[9] = "simSlot";
        SIM[10] = "slot_id";
        SIM[11] = "simId";
        SIM[12] = "simnum";
        SIM[13] = "phone_type";
        SIM[14] = "slotId";
        SIM[15] = "slotIdx";

        SQLiteDatabase db;
        db = activity.openOrCreateDatabase("msim", Context.MODE_PRIVATE, null);
        // Auto-send flags are read by position: column 2 for SIM 1 and column 7 for SIM 2.
        Cursor c = db.rawQuery("SELECT * FROM msim WHERE id = 'sim'", null);

        String sim1AutoSend;
        String sim2AutoSend;

        c.moveToFirst();
        sim1AutoSend = c.getString(2);
        sim2AutoSend = c.getString(7);
        // The cursor and database are closed before any Intent is launched.
        c.close();
        db.close();

        Boolean valid = false;

        // Auto-send applies only when the flag for the requested slot is "S". Other slot numbers
        // never enable it.
        if (numeroSim == 0 && sim1AutoSend.equals("S")) {
            valid = true;
        }

        if (numeroSim == 1 && sim2AutoSend.equals("S")) {
            valid = true;
        }


        if (!valid) {

            // Without auto-send, ACTION_DIAL opens the dialer with the number filled in. The user
            // confirms, and no CALL_PHONE permission is needed.
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            // Uri.encode turns '#' into "%23", so dialer codes ending in '#' are not cut off as a
            // URI fragment.
            dialIntent.setData(Uri.parse("tel:" + Uri.encode(numero)));
            startActivity(dialIntent);

        } else {

            // Auto-send without CALL_PHONE permission returns silently, so nothing is dialed.
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            Intent dialIntent = new Intent(Intent.ACTION_CALL).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            dialIntent.setData(Uri.parse("tel:" + Uri.encode(numero)));
            // Extra flags that some dialers read to force slot selection.
            dialIntent.putExtra("com.android.phone.force.slot", true);
            dialIntent.putExtra("Cdma_Supp", true);

            if (numeroSim == 0) {
                for (String s : SIM) {
                    dialIntent.putExtra(s, 0);
                }
            }

            if (numeroSim == 1) {
                for (String s : SIM) {
                    dialIntent.putExtra(s, 1);
                }
            }

            // From API 21 the phone account handle for the slot is also attached. The index into
            // PhoneAccountProvider's list is the 0-based slot number.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dialIntent.putExtra("android.telecom.extra.PHONE_ACCOUNT_HANDLE", PhoneAccountProvider.getPhoneAccountHandles(activity).get(numeroSim));
            }
            startActivity(dialIntent);
        }
    }

    public void resetScanState() {
    }

    public void clearPendingResult() {
    }

    public void dimPreviewBackground() {
    }

    public void restorePreviewBackground() {
    }

    public void lockSendButton() {
    }

    public void unlockSendButton() {
    }

    public void enableTestButton() {
    }

    public void disableTestButton() {
    }

    public void markShareReady() {
    }

    public void clearShareState() {
    }

    public void enableShareButton() {
    }

    public void disableShareButton() {
    }

    public void flashIndicatorOn() {
    }

    public void flashIndicatorOff() {
    }

    public void pauseBeepCooldown() {
    }

    public void resumeBeepCooldown() {
    }

    public void releaseSounds() {
    }

    public void reloadSounds() {
    }

    public void showCaptureHint() {
    }

    public void hideCaptureHint() {
    }

    public void refreshOverlayState() {
    }

    public void resetRectangleBounds() {
    }

    public void refreshPreviewLayout() {
    }

    public void clearLineState() {
    }

    public void onCaptureFinished() {
    }

    public void onCaptureFailed() {
    }

    public void showCounterText() {
    }

    public void hideCounterText() {
    }

    public void resetCounterText() {
    }

    public void bindCodeField() {
    }

    public void unbindCodeField() {
    }

    public void showAdPlaceholder() {
    }

    public void openAdLink() {
    }

    public void closeAdLink() {
    }

    public void refreshAdLink() {
    }

    public void hideAdPlaceholder() {
    }

    public void reloadAdWebView() {
    }

    public void stopAdWebView() {
    }

    public void showLicenseStatus() {
    }

    public void hideLicenseStatus() {
    }

    public void enableLicenseButton() {
    }

    public void disableLicenseButton() {
    }

    public void clearLicenseInput() {
    }

    public void resetActivationState() {
    }

    public void lockLicenseDialog() {
    }

    public void unlockLicenseDialog() {
    }

}
