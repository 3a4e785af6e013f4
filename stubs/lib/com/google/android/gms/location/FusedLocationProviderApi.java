// Stand-in for Play services' FusedLocationProviderApi (a device service, not rebuilt): listens to
// Android's LocationManager and sends the PendingIntent with a LocationResult for each fix, until removed.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderApi {
    private final Map<PendingIntent, LocationListener> listeners = new HashMap<>();
    private final Map<LocationListener, Context> listenerContexts = new HashMap<>();

    /**
     * Unlike Play services, where this call and removeLocationUpdates return a PendingResult, both
     * return void here, and the request argument is never read.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, final PendingIntent pendingIntent) {
        final Context context = client.getContext();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        removeLocationUpdates(client, pendingIntent);
        LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                try {
                    pendingIntent.send(context, 0, new LocationResult(Collections.singletonList(location)).toIntent());
                } catch (PendingIntent.CanceledException ex) {
                    removeLocationUpdates(null, pendingIntent);
                }
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {}

            @Override
            public void onProviderEnabled(String provider) {}

            @Override
            public void onProviderDisabled(String provider) {}
        };
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (manager.getAllProviders().contains(provider)) {
                // A zero interval and distance pass on every GPS and network fix, while the real
                // API follows the request's interval and priority.
                manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
            }
        }
        listeners.put(pendingIntent, listener);
        listenerContexts.put(listener, context);
    }

    public void removeLocationUpdates(GoogleApiClient client, PendingIntent pendingIntent) {
        LocationListener listener = listeners.remove(pendingIntent);
        if (listener != null) {
            Context context = listenerContexts.remove(listener);
            ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(listener);
        }
    }
}
