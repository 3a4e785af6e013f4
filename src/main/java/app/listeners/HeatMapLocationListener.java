package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdateFactory;

import com.google.android.gms.maps.model.LatLng;
import com.lordedor.bangojekdriver.HeatMapOrder;

/**
 * Network-provider listener of the heat map: stores the fix and, when the map is ready but not yet
 * centred, centres it on the driver and loads the points once. Then it stops listening.
 */
public class HeatMapLocationListener implements LocationListener {

    public final HeatMapOrder heatMap;

    public HeatMapLocationListener(HeatMapOrder heatMap) {
        this.heatMap = heatMap;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            heatMap.latitude = location.getLatitude();
            heatMap.longitude = location.getLongitude();
            // mapCentered makes the camera move and the point fetch happen only once.
            if (heatMap.map != null && !heatMap.mapCentered) {
                // Zoom 12 shows roughly a city-sized area around the driver.
                heatMap.map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(heatMap.latitude, heatMap.longitude), 12f));
                heatMap.mapCentered = true;
                heatMap.fetchHeatPoints();
            }
            // Listening stops after the first fix, whether or not the map was centred. The null
            // check covers a listener that was never assigned.
            if (heatMap.locationListener != null) {
                heatMap.locationManager.removeUpdates(heatMap.locationListener);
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
