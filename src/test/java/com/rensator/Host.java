package com.rensator;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Binder;
import android.os.IInterface;
import android.telecom.PhoneAccount;
import android.telecom.PhoneAccountHandle;
import android.telecom.TelecomManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import stub.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part, under Robolectric: the device a phone gives the app, the backends from stubs/,
 * and the activities run as Android runs them (the next one the app starts, the permissions it asks
 * for granted at the prompt).
 */
public class Host {

    /** Google Play services, which every such phone has (robolectric.properties installs it). */
    @Implements(GoogleApiAvailability.class)
    public static class PlayServices {
        @Implementation
        public int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** A device id, a back camera, SIM 1 on TIGO and SIM 2 on VIVA, a call account per SIM. */
    public static void phone() throws Exception {
        dalvik.system.CloseGuard.setEnabled(false);
        shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        sims("TIGO", "VIVA");
        TelecomManager telecom = app().getSystemService(TelecomManager.class);
        for (int slot = 0; slot < 2; slot++) {
            PhoneAccountHandle handle = new PhoneAccountHandle(
                    new ComponentName("com.android.phone", "com.android.services.telephony.TelephonyConnectionService"), "sim" + slot);
            telecom.registerPhoneAccount(PhoneAccount.builder(handle, "SIM " + (slot + 1))
                    .setCapabilities(PhoneAccount.CAPABILITY_CALL_PROVIDER | PhoneAccount.CAPABILITY_SIM_SUBSCRIPTION).build());
            shadowOf(telecom).enablePhoneAccount(handle, true);
        }
    }

    /** The network operator of each SIM slot ("" for an empty slot); subscription n is slot n. */
    public static void sims(String sim1, String sim2) throws Exception {
        shadowOf(app().getSystemService(TelephonyManager.class)).setNetworkOperatorName(sim1);
        ShadowSystemProperties.override("gsm.operator.alpha", sim1 + "," + sim2);
        Class<?> subscriptions = Class.forName("com.android.internal.telephony.ISub");
        Object service = Proxy.newProxyInstance(subscriptions.getClassLoader(), new Class<?>[]{subscriptions},
                (proxy, method, args) -> {
                    if (method.getName().equals("getPhoneId")) return args[0];
                    if (method.getName().equals("asBinder")) return new Binder();
                    Class<?> type = method.getReturnType();
                    return type == int.class ? -1 : type == boolean.class ? false : type == long.class ? 0L : null;
                });
        ShadowServiceManager.addBinderService("isub", (Class) subscriptions, (IInterface) service);
        shadowOf(app().getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(0).setSimSlotIndex(0).setCarrierName(sim1).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(1).setCarrierName(sim2).buildSubscriptionInfo());
    }

    /** The backend stand-in with its settings file, reached through the JVM's proxy. */
    public static Backend backend() throws Exception {
        return new Backend("stubs/backend.properties");
    }

    /** Starts the activity as the launcher does, then runs the app until it rests. */
    public static <T extends Activity> T launch(Class<T> activityClass) {
        return activityClass.cast(launch(new Intent(app(), activityClass)));
    }

    private static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper a while, long enough for the background requests of HttpPostTask. */
    public static void idle() {
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Grants every permission that the activity asked for, as the user at the prompt. */
    public static void grantAsked(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        shadowOf(app()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        idle();
    }

    /** The next activity of the app that the given one started, launched as Android would. */
    public static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent == null ? null : launch(intent);
    }

    /** lector started and its permissions granted at the prompt: the tabs are built. */
    public static lector lector() {
        lector reader = launch(lector.class);
        grantAsked(reader);
        return reader;
    }

    /** The text of the visible views of the activity's window and of each dialog shown over it. */
    public static String describe(Activity activity) {
        StringBuilder shown = new StringBuilder(activity.getClass().getSimpleName() + "\n");
        texts(activity.getWindow().getDecorView(), shown);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                shown.append("dialog:\n");
                texts(dialog.getWindow().getDecorView(), shown);
            }
        }
        return shown.toString();
    }

    private static void texts(View view, StringBuilder shown) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            TextView text = (TextView) view;
            String value = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() == null ? "" : "(" + text.getHint() + ")";
            if (!value.isEmpty()) {
                shown.append("  ").append(view.getClass().getSimpleName()).append(": ").append(value).append("\n");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }

    /** A PNG of the window with the shown dialogs centred over it (real pixels in NATIVE graphics). */
    public static void png(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            View window = dialog.getWindow().getDecorView();
            if (dialog.isShowing() && window.getWidth() > 0) {
                canvas.save();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
