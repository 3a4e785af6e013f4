/*
 * Copies each fix from the location provider into the latitude and longitude fields of the
 * location service, which reads its current position from them. Provider status changes and enable
 * or disable events are ignored.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.HelperUpdateLocation;

/**
 * GPS listener of the location service: keeps the service's position up to date on every fix.
 */
public class UpdateLocationListener implements LocationListener {

    public final HelperUpdateLocation service;

    public UpdateLocationListener(HelperUpdateLocation service) {
        this.service = service;
    }

    @Override
    public void onLocationChanged(Location location) {
        service.latitude = location.getLatitude();
        service.longitude = location.getLongitude();
    }

    /**
     * These three callbacks are required by the LocationListener interface; their empty bodies
     * mean only fixes change the service's fields.
     */
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}
}
