/*
 * Runs the main screen: after the call, camera and phone-state permissions are granted,
 * setupCameraPreview reads telephony details, loads the SIM row, starts the status check and
 * measures the preview, overlay and pager through nested View.post runnables before setupTabs
 * builds five pages. The status check posts device details to the server and stores the answer in
 * the appparametro table. handleUpdateState then either opens BlockedActivity and finishes or
 * shows the update dialog, using stored values offline or when the request fails. The pager
 * adapter keeps each fragment it makes in a public field, and the tab listener and text routines
 * reach the fragments through those fields.
 */
package com.rensator;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rensator.lib.HttpPostTask;
import com.rensator.lib.TelephonyInfo;
import com.rensator.lib.TextBlockGraphic;
import com.rensator.su.AppSettings;
import com.rensator.ui.camera.CameraSourcePreview;
import com.rensator.ui.camera.GraphicOverlay;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen, SIM, status and banner state all live in public fields of this activity. getItem hands
 * each new fragment this activity through its activity field, and this class reaches back into the
 * fragments through the fields set there.
 */
@SuppressWarnings({"ALL", "ResultOfMethodCallIgnored"})
public class lector extends AppCompatActivity {

    // ASSIGN NAME TO TABS
    private CustomViewPager mViewPager;
    // Created in setupTabs, which runs only after the posted layout measurements, so it stays null
    // until then.
    private TabPagerAdapter pagerAdapter;

    // ASSIGN NAME TO TABS FRAGMENTS
    public  OcrCaptureFragment scanFragment;
    // Set by TabPagerAdapter.getItem when the pager first creates page 1; null before that.
    public fmanual manualFragment;
    // Set by getItem when the pager creates page 2.
    public fajustes settingsFragment;





    // LOAD CUSTOM PARAMETERS
    public PhoneFragment resultFragment;
    // Page 4 lies beyond the offscreen limit as seen from page 0, so this stays null until that
    // tab is first selected.
    public fcomprar buyFragment;
    private static final int REQUEST_WRITE_STORAGE = 112;
    // Initial value for the layout fields below, which keep it until the posted runnables in
    // setupCameraPreview read real sizes.
    private static final int DEFAULT_ZERO = 0;







    // PREVIEW
    public CameraSourcePreview cameraPreview;
    // Looked up only inside the first posted runnable of setupCameraPreview, so it is null while
    // onCreate runs.
    public GraphicOverlay<TextBlockGraphic> graphicOverlay;

    // Of this group, this class writes only previewTop, from the innermost runnable of
    // setupCameraPreview.
    public Integer previewTop = DEFAULT_ZERO;
    public Integer previewBottom = DEFAULT_ZERO;
    public Integer previewHeight = DEFAULT_ZERO;
    public Integer previewWidth = DEFAULT_ZERO;
    public Integer adViewHeight = DEFAULT_ZERO;
    public Boolean layoutReady = false;
    public String statusMessage = "";
    public String debugText = "";





    // SETTINGS
    public AppSettings appSettings;
    public ProgressDialog progressDialog;








    // Both are found in initialize right after setContentView, so they point into the
    // R.layout.lector views.
    public  RelativeLayout coordinatorLayout;
    public  RelativeLayout relativeLayout;








    // VIEWPAGER POSITION

    // Y AXIS
    public Integer viewPagerTop = DEFAULT_ZERO;
    // The four pager measurements are taken together with the overlay values just before
    // setupTabs, so they are already set when any page is created.
    public Integer viewPagerBottom = DEFAULT_ZERO;

    // SIZE
    public Integer viewPagerHeight = DEFAULT_ZERO;
    public Integer viewPagerWidth = DEFAULT_ZERO;







    // OVERLAY SIZE
    public Integer overlayLeft = DEFAULT_ZERO;
    // Of these, this class writes only overlayHeight, overlayTop and overlayBottom; they are pixel
    // values relative to the overlay's parent.
    public Integer overlayRight = DEFAULT_ZERO;
    public Integer overlayWidth = DEFAULT_ZERO;
    public Integer overlayHeight = DEFAULT_ZERO;
    public Integer overlayTop = DEFAULT_ZERO;
    public Integer overlayBottom = DEFAULT_ZERO;

    public final Integer minOffset = 0;
    public final Integer maxOffset = 70;








    // SCAN STATE
    public boolean scanStarted = false;
    public boolean scanPaused = false;
    public boolean scanStopped = false;
    public String lastScanText = "";
    public Boolean scanProcessing = false;








    // UPDATE DIALOG
    public Dialog     updateDialog;
    // Rebuilt from scratch by createUpdateDialog each time handleUpdateState finds a pending
    // update; the two layouts are the containers that receive the inflated body and button bar.
    public LinearLayout    updateDialogBody;
    public LinearLayout    updateDialogButtons;

    public TextView   updateMessageView;
    public Button     closeButton;
    public Button     acceptButton;


    // Filled by loadUpdateMessage from the stored supdateversionmessage value just before it is
    // put on screen.
    public String     updateMessage;
    // UPDATE DIALOG





    // SIM PARAMETERS
    public String     sim1Active       ;
    // Filled by loadSimInfo from columns one to five of the msim row; active and auto-send hold S
    // or N, and on first run the operator code holds the detected operator name or OTRO.
    public String     sim1AutoSend     ;
    public String     sim1OperatorCode ;
    public String     sim1DialPrefix   ;
    public String     sim1DialSuffix   ;

    // Same meaning as the sim1 fields, taken from columns six to ten of the same row.
    public String     sim2Active       ;
    public String     sim2AutoSend     ;
    public String     sim2OperatorCode ;
    public String     sim2DialPrefix   ;
    public String     sim2DialSuffix   ;
    // SIM PARAMETERS








    // DEVICE INFO
    public Boolean    isDualSim;

    // Written by detectDeviceInfo. loadSimInfo reads hasSim1, hasSim2 and the operator names when
    // seeding its table, so detectDeviceInfo must run before it, as setupCameraPreview does.
    public Boolean    hasSim1;
    public String     sim1OperatorName;
    public String     sim1Carrier;
    public String     deviceId;


    public Boolean    hasSim2;
    public String     sim2OperatorName;
    public String     sim2Carrier;
    // This class only ever sets it to an empty string.
    public String     sim2Extra;
    // DEVICE INFO








    // TAB ACTUAL
    public int currentTab = 0;








    // APP STATUS
    public String     blockedValue         = "";
    // Raw copies of the appparametro rows, refreshed by loadParameters; a field missing from a
    // server answer is stored and read back as an empty string.
    public String     updateVersionValue   = "";
    public String     updateVersionNameValue = "";
    public String     updateVersionCodeValue = "";
    public String     updateMessageValue   = "";
    public String     blockMessageValue    = "";
    // APP STATUS









    // STATUS PARAMETERS
    public String     blockedState = "";
    // Derived by loadAppParameters; handleUpdateState treats exactly S as blocked or
    // update-available, so the seeded N or any other text means no.
    public String     updateState = "";

    // Both come from appSettings.parseFloatValue, the remote one from the stored version name and
    // the local one from appSettings.versionName; an update is offered only when local is below
    // remote.
    public float      remoteVersion;
    public float      localVersion;

    public String     updateVersionCode = "";
    public String     updateVersionMessage = "";
    public String     blockMessage = "";
    // STATUS PARAMETERS








    // CAMERA PERMISSIONS
    private static final int MY_CAMERA_REQUEST_CODE = 100;
    // Has the same value as the code passed to requestPermissions; onRequestPermissionsResult does
    // not look at the code and rechecks the permissions instead.
    public static final int CAMERA_REQUEST_ALT = 100;
    // CAMERA PERMISSIONS






