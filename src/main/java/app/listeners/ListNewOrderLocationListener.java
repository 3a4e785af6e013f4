/*
 * Writes each network fix into the list's latitude and longitude. The first fix with both values
 * nonzero starts one LoadOrdersTask and unregisters the listener, so orders load once per
 * registration.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.ListNewOrder;

/**
 * Network-provider listener of the new-order list: stores the fix and, once both coordinates are
 * known, loads the orders and stops listening.
 */
public class ListNewOrderLocationListener implements LocationListener {

    public final ListNewOrder list;

    public ListNewOrderLocationListener(ListNewOrder list) {
        this.list = list;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            list.latitude = location.getLatitude();
            list.longitude = location.getLongitude();
            // Zero on either axis counts as no position yet. A fix of (0.0, 106.8) is stored but
            // loads no orders, and the listener stays registered for the next fix.
            if (list.latitude != 0 && list.longitude != 0) {
                list.new LoadOrdersTask().execute();
                // The task starts before removeUpdates. If removeUpdates throws, the exception is
                // dropped and the load already begun still runs.
                list.locationManager.removeUpdates(list.locationListener);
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
