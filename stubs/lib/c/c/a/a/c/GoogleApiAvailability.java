// Stand-in for Google Play services' GoogleApiAvailability (a device service, not rebuilt): reports Play
// services present (0), and its error dialog is a plain Dialog.
package c.c.a.a.c;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import c.c.a.a.c.b.f;

public class GoogleApiAvailability {
    /** getInstance */
    public static final GoogleApiAvailability c = new GoogleApiAvailability();

    /** isGooglePlayServicesAvailable: the stand-in services are always there. */
    public int a(Context context, int minApkVersion) {
        return 0;
    }

    /** getErrorResolutionIntent: the store page of Play services, none for success. */
    public Intent a(Context context, int errorCode, String trackingSource) {
        if (errorCode == 0) {
            return null;
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.gms"));
    }

    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode, DialogInterface.OnCancelListener cancelListener) {
        return a(activity, errorCode, f.a(activity, a(activity, errorCode, "d"), requestCode), cancelListener);
    }

    /** The dialog behind getErrorDialog. */
    public static Dialog a(Activity activity, int errorCode, final f redirect, DialogInterface.OnCancelListener cancelListener) {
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
