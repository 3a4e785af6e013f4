/*
 * Records one network fix into the order screen's latitude and longitude fields, then unregisters
 * the screen's stored listener so later fixes are not delivered.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Network-provider listener of the order screen: stores the fix, then stops listening.
 */
public class GetNewOrderLocationListener implements LocationListener {

    public final GetNewOrder order;

    public GetNewOrderLocationListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            order.latitude = location.getLatitude();
            order.longitude = location.getLongitude();
            // The guard skips removeUpdates when the screen holds no listener; the coordinates are
            // kept either way. Any exception, such as from a null locationManager, is dropped
            // after the fields are set.
            if (order.locationListener != null) {
                order.locationManager.removeUpdates(order.locationListener);
            }
        } catch (Exception ignored) {}
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}
}
