// Stand-in for Google Play services' DialogRedirect (a device service, not rebuilt): what the error
// dialog's button starts.
package com.google.android.gms.common.internal;

import android.app.Activity;
import android.content.Intent;

public final class DialogRedirect {
    public final Activity activity;
    public final Intent intent;
    public final int requestCode;

    private DialogRedirect(Activity activity, Intent intent, int requestCode) {
        this.activity = activity;
        this.intent = intent;
        this.requestCode = requestCode;
    }

    public static DialogRedirect getInstance(Activity activity, Intent intent, int requestCode) {
        return new DialogRedirect(activity, intent, requestCode);
    }

    /** Starts the resolution, if there is one. */
    public void redirect() {
        if (intent != null) {
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
