// Stand-in for Play services' LocationResult (a device service, not rebuilt): the fixes carried by a
// fused-location PendingIntent, as a list of Location extras.
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public final class LocationResult {
    public static final String EXTRA = "com.google.android.gms.location.EXTRA_LOCATION_RESULT";

    public final List<Location> locations;

    public LocationResult(List<Location> locations) {
        this.locations = locations;
    }

    /** Null when the intent carries none. */
    public static LocationResult extractResult(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA)) {
            return null;
        }
        ArrayList<Location> locations = intent.getParcelableArrayListExtra(EXTRA);
        return locations == null ? null : new LocationResult(locations);
    }

    /** Puts this result into a fill-in intent. */
    public Intent toIntent() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra(EXTRA, new ArrayList<>(locations));
        return intent;
    }
}
