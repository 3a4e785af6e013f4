package app.utils;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps whether the driver asked for automatic location updates, in the default preferences under
 * the key Home listens for.
 */
@SuppressWarnings("deprecation")
public class LocationUpdatesUtils {

	public static final String KEY_LOCATION_UPDATES_REQUESTED = "bangojek-location-updates-requested";

	public static boolean isLocationUpdatesRequested(Context context) {
		// Returns false when the key has never been written.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_LOCATION_UPDATES_REQUESTED, false);
	}

	public static void setLocationUpdatesRequested(Context context, boolean requested) {
		// apply() writes to disk in the background, and a read right after already sees the new
		// value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(KEY_LOCATION_UPDATES_REQUESTED, requested).apply();
	}
}
