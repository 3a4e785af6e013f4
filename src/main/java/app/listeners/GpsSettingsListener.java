/*
 * Settings button of the GPS dialog: opens the system location settings, then finishes Main right
 * away. Main is not left waiting behind the settings screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lordedor.bangojekdriver.Main;

/**
 * Opens the system location settings and closes this screen.
 */
public class GpsSettingsListener implements DialogInterface.OnClickListener {

    public final Main main;

    public GpsSettingsListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        main.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        main.finish();
    }
}
