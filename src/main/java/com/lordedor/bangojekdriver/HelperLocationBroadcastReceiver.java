/*
 * Receives location batches sent with the PROCESS_UPDATES action, takes the LocationResult out of
 * the intent and passes its location list to LocationUpdater. Intents with another action or no
 * result are ignored, and any exception is swallowed so the receiver cannot crash the process.
 */
package com.lordedor.bangojekdriver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import app.listeners.LocationUpdater;

import com.google.android.gms.location.LocationResult;

import java.util.List;

public class HelperLocationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Catch the Exception here... to prevent crash due to any error...
        try {
            if (intent != null) {
                final String action = intent.getAction();
                if ("com.lordedor.bangojekdriver.action.PROCESS_UPDATES".equals(action)) {
                    // extractResult returns null when the intent carries no location result.
                    LocationResult result = LocationResult.extractResult(intent);
                    if (result != null) {
                        List<Location> locations = result.locations;
                        LocationUpdater locUpdater = new LocationUpdater(context, locations);
                        locUpdater.updateLocation();
                    }
                }
            }
        } catch (Exception ext) {}
    }
}
