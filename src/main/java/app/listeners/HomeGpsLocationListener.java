/*
 * Takes a GPS fix for Home and stores its latitude and longitude. It shows the location on the map
 * when one exists, then unregisters Home's GPS listener so no further fixes arrive.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.Home;

public class HomeGpsLocationListener implements LocationListener {

    public final Home home;

    public HomeGpsLocationListener(Home home) {
        this.home = home;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            Home.setLatitude(home, location.getLatitude());
            Home.setLongitude(home, location.getLongitude());

            // The map step runs only when Home already has a map; the stored coordinates are kept
            // either way.
            if (Home.getMap(home) != null) {
                Home.callShowCurrentLocationOnMap(home);
            }

            // Clearing the field after removeUpdates keeps a later callback from removing the
            // listener again. Any exception in this handler is swallowed.
            if (Home.getGpsListener(home) != null) {
                Home.getLocationManager(home).removeUpdates(Home.getGpsListener(home));
                Home.setGpsListener(home, null);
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
