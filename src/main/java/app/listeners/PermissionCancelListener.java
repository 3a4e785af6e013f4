/*
 * Cancel button of the permission dialog: cancels the dialog, then finishes Main, so start-up ends
 * there instead of going on to the GPS check.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Main;

/**
 * Cancels the permission dialog and closes the app.
 */
public class PermissionCancelListener implements DialogInterface.OnClickListener {

    public final Main main;

    public PermissionCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.cancel();
        main.finish();
    }
}
