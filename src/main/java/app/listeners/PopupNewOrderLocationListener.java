/*
 * Location callback for the new-order popup. It fills in the popup's coordinates from a fix, then
 * asks the location manager to stop sending updates to the listener that PopupNewOrder holds.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderLocationListener implements LocationListener {

    public final PopupNewOrder popup;

    public PopupNewOrderLocationListener(PopupNewOrder popup) {
        this.popup = popup;
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Coordinates are written only while both are exactly 0.0, which is treated as unset,
            // so a position stored earlier is kept. A fix exactly at 0,0 also leaves the pair
            // looking unset.
            if (PopupNewOrder.getLatitude(popup) == 0.0 && PopupNewOrder.getLongitude(popup) == 0.0) {
                PopupNewOrder.setLatitude(popup, location.getLatitude());
                PopupNewOrder.setLongitude(popup, location.getLongitude());
            }
            // Any exception during the update or the removal is swallowed.
            if (PopupNewOrder.getLocationListener(popup) != null) {
                PopupNewOrder.getLocationManager(popup).removeUpdates(PopupNewOrder.getLocationListener(popup));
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
