/*
 * Takes a network-provider location for Home and stores its latitude and longitude. It then
 * unregisters and clears Home's network listener, so the fix is taken once. Unlike the GPS path,
 * it does not touch the map.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.Home;

public class HomeNetworkLocationListener implements LocationListener {

    public final Home home;

    public HomeNetworkLocationListener(Home home) {
        this.home = home;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            Home.setLatitude(home, location.getLatitude());
            Home.setLongitude(home, location.getLongitude());
            // Once the field is null, later callbacks skip removal. Any exception in this handler
            // is swallowed.
            if (Home.getNetworkListener(home) != null) {
                Home.getLocationManager(home).removeUpdates(Home.getNetworkListener(home));
                Home.setNetworkListener(home, null);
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
