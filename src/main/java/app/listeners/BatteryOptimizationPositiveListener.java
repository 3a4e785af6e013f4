/*
 * Positive button of the battery dialog: dismisses it, then sends the system request to exempt
 * this app from battery optimisation. That request names the app with a package: URI.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.lordedor.bangojekdriver.Home;

/**
 * Asks the system to exempt this app from battery optimisation, so location updates keep running.
 */
public class BatteryOptimizationPositiveListener implements DialogInterface.OnClickListener {

    public final Home home;

    public BatteryOptimizationPositiveListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        // Dismissing first closes the dialog even when this fails. Any exception, such as from a
        // device with no screen for this request, is dropped.
        try {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + home.getPackageName()));
            home.startActivity(intent);
        } catch (Exception e) {}
    }
}
