/*
 * Cancel button of the GPS dialog: cancels the dialog first, then finishes Main, so start-up goes
 * no further without GPS.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Main;

/**
 * Cancels the GPS dialog and closes the app.
 */
public class GpsCancelListener implements DialogInterface.OnClickListener {

    public final Main main;

    public GpsCancelListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.cancel();
        main.finish();
    }
}