    // BANNER CONFIG
    public    Dialog bannerDialog;
    public    WebView        bannerWebView;
    // Doubles as a flag: it is non-null while the banner popup activity is open, which stops
    // onPageStarted from reporting the click and opening the popup again, and onActivityResult
    // clears it for request code 1.
    public    Intent         popupIntent;

    // The banner dialog appears only when this is exactly S and bannerUrl is non-empty; these
    // defaults keep it hidden until a banner answer arrives.
    public    String         bannerActive       = "N";
    public    String         bannerUrl          = "";
    public    String         bannerId          = "";


    // ALERT DIALOG
    public AlertDialog alertDialog;

    // PENDING ALERT TITLE
    public String alertPendingTitle = "";

    // DEFAULT ALERT TITLE
    public String defaultAlertTitle = "ScanCard";
    // When true, showAlert ignores alertPendingTitle; prepareAlert sets it back to true and
    // setAlertTitle sets it to false.
    public Boolean useDefaultTitle = true;

    // PENDING ALERT MESSAGE
    public String pendingAlertMessage = "";








    // Self reference for the anonymous listeners and runnables, where this would name the inner
    // object, and for handing the activity to fragments and HTTP tasks.
    public final lector activity = this;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tab fragments are not restored: the adapter makes them again in getItem, which hands
        // each its activity and keeps it in its field.
        super.onCreate(null);
        setContentView(R.layout.lector);
        // initialize looks up the toolbar, layouts, preview and pager inside R.layout.lector, so
        // it has to follow setContentView.
        initialize();
    }

    // Uses reflection to show one long toast for each public method of the runtime
    // TelephonyManager class, inherited ones included, naming the class that declares it; the
    // toasts queue and appear one after another.
    public static void listTelephonyMethods(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
        try {
            Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            Method[] methods = telephonyClass.getMethods();
            for (int idx = 0; idx < methods.length; idx++) {
                Toast.makeText(context, methods[idx] + " declared by " + methods[idx].getDeclaringClass(),
                        Toast.LENGTH_LONG).show();
            }
        }
        catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_tabmain, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the info item is handled here; any other item goes to the default handling.
        if (item.getItemId() == R.id.action_info) {
            startActivity(new Intent(this, infoActivity.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }


    // Returns true when nothing is missing; otherwise it starts the system request for the missing
    // permissions and returns false, and setup then continues in onRequestPermissionsResult rather
    // than in the caller.
    public boolean requestRequiredPermissions() {

        // CHECK PERMISSIONS
        int callPermission         = ContextCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE);
        int cameraPermission       = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
        int sendSmsPermission        = ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS);
        int readPhoneStatePermission              = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE);
        // CHECK PERMISSIONS

        // ADD PERMISSIONS TO A LIST
        final List<String> missingPermissions = new ArrayList<String>();
        // These three are the permissions put in the request, and the same three are rechecked in
        // onRequestPermissionsResult; the preview starts only when all of them are granted.
        if (callPermission != PackageManager.PERMISSION_GRANTED)       missingPermissions.add(Manifest.permission.CALL_PHONE);
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)     missingPermissions.add(Manifest.permission.CAMERA);
        if (readPhoneStatePermission != PackageManager.PERMISSION_GRANTED)            missingPermissions.add(Manifest.permission.READ_PHONE_STATE);
        // ADD PERMISSIONS TO A LIST


        if (!missingPermissions.isEmpty()) {
            // The list becomes an array of exactly its size for the request, sent with
            // MY_CAMERA_REQUEST_CODE.
            ActivityCompat.requestPermissions(activity, missingPermissions.toArray(new String[missingPermissions.size()]), MY_CAMERA_REQUEST_CODE);
            return false;
        }

        return true;

    }

    // The request code and result arrays are not consulted; the three permissions are queried
    // again, so the outcome reflects the current grant state even when the request was only partly
    // answered.
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (
                ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        &&
                        ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED

        ) {
            // All granted: continue the setup that initialize held back.
            setupCameraPreview();

        }
        else {
            //Cerrar App
            AlertDialog.Builder restartAlert = new AlertDialog.Builder(this);
            // Any denial leads to a dialog that cannot be cancelled, so its button is the only way
            // to go on inside the app.
            restartAlert.setMessage("Debe conceder todos los permisos solicitados por LectorMovil, Debe reiniciar o reinstalar la aplicacion para asi conceder todos los permisos!")
                    .setCancelable(false)
                    .setPositiveButton("Reiniciar", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // finish followed by startActivity with the same intent relaunches
                            // this activity, whose onCreate asks again for whatever permissions
                            // are still missing.
                            finish();
                            startActivity(getIntent());
                        }
                    });
            AlertDialog restartDialog = restartAlert.create();
            restartDialog.show();
        }
    }

    // Initialize the app

    public void initialize() {

        // ACTIVAR LOS PARAMETROS GENERALES
        appSettings = new AppSettings();
        // appSettings is made fresh on every onCreate; later steps read its baseUrl, versionName
        // and network state, so it is set up before anything else.
        appSettings.setContext(this);
        appSettings.setBaseUrl(config.baseUrl);
        // ACTIVAR LOS PARAMETROS GENERALES

        // INICIALIZAR LA BASE DE DATOS DE NUEVO
        initDatabases();

        // ALMACENAR REFERENCIAS DE LA TODA LA APP
        coordinatorLayout = activity.findViewById(R.id.lector_a_y_cordinator);
        relativeLayout = activity.findViewById(R.id.lector_a_y_relative);

        // CREAR CUADRO DE PROGRESO PARA OPERACIONES ASINCRONAS
        appSettings.createDialog(activity);

        // FIJAR ORIENTACION VERTICAL
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // SUPPORT ACTIONBAR
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installing the toolbar as the action bar is what lets onCreateOptionsMenu place the menu
        // items in it.
        setSupportActionBar(toolbar);



        // From Lollipop on, the preview waits for requestRequiredPermissions; below that it starts
        // at once. On API 21 and 22 the compat checks report manifest permissions as granted, so
        // no request is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestRequiredPermissions()) {
                setupCameraPreview();
            }
        }
        else {
            setupCameraPreview();
        }

    }

    // INICIALIZAR VENTANA PREVIA A LA CAMARA
    public void setupCameraPreview() {

        // Order matters: detectDeviceInfo fills the SIM flags and names that loadSimInfo uses for
        // first-run defaults and that the status request sends, and checkAppStatus may open
        // BlockedActivity or the update dialog before the tabs exist.
        detectDeviceInfo();
        loadSimInfo();
        checkAppStatus();

        // AJUSTAR LA VENTANA AL TECLADO
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);



        // INITIALIZE UI FOR FRAGMENTS
        cameraPreview = activity.findViewById(R.id.preview);

        // GET PREVIEW INFO
        cameraPreview.post(new Runnable() {
            // Each nested post runs after the one before it, on the UI thread once the view is
            // attached, so the sizes are read after layout rather than in onCreate, where they
            // would still be zero.
            @Override
            public void run() {

                // GET OVERLAY INFO
                graphicOverlay = activity.findViewById(R.id.graphicOverlay);
                // The overlay is looked up here rather than in onCreate, and a further post is
                // chained on it for the pager.
                graphicOverlay.post(new Runnable() {
                    @Override
                    public void run() {
                        // CREATE TABS
                        final CustomViewPager pager = findViewById(R.id.container);
                        pager.post(new Runnable() {
                            @Override
                            public void run() {


                                // getTop, getBottom and getHeight give pixels relative to each
                                // view's parent.
                                previewTop = cameraPreview.getTop();
                                overlayHeight =  graphicOverlay.getHeight();
                                overlayTop =  graphicOverlay.getTop();
                                overlayBottom =  graphicOverlay.getBottom();

                                viewPagerTop = pager.getTop();
                                viewPagerBottom = pager.getBottom();
                                viewPagerHeight = pager.getHeight();
                                viewPagerWidth = pager.getWidth();

                                // Tabs are built only after the measurements, so fragments created
                                // by the adapter find these fields already set.
                                setupTabs();

                            }
                        });
                    }
                });
            }
        });

    }

    // ENVIAR INFORMACION DEL APARATO
    public void sendDeviceInfo() {

        // CREATE PARAMS: DEVICE, ANDROID AND CELL PHONE INFO
        Map<String,String> data = new HashMap<>();
        // The keys and the accion value are what the status endpoint receives; the values come
        // from detectDeviceInfo and appSettings, so detectDeviceInfo must have run first.
        data.put("accion", "__lectorza__sendDataServer");
        data.put("idmovil", deviceId);
        data.put("operador1", sim1OperatorName);
        data.put("operador2", sim2OperatorName);
        data.put("appversionname", appSettings.versionName);
        data.put("appversioncode", appSettings.appVersionCode);
        data.put("iandroidxversion", Build.VERSION.RELEASE);
        data.put("iandroidxsdk", String.valueOf(Build.VERSION.SDK_INT));
        data.put("iphonexdevice", Build.DEVICE);
        data.put("iphonexmodel", Build.MODEL);
        data.put("iphonexproduct", Build.PRODUCT);
        data.put("iphonexmanufacturer", Build.MANUFACTURER);

        // The task gets its URL, encoded parameters and both callbacks before send; the answer
        // goes to newSendResponseListener and a failure to newSendErrorListener.
        HttpPostTask httpPostTask = new HttpPostTask();
        httpPostTask.reader = activity;
        httpPostTask.url = appSettings.baseUrl + "/scancard/lector_z.php";
        httpPostTask.encodeParams(data);
        httpPostTask.resultCallback = newSendResponseListener();
        httpPostTask.errorCallback = newSendErrorListener();
        httpPostTask.send();
    }

    // REPORTAR ERRORES
    public HttpPostTask.ErrorCallback newSendErrorListener() {
        return new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String message) {
                // No answer from the server: the stored state applies, as when offline.
                handleUpdateState();
            }
        };
    }

    // RESPUESTA DEL SERVIDOR
    public HttpPostTask.ResultCallback newSendResponseListener() {
        // Expects an object whose Android array holds, as its first element, an object with the
        // six status fields. Example: blocked N, updateversion S, updateversionname 2.0 are stored
        // as those three rows, and handleUpdateState then shows the update dialog when the local
        // version parses below the remote one.
        return new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String result) {

                try {

                    JSONObject responseJsonObject = new JSONObject(result);

                    JSONArray applicationJsonArray = responseJsonObject.optJSONArray("Android");
                    JSONObject applicationJsonObject = applicationJsonArray.getJSONObject(0);

                    //CAPTURAR LOS VALORES DEL JSON
                    String blockedValue = applicationJsonObject.optString("blocked").toString().trim();
                    String updateVersionValue = applicationJsonObject.optString("updateversion").toString().trim();
                    String updateVersionNameValue = applicationJsonObject.optString("updateversionname").toString().trim();
                    String updateVersionCodeValue = applicationJsonObject.optString("updateversioncode").toString().trim();
                    String updateMessageValue = applicationJsonObject.optString("updateversionmessage").toString().trim();
                    String blockMessageValue = applicationJsonObject.optString("updateblockmessage").toString().trim();

                    //ALMACENAR LOS VALORES EN EL APLICATIVO
                    saveParameter("sblocked", blockedValue);
                    saveParameter("supdateversion", updateVersionValue);
                    saveParameter("supdateversionname", updateVersionNameValue);
                    saveParameter("supdateversioncode", updateVersionCodeValue);
                    saveParameter("supdateversionmessage", updateMessageValue);
                    saveParameter("supdateblockmessage", blockMessageValue);

                    //CARGAR LOS VALORES DEL APLICATIVO
                    loadParameters();

                    //VERIFICAR SI PUBLICACION ESTA BLOQUEADA


                    handleUpdateState();

                }

                catch(JSONException e) {
                    // A body that is not valid JSON, or whose Android array is empty, shows the
                    // parser message and skips handleUpdateState, so no block or update check runs
                    // for this launch.
                    Toast.makeText(activity, e.getMessage().toString().trim(), Toast.LENGTH_SHORT).show();
                }



            }
        };
    }



    // VERIFIFICAR STATUS USANDO EL UTILITARIO lector_z.php
    public void checkAppStatus() {

        // Offline, the last stored answer decides, or on first run the seeded defaults, which
        // neither block nor offer an update.
        if(appSettings.isNetworkConnected()) {
            sendDeviceInfo();
        }

        else {
            handleUpdateState();
        }

    }


    // VERIFICA SI SE NECESITA ACTUALIZAR O BLOQUEAR LA APLICACION
    // SEGUN LOS PARAMETROS ACTUALMENTE ALMACENADOS EN LA APP
    public void handleUpdateState() {
        // Reads the stored rows fresh each time, so it sees whatever the response listener has
        // just saved.
        loadAppParameters();

        // PRIMERO VERIFICAR SI LA APLICACION EN GENERAL, ESTA BLOQUEADA
        if (blockedState.equals("S")) {

            // Blocked: the stored block message travels as an extra and this activity finishes,
            // leaving BlockedActivity on screen.
            Intent intent = new Intent(this, BlockedActivity.class);
            intent.putExtra("supdateblockmessage",blockMessage );
            startActivity(intent);
            finish();
        }
        else {
            // AHORA COMPROBAR SI EL APLICATIVO NECESITA ACTUALIZAR
            if (updateState.equals("S") && localVersion < remoteVersion) {
                // A new dialog is built every time, so each check shows the message that is stored
                // at that moment.
                createUpdateDialog();
                updateDialog.show();
            }
        }
    }


    // CARGAR LOS PARAMETROS GENERALES DESDE BASE DATOS
    public void loadAppParameters() {

        // CARGAR LOS PARAMETROS ALMACENADOS EN BASE DE DATOS
        loadParameters();

        blockedState = blockedValue;
        updateState = updateVersionValue;
        // The remote version is parsed from the stored version name; the version code is only
        // copied, not compared.
        remoteVersion = appSettings.parseFloatValue(updateVersionNameValue);

        updateVersionCode = updateVersionCodeValue;
        updateVersionMessage = updateMessageValue;
        blockMessage = blockMessageValue;
        localVersion = appSettings.parseFloatValue(appSettings.versionName);

    }

    // CREAR TABS Y VIEWPAGERS
    public void setupTabs() {
        // CREATE VIEWPAGER WITH TABS
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
         mViewPager = findViewById(R.id.container);
         mViewPager.setAdapter(pagerAdapter);
        mViewPager.setPagingEnabled(false);
        // A limit of 3 keeps three pages on each side of the current one alive; from page 0 that
        // is pages 0 to 3, so page 4 is created only when its tab is selected.
        mViewPager.setOffscreenPageLimit(3);

        final TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);
        // Pages 0 and 4 have empty titles, so the first tab gets an icon to show instead.
        tabLayout.getTabAt(0).setIcon(R.drawable.lector60);

        // AJUSTAR EL TAMANO DEL PRIMER TAB
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        ViewGroup vgTab = (ViewGroup) vg.getChildAt(0);
        ViewGroup.LayoutParams tabParams = vgTab.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabParams;
        params.weight = 0.6f;
        vgTab.setLayoutParams(params);

        // TAB LISTENER
        tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mViewPager) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The pager's own listener runs after this one: select the page first, so that the
                // fragment of a page beyond the offscreen limit (the map) exists below.
                super.onTabSelected(tab);
                int i = tab.getPosition();

                switch(i) {
                    // Only the scan tab registers the layout listener and shows the overlays;
                    // every other case unregisters it and hides them, so the camera overlays stay
                    // off while another page is showing.
                    case 0:
                        currentTab = 0;
                        activity.scanFragment.registerLayoutListener();
                        scanFragment.showOverlays();
                        break;

                    case 1:
                        // The manual page is prepared each time its tab is selected, before
                        // currentTab changes.
                        activity.manualFragment.initManual();
                        currentTab = i;
                        activity.scanFragment.unregisterLayoutListener();
                        scanFragment.hideOverlays();
                        break;

                    case 2:
                        currentTab = i;
                        activity.scanFragment.unregisterLayoutListener();
                        scanFragment.hideOverlays();
                        break;

                    case 3:
                        // Page 3 is within the offscreen limit of page 0, so resultFragment
                        // already exists when this runs.
                        activity.resultFragment.initViews();
                        currentTab = i;
                        activity.scanFragment.unregisterLayoutListener();
                        scanFragment.hideOverlays();
                        break;

                    case 4:
                        activity.buyFragment.addMapPage();
                        currentTab = i;
                        activity.scanFragment.unregisterLayoutListener();
                        scanFragment.hideOverlays();
                        break;

                    // With getCount at 5 positions stop at 4; this branch repeats the non-scan
                    // handling for any other position.
                    default:
                        currentTab = i;
                        activity.scanFragment.unregisterLayoutListener();
                        scanFragment.hideOverlays();
                        break;

                }
            }
        });

    }

    // CREAR LA INTERFAZ DE LA VENTANA EMERGENTE DE ACTUALIZACION
    public void createUpdateDialog() {

        // Uses the Holo light dialog theme without an action bar; being cancelable, back closes it
        // without any choice being stored.
        updateDialog = new Dialog(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);

        updateDialog.setTitle("LectorMovil");
        updateDialog.setCancelable(true);

        // Inflated with no parent and then set as content, so the body and button containers found
        // next come from this layout.
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.__lector1a__dialogupdateversion, null, false);

        updateDialog.setContentView(dialogView);

        // SET DIALOG LAYOUTS
        updateDialogBody = updateDialog.findViewById(R.id.__lector1aa__body);
        // Both containers must be found before addUpdateBody and addDialogButtons, which add views
        // into them.
        updateDialogButtons = updateDialog.findViewById(R.id._lector1a__lector1ab__barraxbotones);

        // LOAD DIALOG COMPONENTS

        // LOAD DIALOG BODY
        addUpdateBody();

        // LOAD DIALOG BUTTONS
        addDialogButtons();



    }

    // ADICIONAR TEXTO Y ICONO DE ACTUALIZACION
    public void addUpdateBody() {

        View  bodyView   = LayoutInflater.from(activity).inflate(R.layout.__lector1aa__body, null, false);
        // The body layout is inflated separately and added into the container; the message view is
        // then looked up in that inflated body, not in the dialog.
        updateDialogBody.addView(bodyView);

        // LOAD VERSION MESSAGE
        loadUpdateMessage();

        updateMessageView = bodyView.findViewById(R.id._lector1aa_y_message);
        // Shows the stored supdateversionmessage text, which is empty when the server sent none.
        updateMessageView.setText(updateMessage);

    }

    // CARGAR EL MENSAJE ANTES DE ACTUALIZAR
    public void loadUpdateMessage() {

        // CARGAR PARAMETROS ALMACENADOS
        loadParameters();
        // Reads all six rows again only to take the message.
        updateMessage = updateMessageValue;

    }

    // ADICIONAR BOTON DE ACEPTAR Y CERRAR LA VENTANA EMERGENTE
    public void addDialogButtons() {

        View buttonBar = LayoutInflater.from(activity).inflate(R.layout.__lector1ab__barraxbotones, null, false);
        // The bar has to be added before the two setup calls, which find their buttons through
        // updateDialog.
        updateDialogButtons.addView(buttonBar);

        // IPLEMENT ACTIONS
        setupCloseButton();
        setupAcceptButton();
    }

    // REALIZAR ACCION DEL BOTON DE CERRAR LA VENTANA EMERGENTE DE ACTUALIZACION
    public void setupCloseButton() {
        closeButton = updateDialog.findViewById(R.id.fphone_e_a_y_cerrar);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only dismisses; nothing is stored, so the next status check with the same values
                // shows the dialog again.
                updateDialog.dismiss();
            }
        });
    }

    // REALIZAR ACCION AL BOTON DE ACEPTAR: ABRIR LA TIENDA PARA ACTUALIZAR
    public void setupAcceptButton() {
        acceptButton = updateDialog.findViewById(R.id.fphone_e_a_y_aceptar);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
                // Opens the store app's page for this package; when no app handles that scheme,
                // the catch opens the same page on the web. The dialog stays open either way.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
    }

    // CREAR TABLAS EN BASE DE DATOS
    public void initDatabases() {

        // TABLA DE PARAMETROS
        initParameterDatabase();

    }

    // INICALIZAR TABLA DE INFORMACION DE LAS DOS SIM DE LOS APARATOS
    public void loadSimInfo() {

        // BASE DE DATOS DE LOS SIM
        SQLiteDatabase msim = activity.openOrCreateDatabase("msim", MODE_PRIVATE, null);

        // VERIFICAR LA TABLA EN LA MISMA BASE DE DATOS msim
        Cursor msimTables = msim.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = 'msim'", null);
        // The check runs against the msim database itself, not through tableExists, which looks
        // only in mdzip.
        boolean msimExists = msimTables.getCount() > 0;
        msimTables.close();

        // Seeding happens once, when the table is absent; later runs keep the stored row even if
        // the SIMs change.
        if (!msimExists) {

            // FORMULARIO DATOS DEL SIM1
            String linea1f1  = "N";
            String linea1f2  = "N";
            String linea1f3  = "OTRO";
            String linea1f41 = "";
            String linea1f42 = "";

            // With a first SIM found, its part of the row becomes S, S, the trimmed operator name,
            // *101* and #; without one it stays N, N, OTRO and two empty strings.
            if (hasSim1) {
                linea1f1  = "S";
                linea1f2  = "S";
                linea1f3  = sim1OperatorName;
                linea1f41 = "*101*";
                linea1f42 = "#";
            }

            // FORMULARIO DATOS DEL SIM2
            String linea2f1  = "N";
            String linea2f2  = "N";
            String linea2f3  = "OTRO";
            String linea2f41 = "";
            String linea2f42 = "";

            // The second SIM follows the same rule, with *102* as its prefix.
            if (hasSim2) {
                linea2f1  = "S";
                linea2f2  = "S";
                linea2f3  = sim2OperatorName;
                linea2f41 = "*102*";
                linea2f42 = "#";
            }

            // The column order here fixes the indexes used when reading: id at 0, the first SIM at
            // 1 to 5, the second at 6 to 10.
            msim.execSQL("CREATE TABLE IF NOT EXISTS msim(id    VARCHAR, linea1f1 VARCHAR, linea1f2 VARCHAR,  linea1f3 VARCHAR, linea1f41 VARCHAR ,linea1f42  VARCHAR, linea2f1 VARCHAR, linea2f2 VARCHAR,  linea2f3 VARCHAR, linea2f41 VARCHAR,linea2f42  VARCHAR);");

            // The ten values are bound as arguments; the id is the literal sim, which the select
            // below looks up.
            msim.execSQL("INSERT INTO msim VALUES ('sim', ?, ?, ?, ?, ?, ?, ?, ?, ?, ?);",
                    new Object[]{ linea1f1, linea1f2, linea1f3, linea1f41, linea1f42, linea2f1, linea2f2, linea2f3, linea2f41, linea2f42 });

        }

        // CARGAR LA INFORMACION DE LOS SIM
        String query = "SELECT * FROM msim WHERE id = 'sim'";

        Cursor c = msim.rawQuery(query, null);
        // Expects the sim row to exist, which the seeding above ensures on first run; getString on
        // a cursor with no current row throws.
        c.moveToFirst();

        sim1Active       =  c.getString(1);
        sim1AutoSend     =  c.getString(2);
        sim1OperatorCode =  c.getString(3);
        sim1DialPrefix   =  c.getString(4);
        sim1DialSuffix   =  c.getString(5);
        sim2Active       =  c.getString(6);
        sim2AutoSend     =  c.getString(7);
        sim2OperatorCode =  c.getString(8);
        sim2DialPrefix   =  c.getString(9);
        sim2DialSuffix   =  c.getString(10);
        c.close();


        // Each call opens and closes its own connection; nothing is held between calls.
        msim.close();
    }

    // INICIALIZAR LA TABLA DE PARAMETROS
    public void    initParameterDatabase() {
        createParameterTable();
    }

    // CREAR LA TABLA DE PARAMETROS DE LA APP
    public void  createParameterTable() {

        // BASE DE DATOS DE PARAMETROS
        SQLiteDatabase mdzip = activity.openOrCreateDatabase("mdzip", MODE_PRIVATE, null);

        // tableExists opens mdzip on its own connection. The seeded rows hold N for blocked and
        // for update, 0 for version name and code, and empty text for both messages.
        if (!activity.tableExists("appparametro")) {

            mdzip.execSQL(      "CREATE TABLE IF NOT EXISTS appparametro ( appparametro    VARCHAR, valor VARCHAR);");

            mdzip.execSQL(         "INSERT INTO appparametro VALUES ( 'sblocked'              , 'N');");
            mdzip.execSQL(         "INSERT INTO appparametro VALUES ( 'supdateversion'     , 'N');");
            mdzip.execSQL(         "INSERT INTO appparametro VALUES ( 'supdateversionname' , '0');");
            mdzip.execSQL(         "INSERT INTO appparametro VALUES ( 'supdateversioncode' , '0');");
            mdzip.execSQL(         "INSERT INTO appparametro VALUES ( 'supdateversionmessage' , '');");
            mdzip.execSQL(         "INSERT INTO appparametro VALUES ( 'supdateblockmessage' , '');");

        }
        mdzip.close();
    }

    // CARGAR LOS PARAMETROS DE LA BASE DATOS DE LA APP
    public void     loadParameters(){

        // Runs the table check first, so even a fresh install reads seeded rows; each
        // readParameter opens and closes the database, six times per load.
        createParameterTable();

        blockedValue   = readParameter("sblocked");
        updateVersionValue   = readParameter("supdateversion");
        updateVersionNameValue = readParameter("supdateversionname");
        updateVersionCodeValue   = readParameter("supdateversioncode");
        updateMessageValue   = readParameter("supdateversionmessage");
        blockMessageValue   = readParameter("supdateblockmessage");

    }

    // ALMACENAR PARAMETROS EN BASE DE DATOS
    public void    saveParameter(String parameter, String value) {

        SQLiteDatabase mdzip = activity.openOrCreateDatabase("mdzip", MODE_PRIVATE, null);

        ContentValues cv = new ContentValues();
        cv.put("valor",value);

        // Only rows that already exist are updated: a key not seeded in createParameterTable
        // changes nothing and raises no error.
        mdzip.update("appparametro", cv, "appparametro=?", new String[]{ String.valueOf(parameter) });
        mdzip.close();

    }

    // LEER PARAMETROS EN BASE DE DATOS
    public String  readParameter(String parameter) {

        SQLiteDatabase mdzip = activity.openOrCreateDatabase("mdzip", MODE_PRIVATE, null);

        String query = "SELECT * FROM appparametro WHERE appparametro = ? LIMIT 1";
        Cursor c = mdzip.rawQuery(query, new String[]{ String.valueOf(parameter) });
        // The key must exist; with no matching row the cursor has no current row and getString
        // throws. A NULL value comes back as null.
        c.moveToFirst();
        String result = c.getString(c.getColumnIndex("valor"));
        c.close();

        mdzip.close();

        return result;

    }

    // COMPROBAR SI UNA TABLA EXISTE EN BASE DE DATOS
    public Boolean      tableExists( String tableName ) {

        SQLiteDatabase mdzip = activity.openOrCreateDatabase("mdzip", MODE_PRIVATE, null);

        String query = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
        Cursor tables = mdzip.rawQuery(query, new String[]{ String.valueOf(tableName) });
        // DISTINCT returns at most one row for a given name, so any count above zero means the
        // table exists.
        Integer tableCount = tables.getCount();
        tables.close();
        mdzip.close();

        Boolean response = false;

        if (tableCount == 0) {
            response = false;
        }
        else   {
            response = true;
        }


        return response;

    }

    // DETECTAR INFORMACION DEL APARATO
    public void detectDeviceInfo() {

        // ESTABLECER POR DEFECTO


        isDualSim = false;

        // Every field is reset first, so a value from an earlier call does not survive a detection
        // that finds nothing.
        hasSim1 = false;
        sim1OperatorName = "";
        deviceId = "";
        sim1Carrier = "";
        hasSim2 = false;
        sim2OperatorName = "";
        sim2Extra = "";
        sim2Carrier = "";


        // MANEJADOR DEL SIM
        TelephonyManager telephony_manager = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The network operator name stands in as the first SIM's name; a non-empty name is what
        // marks the first SIM present.
        if (telephony_manager.getNetworkOperatorName() != null && !telephony_manager.getNetworkOperatorName().equals("")) {
            sim1OperatorName = telephony_manager.getNetworkOperatorName().trim();
            hasSim1 = true;
        }

        // Left empty when the manager returns null or an empty id.
        if (telephony_manager.getDeviceId() != null && !telephony_manager.getDeviceId().equals("")) {
            deviceId         = telephony_manager.getDeviceId();
        }

        try {

            // Any exception thrown in this block lands in the catch, which resets every second-SIM
            // field so no half-filled result remains.
            if (TelephonyInfo.getInstance(this).hasDeviceId2()) {
                isDualSim = true;
            }

            // VERIFICAR SIM2 SI ES DUAL SIM
            if(TelephonyInfo.invokeMethodContaining(getApplicationContext(), "getNetworkOperatorName", 1) != null && !TelephonyInfo.invokeMethodContaining(getApplicationContext(), "getNetworkOperatorName", 1).equals("")) {
                hasSim2 = true;
                sim2OperatorName = TelephonyInfo.invokeMethodContaining(getApplicationContext(), "getNetworkOperatorName", 1);
                sim2OperatorName = sim2OperatorName.trim();
            }

        }
        catch(Exception e) {

            e.printStackTrace();
            isDualSim = false;
            hasSim2 = false;
            sim2OperatorName = "";
            sim2Extra = "";
            sim2Carrier = "";

        }

    }

    // OBTENER EL IDENTIFICADOR DEL APARATO
    public String readDeviceId() {
        // Same source as deviceId in detectDeviceInfo, but reached through the application context
        // and returned as is, null included.
        TelephonyManager telephony_manager = (TelephonyManager)activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        return telephony_manager.getDeviceId();
    }

    // SOLICITAR LAS PUBLICIDAD DEL USUARIO
    public void requestBanner() {

        // CREATE PARAMS
        Map<String,String> data = new HashMap<>();
        data.put("accion", "__lectorzd__callBanner");
        data.put("code", ";::;:::");
        data.put("idmovil", deviceId);
        data.put("operador1", sim1OperatorName);
        data.put("operador2", sim2OperatorName);

        // The answer goes to newBannerConfigListener, which stores the banner fields and then
        // calls showBannerDialog.
        HttpPostTask httpPostTask = new HttpPostTask();
        httpPostTask.reader = activity;
        httpPostTask.url = "https://banners.example/scancard/flector_callbannerthrow.php";
        httpPostTask.encodeParams(data);
        httpPostTask.resultCallback = newBannerConfigListener();
        httpPostTask.errorCallback = newBannerErrorListener();
        httpPostTask.send();

    }

    // MOSTRAR EL BANNER DE PUBLICIDAD
    public void showBannerDialog() {

        // Nothing happens unless the last banner answer enabled the banner and gave a URL.
        if(bannerActive.equals("S") && !bannerUrl.equals("")) {

            // CREAR FORMULARIO DE PUBLICIDAD
            bannerDialog = new Dialog(activity,android.R.style.Theme_Black_NoTitleBar_Fullscreen);

            // TITULO PANEL DE PUBLICIDAD
            bannerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            bannerDialog.setContentView(R.layout.webviewdialog);
            // TITULO PANEL DE PUBLICIDAD

            bannerDialog.setCancelable(true);

            // BOTON CERRAR
            ImageButton exit = bannerDialog.findViewById(R.id.bt_close);
            // The close button only dismisses; no click is reported.
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    bannerDialog.dismiss();
                }
            });

            // CARGAR EL VISURAL DEL CONTENIDO DE LA VENTANA WEBVIEW
            bannerWebView = bannerDialog.findViewById(R.id.wb_webview);
            bannerWebView.setScrollbarFadingEnabled(false);
            bannerWebView.setHorizontalScrollBarEnabled(false);
            bannerWebView.getSettings().setJavaScriptEnabled(true);

            bannerWebView.getSettings().setUserAgentString("AndroidWebView");
            // Returning true after loading the URL keeps links the page follows inside this
            // WebView instead of handing them to another app.
            bannerWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });

            bannerWebView.getSettings().setDefaultTextEncodingName("utf-8");
            bannerWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            bannerWebView.getSettings().setJavaScriptEnabled(true);
            bannerWebView.getSettings().setAppCacheMaxSize(8 * 1024 * 1024); // 8MB
            bannerWebView.getSettings().setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
            bannerWebView.getSettings().setAllowFileAccess(false);
            bannerWebView.getSettings().setAppCacheEnabled(false);
            bannerWebView.getSettings().setBlockNetworkImage(false);
            bannerWebView.getSettings().setBlockNetworkLoads(false);

            bannerWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            bannerWebView.getSettings().setDomStorageEnabled(true);
            bannerWebView.getSettings().setAppCacheMaxSize(1);
            bannerWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
            // With multiple windows supported and scripts allowed to open windows, a link that
            // asks for a new window calls onCreateWindow below instead of loading in place.
            bannerWebView.getSettings().setSupportMultipleWindows(true);

            bannerWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {

                    // The new WebView is not added to any layout; it serves only to catch the URL
                    // of the new window when its first page starts.
                    WebView newView = new WebView(activity);

                    newView.setWebViewClient(new WebViewClient() {
                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {

                            // instanceof is false for null, so this works as a null check: only a
                            // start while no popup is open reports the click and opens
                            // WebViewActivity.
                            if (!(popupIntent instanceof Intent)) {

                                // SAVE THIS BANNER CLICK

                                // CREATE PARAMS
                                Map<String,String> data = new HashMap<>();
                                // Reports the banner click with bannerId and the device and
                                // operator details; its answer only produces a toast.
                                data.put("accion", "__lectorzda__panelPublicidad");
                                data.put("code", ";::;:::");
                                data.put("idmovil", deviceId);
                                data.put("operador1", sim1OperatorName);
                                data.put("operador2", sim2OperatorName);
                                data.put("idpublicidad", bannerId);

                                HttpPostTask httpPostTask = new HttpPostTask();
                                httpPostTask.reader = activity;
                                httpPostTask.url = "https://banners.example/scancard/flector_callbannercatch.php";
                                httpPostTask.encodeParams(data);
                                httpPostTask.resultCallback = newBannerSaveResponseListener();
                                httpPostTask.errorCallback = newBannerSendErrorListener();
                                httpPostTask.send();

                                popupIntent = new Intent(activity, WebViewActivity.class);
                                popupIntent.putExtra("url", url);
                                // Request code 1 is the one onActivityResult uses to clear
                                // popupIntent when the popup closes.
                                startActivityForResult(popupIntent, 1);

                                // super is called only inside the guard, so starts while the popup
                                // is open are ignored.
                                super.onPageStarted(view, url, favicon);
                            }
                        }

                    });
                    ((WebView.WebViewTransport)resultMsg.obj).setWebView(newView);
                    // Handing the new view back through the transport and sending the message
                    // completes the window request; returning true tells the WebView a window was
                    // created.
                    resultMsg.sendToTarget();
                    return true;
                }
            });

            bannerWebView.loadUrl(bannerUrl);
            bannerDialog.show();

        }

    }

    // MANEJAR EL ERROR DEL SERVIDOR PARA PUBLICIDAD
    public HttpPostTask.ErrorCallback newBannerSendErrorListener() {
        // Failed click reports are ignored.
        return new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String message) {

            }
        };
    }

    // MANEJAR LA RESPUESTA DEL SERVIDOR PARA PUBLICIDAD
    public HttpPostTask.ResultCallback newBannerSaveResponseListener() {
        // The toast appears only when the body parses and its Android array has a first element; a
        // JSON error is only printed.
        return new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String result) {

                try {

                    JSONObject responseJsonObject = new JSONObject(result);
                    JSONArray applicationJsonArray = responseJsonObject.optJSONArray("Android");
                    JSONObject applicationJsonObject = applicationJsonArray.getJSONObject(0);

                    // SHOW MESSAGE
                    Toast.makeText(activity, "Guardato Correctamente", Toast.LENGTH_SHORT).show();

                }
                catch(JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    // MANEJAR EL ERROR DEL SERVIDOR PARA PUBLICIDAD
    public HttpPostTask.ErrorCallback newBannerErrorListener() {
        // On failure showBannerDialog is not called, so no banner appears.
        return new HttpPostTask.ErrorCallback() {
            @Override
            public void error(String message) {

            }
        };
    }

    // MANEJAR LA RESPUESTA DEL SERVIDOR PARA PUBLICIDAD
    public HttpPostTask.ResultCallback newBannerConfigListener() {
        return new HttpPostTask.ResultCallback() {
            @Override
            public void callback(String result) {

                try {

                    // optString yields empty text for missing keys, which leaves bannerActive not
                    // equal to S and keeps the banner hidden.
                    JSONObject responseJsonObject = new JSONObject(result);
                    JSONArray applicationJsonArray = responseJsonObject.optJSONArray("Android");
                    JSONObject applicationJsonObject = applicationJsonArray.getJSONObject(0);

                    // CAPTURAR INFORMACION
                    bannerActive       = applicationJsonObject.optString("flector_callbanner_activar").toString().trim();
                    bannerUrl          = applicationJsonObject.optString("flector_callbanner_url").toString().trim();
                    bannerId          = applicationJsonObject.optString("flector_callbanner").toString().trim();

                    // MOSTRAR DIALOGO
                    showBannerDialog();

                }
                catch(JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }



    ///////////////////////////////////////
    /////***********************************
    /////// DECODIFICACION DE TEXTO
    /////***********************************
    ///////////////////////////////////////

    // DECODIFICAR EL TEXTO
    public String restoreText(String textX) {

        // keyValue and replaceValue start as embedded values and are replaced by values derived
        // through restoreKey when scanFragment holds a license code, so scanFragment must already
        // exist.
        String textT         = textX;
        String textU         = textT;

        String keyValue      = "Q1W3e5R6p7O8iD3965UASdFqweRPOIUE";
        String replaceValue  = "YW1NGUzYllXMzNhNQ==GdFY2I2OFlXZjMzNQ==lYTNGNmZFlXNDE2Nw==T0=OWM3ZFlXOWYyYw==";

        // Refreshes licenseCode from the fragment's storage before it is tested.
        activity.scanFragment.loadLicenseFromDb();

        if(!activity.scanFragment.licenseCode.equals("")) {
            keyValue     = restoreKey(activity.scanFragment.licenseCode);
            replaceValue = restoreKey("__YTQ3M19fNDUwYg==ZDhkNV9fODMxMw==OWI2Zl9fM2MwOA==YTIwNV9fMTkxNw==");
        }

        // EL INICIO SE TOMA SIEMPRE DEL TEXTO ORIGINAL
        String textY = base64Encode(keyValue.substring(0,4) + textX.substring(0,2) + keyValue.substring(4,8));
        // Each marker is base64 of four key characters, the input's first two characters and the
        // next four key characters; the input needs at least two characters and the key at least
        // 32, or substring throws. buildSegmentedKey builds its markers from the same key slices
        // around the first two characters of its own output, so those two characters are enough to
        // rebuild them here.
        textT        = textT.replace(textY, replaceValue);

        // The next markers use the following eight key characters each; the replacements run in
        // this order and each replaces every occurrence with replaceValue.
        String textZ = base64Encode(keyValue.substring(8,12) + textX.substring(0,2) + keyValue.substring(12,16));
        textT        = textT.replace(textZ, replaceValue);

        String textA = base64Encode(keyValue.substring(16,20) + textX.substring(0,2) + keyValue.substring(20,24));
        textT        = textT.replace(textA, replaceValue);

        String textB = base64Encode(keyValue.substring(24,28) + textX.substring(0,2) + keyValue.substring(28,32));
        textT        = textT.replace(textB, replaceValue);

        // Two base64 decodes follow the replacements, one for each encode in buildSegmentedKey;
        // text that is not valid base64 makes Base64.decode throw.
        textU = base64Decode(textT);

        return base64Decode(textU);

    }

    // DECODIFICAR LA LLAVE
    public String restoreKey(String key) {

        // OBTENER LA LLAVE DE BUSQUEDA ENMASCARADA
        String findMask       = "WVRRM016UTFNR0pYWZmNldWMmJhYQ==rT0dRMU9ETXhNemMjIzYldWYmE5Mw==xpTm1Zell6QTRZVYjNlY1dWNjg0Ng==El3TlRFNU1UYz0=MjljYldWMTRlNg==";
        // Each embedded mask loses four markers, built from fixed four-character pieces around
        // that mask's own first two characters, and the rest is decoded twice, giving the search
        // key and then the replacement text.
        String findMaskBegin  = findMask.substring(0,2);

        findMask     = findMask.replace(base64Encode("aff6" + findMaskBegin + "2baa"), "");
        findMask     = findMask.replace(base64Encode("223b" + findMaskBegin + "ba93"), "");
        findMask     = findMask.replace(base64Encode("b3ec" + findMaskBegin + "6846"), "");
        findMask     = findMask.replace(base64Encode("29cb" + findMaskBegin + "14e6"), "");

        String findKey = base64Decode(base64Decode(findMask));

        // OBTENER EL VALOR DE REEMPLAZO ENMASCARADO
        String replaceMask      = "__YWZmNl9fMmJhYQ==MjIzYl9fYmE5Mw==YjNlY19fNjg0Ng==MjljYl9fMTRlNg==";
        String replaceMaskBegin = replaceMask.substring(0,2);

        replaceMask  = replaceMask.replace(base64Encode("aff6" + replaceMaskBegin + "2baa"), "");
        replaceMask  = replaceMask.replace(base64Encode("223b" + replaceMaskBegin + "ba93"), "");
        replaceMask  = replaceMask.replace(base64Encode("b3ec" + replaceMaskBegin + "6846"), "");
        replaceMask  = replaceMask.replace(base64Encode("29cb" + replaceMaskBegin + "14e6"), "");

        String replaceValue = base64Decode(base64Decode(replaceMask));

        // RESTAURAR LA LLAVE CON EL INICIO DE LA LLAVE ORIGINAL
        String keyBegin = key.substring(0,2);
        // The given key is then handled as restoreText handles its input: markers from the search
        // key's slices around the key's first two characters are replaced and the result is
        // decoded twice. The key must have at least two characters.
        String keyT     = key;

        keyT         = keyT.replace(base64Encode(findKey.substring(0,4) + keyBegin + findKey.substring(4,8)), replaceValue);
        keyT         = keyT.replace(base64Encode(findKey.substring(8,12) + keyBegin + findKey.substring(12,16)), replaceValue);
        keyT         = keyT.replace(base64Encode(findKey.substring(16,20) + keyBegin + findKey.substring(20,24)), replaceValue);
        keyT         = keyT.replace(base64Encode(findKey.substring(24,28) + keyBegin + findKey.substring(28,32)), replaceValue);

        return base64Decode(base64Decode(keyT));
    }

    // CONSTRUIR LA LLAVE SEGMENTADA
    public String buildSegmentedKey(String key) {

        // OBTENER Y PROCESAR LA LLAVE
        key = base64Encode( base64Encode(key) );

        // CONFIGURACION DE LA LLAVE
        Integer keyLength   = key.length();
        // Example: key a encodes to YQ== and then to WVE9PQ==, length 8, so each segment is 2
        // long: WV, E9, PQ and ==, with WV as the start.
        Integer keySpacing  = 4;
        // Integer division leaves the remainder to the last segment: for length 18 the pieces are
        // 4, 4, 4 and 18 - 16 + 4 = 6.
        Integer keySplitLen = (int) (  keyLength / keySpacing );

        String[] keySplitters = {"", "", "", ""};

        Integer currentStart = 0;
        for (Integer i = 1; i <= keySpacing; i++) {

            Integer currentLength = keySplitLen;
            if (i == keySpacing) {
                currentLength = keyLength - (keySpacing * keySplitLen) + keySplitLen;
            }

            String currentKey = key.substring(currentStart, currentStart + currentLength);

            keySplitters[(i - 1)] = currentKey;
            // i times currentLength works out as the running start because every segment before
            // the last has the same length.
            currentStart = i * currentLength;

        }

        // GENERADOR DE LA TERCERA FORMA DE SEPARAR LA LLAVE

        String specialCharacter;

        // The start is the first two characters of the first segment, and a one-character segment
        // gets _ in front. An empty key encodes to an empty string, so every segment is empty and
        // the start, and the first segment, become __.
        String currentBeginKey = (  keySplitters[0].length() >= 2  ) ? keySplitters[0].substring(0, 2) : ( (keySplitters[0].length() == 1) ? keySplitters[0].substring(0, 1) : "");

        if (currentBeginKey.length() == 1) {
            specialCharacter = "_";
            currentBeginKey = specialCharacter + keySplitters[0];

            keySplitters[0] = currentBeginKey;

        }
        else if (currentBeginKey.length() == 0) {
            specialCharacter = "__";
            currentBeginKey = specialCharacter;

            keySplitters[0] = currentBeginKey;
        }

        // CREAR EL FORMULARIO PARA LA LLAVE

        // CUATRO FORMAS DE BUSCAR UN FRAGMENTO EN LA LLAVE
        // EL PSC (PRIMER SEGMENTO DE LLAVE) SE UNE AL INICIO DE CADA fKEY

        String findKey = "Q1W3e5R6p7O8iD3965UASdFqweRPOIUE";

        // Uses the same key as restoreText: the embedded default or restoreKey of the license
        // code.
        activity.scanFragment.loadLicenseFromDb();
        if(!activity.scanFragment.licenseCode.equals("")) {
            findKey = restoreKey(activity.scanFragment.licenseCode);
        }

        // Markers are base64 of key slices around the start, so they sit inside the output and
        // restoreText can rebuild them from its first two characters.
        String current_fKey_1  = base64Encode(findKey.substring(0,4) + currentBeginKey + findKey.substring(4,8));
        String current_fKey_2  = base64Encode(findKey.substring(8,12) + currentBeginKey + findKey.substring(12,16));
        String current_fKey_3  = base64Encode(findKey.substring(16,20) + currentBeginKey + findKey.substring(20,24));
        String current_fKey_4  = base64Encode(findKey.substring(24,28) + currentBeginKey + findKey.substring(28,32));

        // GENERAR LA LLAVE FINAL

        String segmentedKey = "";

        // Output layout: segment, marker, segment, marker, and so on, ending with the fourth
        // marker.
        segmentedKey = keySplitters[0];
        segmentedKey += current_fKey_1;
        segmentedKey += keySplitters[1];
        segmentedKey += current_fKey_2;
        segmentedKey += keySplitters[2];
        segmentedKey += current_fKey_3;
        segmentedKey += keySplitters[3];
        segmentedKey += current_fKey_4;

        return segmentedKey;
    }

    // CODIFICAR UNA CADENA DE TEXTO A BASE 64
    public String base64Encode(String initialString) {

        byte[] data = null;
        try {
            data = initialString.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // NO_WRAP keeps the output on one line, so markers compare as plain substrings; UTF-8 is a
        // charset every Java platform supports, so the catch does not run.
        return Base64.encodeToString(data, Base64.NO_WRAP);

    }

    // DECODIFICAR UNA CADENA DE UN FORMATO BASE 64 A TEXTO NORMAL
    public String base64Decode(String initialString) {

        // Base64.decode throws IllegalArgumentException on malformed input; the bytes are read
        // back as UTF-8.
        byte[] data = Base64.decode(initialString, Base64.NO_WRAP);

        String base64Decoded = null;
        try {

            base64Decoded = new String(data, "UTF-8");

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return base64Decoded;

    }

    // PREPARAR UNA VENTANA EMERGENTE AL USUARIO
    public void prepareAlert() {

        // Resets the title choice on every call, so a custom title set before prepareAlert is
        // lost; the call order is prepareAlert, then setAlertTitle if wanted, then showAlert.
        useDefaultTitle = true;
        alertPendingTitle = "";

        // The dialog is built once per activity and reused; later calls only reset the title
        // flags.
        if (!(alertDialog instanceof AlertDialog)) {
            alertDialog = new AlertDialog.Builder(activity)
                    .setCancelable(true)
                    .setTitle(defaultAlertTitle)
                    .setMessage( "" )
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });
        }

    }

    // CERRAR UNA VENTANA EMERGENTE DE AVISO AL USUARIO
    public void dismissAlert() {
        // prepareAlert must have run first, or alertDialog is null.
        alertDialog.dismiss();
    }

    // MOSTRAR UNA VENTANA EMERGENTE AL USARIO
    public void showAlert(String alertMessage) {

        // Example: after setAlertTitle with Error the title shown is Error; after another
        // prepareAlert it is defaultAlertTitle again.
        String alertTitle = alertPendingTitle;

        //VERIFICAR SI SE UTILIZARA EL TITULO POR DEFECTO
        if (useDefaultTitle) {
            alertTitle = defaultAlertTitle;
        }

        alertDialog.setTitle(alertTitle);
        alertDialog.setMessage(alertMessage);
        alertDialog.show();

    }

    // ESTABLECER UN TITULO PERSONALIZADO AL AVISO
    public void setAlertTitle(String title) {
        useDefaultTitle = false;
        alertPendingTitle = title;
    }



    ///////////////////////////////////////
    /////***********************************
    /////// WRAPPERS
    /////***********************************
    ///////////////////////////////////////

    @Override
    public void          onActivityResult(int requestCode, int resultCode, Intent data) {

        // Request codes clear the intent fields that guard against opening a window twice: 1 for
        // the banner popup, 2 and 3 for fields of scanFragment and resultFragment. Other codes are
        // ignored and the default handling is not called.
        switch (requestCode) {
            // VENTANA WEBVIEW DE PUBLICIDAD
            case 1:
                popupIntent = null;
                break;

            // VENTANA WEBVIEW DE BUSQUEDA INSTANTANEA DE LECTOR
            case 2:
                activity.scanFragment.webViewIntent = null;
                break;

            // VENTANA WEBVIEW DE BUSQUEDA DE RESULTADOS
            case 3:
                activity.resultFragment.webIntent = null;
                break;

        }

    }



    // This and all other onHook methods have empty bodies, so calling them does nothing.
    public void          onHookA() {  }

    public void          onHookB() {  }

    public void          onHookC() {  }

    public void          onHookD() {  }

    public void          onHookE() {  }

    public void          onHookF() {  }

    public void          onHookG() {  }

    public void          onHookH() {  }

    public void          onHookI() {  }

    public void          onHookJ() {  }

    public void          onHookK() {  }

    public void          onHookL() {  }

    public void          onHookM() {  }

    public void          onHookN() {  }

    public void          onHookO() {  }

    public void          onHookP() {  }

    public void          onHookQ() {  }

    public void          onHookR() {  }

    public void          onHookS() {  }

    public void          onHookT() {  }

    public void          onHookU() {  }

    public void          onHookV() {  }

    public void          onHookW() {  }

    public void          onHookX() {  }

    public void          onHookY() {  }

    public void          onHookZ() {  }



    public void          onHookAa() {  }

    public void          onHookAb() {  }

    public void          onHookAc() {  }

    public void          onHookAd() {  }

    public void          onHookAe() {  }

    public void          onHookAf() {  }

    public void          onHookAg() {  }

    public void          onHookAh() {  }

    public void          onHookAi() {  }

    public void          onHookAj() {  }

    public void          onHookAk() {  }

    public void          onHookAl() {  }

    public void          onHookAm() {  }

    public void          onHookAn() {  }

    public void          onHookAo() {  }

    public void          onHookAp() {  }

    public void          onHookAq() {  }

    public void          onHookAr() {  }

    public void          onHookAs() {  }

    public void          onHookAt() {  }

    public void          onHookAu() {  }

    public void          onHookAv() {  }

    public void          onHookAw() {  }

    public void          onHookAx() {  }

    public void          onHookAy() {  }

    public void          onHookAz() {  }

    public void          onHookBa() {  }

    public void          onHookBb() {  }

    public void          onHookBc() {  }

    public void          onHookBd() {  }

    public void          onHookBe() {  }

    public void          onHookBf() {  }

    public void          onHookBg() {  }

    public void          onHookBh() {  }

    public void          onHookBi() {  }

    public void          onHookBj() {  }

    public void          onHookBk() {  }

    public void          onHookBl() {  }

    public void          onHookBm() {  }

    public void          onHookBn() {  }




    // TAB FACTORY
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Each case creates the page's fragment, gives it this activity and stores it in the
         * matching field that the tab listener, the text routines and onActivityResult use.
         */
        @Override
        public Fragment getItem(int position) {

            switch (position) {

                case 0:
                    scanFragment = new OcrCaptureFragment();
                    scanFragment.activity = activity;
                    return scanFragment;

                case 1:
                    manualFragment = new fmanual();
                    manualFragment.activity = activity;
                    return manualFragment;

                case 2:
                    settingsFragment = new fajustes();
                    settingsFragment.activity = activity;
                    return settingsFragment;

                case 3:
                    resultFragment = new PhoneFragment();
                    resultFragment.activity = activity;
                    return resultFragment;

                case 4:
                    buyFragment = new fcomprar();
                    buyFragment.activity = activity;
                    return buyFragment;

                // Positions outside 0 to 4 return null; getCount keeps the pager inside that
                // range.
                default:
                    return null;
            }

        }

        @Override
        public int getCount() {
            // Five pages, positions 0 to 4; getItem, getPageTitle and the tab listener's switch
            // all follow this count.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Pages 0 and 4 have empty titles; setupTabs gives tab 0 an icon in place of text.
            switch (position) {
                case 0:
                    return "";

                case 1:
                    return "Manual";

                case 2:
                    return "Settings";

                case 3:
                    return "Setting1";

                case 4:
                    return "";
            }
            return null;
        }
    }



}
