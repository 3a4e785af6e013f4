// Stand-in for Google Play services' GoogleApiAvailability (a device service, not rebuilt): reports Play
// services present (0), and its error dialog is a plain Dialog.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.internal.DialogRedirect;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** The stand-in services are always there. */
    public int isGooglePlayServicesAvailable(Context context, int minApkVersion) {
        // This stub always returns 0 (success), whatever the context and version; the real class
        // reports what is installed on the device.
        return 0;
    }

    /** The store page of Play services, none for success. */
    public Intent getErrorResolutionIntent(Context context, int errorCode, String trackingSource) {
        if (errorCode == 0) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return createErrorDialog(activity, errorCode, DialogRedirect.getInstance(activity, getErrorResolutionIntent(activity, errorCode, "d"), requestCode), cancelListener);
    }

    /** The dialog behind getErrorDialog. */
    public static Dialog createErrorDialog(Activity activity, int errorCode, final DialogRedirect redirect, DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Google Play services error " + errorCode);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                redirect.redirect();
            }
        });
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        return builder.create();
    }
}
