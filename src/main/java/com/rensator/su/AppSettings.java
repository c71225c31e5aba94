/*
 * Call order matters: createDialog must run before either showDialog or dismissDialog, and
 * setContext before isNetworkConnected, because those dereference fields that start null. The
 * version strings are copied from config when an instance is made. None of the empty hook methods
 * is called from this class.
 */
package com.rensator.su;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.rensator.config;

/**
 * Holds one ProgressDialog plus a network check. The context, dialog, message text and base URL
 * are public fields set by callers.
 */
public class AppSettings {
    public  Context context;
    public ProgressDialog progressDialog;
    /**
     * Used as the message by the no-argument showDialog.
     */
    public String defaultMessage="Wait Please!";
    /**
     * Only stored here; no method of this class reads it.
     */
    public String baseUrl="";
    public String appVersionCode= config.appVersionCode;
    public String versionName= config.versionName;

    public void createDialog(Context context)
    {
        // Each call replaces the dialog without dismissing the earlier one, and the context passed
        // here is not stored in the context field.
        progressDialog = new ProgressDialog(context);
    }

    public void dismissDialog()
    {
        progressDialog.dismiss();
    }

    public void showDialog()
    {
        // Uses defaultMessage.
        progressDialog.setMessage(defaultMessage);
        progressDialog.show();
    }
    public void showDialog(String message)
    {
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    public void setContext(Context context)
    {
        this.context=context;
    }

    public void setBaseUrl(String url)
    {
        baseUrl =url;
    }

    public boolean isNetworkConnected() {
        // With no active network, getActiveNetworkInfo returns null, which is read as offline;
        // otherwise the result is whether that network is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            return false;
        } else{
            return ni.isConnected();
        }
    }

    public float parseFloatValue(String value) {
        // Throws NumberFormatException for text that is not a float and NullPointerException for
        // null; for example, "3.5" gives 3.5f.
        return Float.parseFloat(value);
    }

    // Empty hooks that subclasses may override.
    public void onDialogCreated(Context context) {}

    public void onDialogDismissed() {}

    public void onContextSet() {}

    public void onMessageSet() {}

    public void onNetworkCheck() {}

    public void onNetworkUnavailable() {}

    public void onNetworkAvailable() {}

    public void onNetworkCheckEnd() {}

    public void onNetworkInfoRead() {}

    public void onNetworkCheckStart() {}

    public void onConnectivityManagerRead() {}

    public void onNetworkFalseReturned() {}

    public void onNetworkTrueReturned() {}

    public void onDialogShown() {}

    public void onMessageDialogShown() {}

    public void onParseFloatEnd() {}

    public void onParseFloatStart() {}

    public void onFloatParsed() {}

    public void onBeforeParseFloat() {}

    public void onBackgroundCheck() {}

    public void onBackgroundCheckTrue() {}

    public void onBackgroundCheckFalse() {}

    public void onBackgroundCheckEnd() {}

    public void onBeforeBackgroundUpdate() {}

    public void onBackgroundLocal() {}

    public void onBackgroundWhite() {}

    public void onBackgroundUpdated() {}

    public void onDismissCheck() {}

    public void onDismissCheckTrue() {}

    public void onDismissCheckFalse() {}

    public void onDismissCheckEnd() {}

    public void onDismissViews() {}

    public void onDismissBackground() {}

    public void onDismissReturned() {}

    public void onSetContextReturned() {}

    public void onCreateDialogReturned() {}

    public void onBeforeCreateDialogReturn() {}
}
