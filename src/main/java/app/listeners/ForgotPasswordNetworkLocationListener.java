/*
 * Records a network-provider fix on the forgot-password screen, then unregisters the screen's
 * network listener; it writes the same latitude and longitude setters as the GPS listener, so
 * whichever reports last wins.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * Network listener of the forgot-password screen: records the coordinates, then removes itself so
 * only GPS keeps reporting.
 */
public class ForgotPasswordNetworkLocationListener implements LocationListener {
	public final ForgotPassword screen;
	
	public ForgotPasswordNetworkLocationListener(ForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Exceptions are swallowed, so a failed removal never escapes the location callback.
		try {
			ForgotPassword.setLatitude(this.screen,location.getLatitude());
			ForgotPassword.setLongitude(this.screen,location.getLongitude());
			
			// Only the listener returned by getNetworkListener is removed; any GPS registration is
			// left as it is.
			if(ForgotPassword.getNetworkListener(this.screen) != null) {
				ForgotPassword.getLocationManager(this.screen).removeUpdates(ForgotPassword.getNetworkListener(screen));
			}
		} catch(Exception e) {
			// Do nothing
		}
	}
	
	@Override
	public void onStatusChanged(String provider,int status,Bundle extras) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onProviderDisabled(String provider) {}
}
