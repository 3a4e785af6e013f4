package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * GPS listener of the order screen: keeps the driver position, moves the driver marker (drawing
 * all markers on the first fix) and loads the route of the current status. It stays registered
 * until the screen is destroyed.
 */
public class GpsLocationListener implements LocationListener {

    public final OrderOnProcess process;

    public GpsLocationListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // The position is stored before the marker and routes use it.
            OrderOnProcess.setDriverLatitude(process, location.getLatitude());
            OrderOnProcess.setDriverLongitude(process, location.getLongitude());
            // A missing driver marker means this is the first fix, so all markers are drawn.
            if (OrderOnProcess.getDriverMarker(process) != null) {
                OrderOnProcess.getDriverMarker(process).setPosition(new LatLng(location.getLatitude(), location.getLongitude()));
            } else {
                OrderOnProcess.drawRouteMarkers(process);
            }
            // Once picked up, the line to the pickup point gives way to the one to the destination.
            if (OrderOnProcess.getOrderStatus(process) == 2 && OrderOnProcess.getRoutePolyline(process) != null) {
                OrderOnProcess.getRoutePolyline(process).remove();
                // Clearing the polyline and the drawn flag lets the destination route be drawn in
                // its place.
                OrderOnProcess.setRoutePolyline(process, null);
                OrderOnProcess.setPickupRouteDrawn(process, false);
            }
            // Both loads run on every fix, so the route follows the driver.
            OrderOnProcess.loadPickupRoute(process);
            OrderOnProcess.loadDestRoute(process);
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {}

    @Override
    public void onProviderEnabled(String s) {}

    @Override
    public void onProviderDisabled(String s) {}
}
