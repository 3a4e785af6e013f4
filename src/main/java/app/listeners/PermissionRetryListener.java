package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Main;

/**
 * Asks for the missing permissions again; once all are held, goes on to the GPS check.
 */
public class PermissionRetryListener implements DialogInterface.OnClickListener {

    public final Main main;

    public PermissionRetryListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        // The GPS check runs only once every permission is held. Otherwise this tap leaves the
        // flow where it is.
        if (main.hasPermissions()) {
            main.checkGps();
        }
    }
}
