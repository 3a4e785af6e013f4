/*
 * Records a GPS fix on the forgot-password screen through its static setters, then unregisters the
 * screen's GPS listener from the screen's location manager.
 */
package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * GPS listener of the forgot-password screen: records the coordinates, then removes itself so it
 * reports only once.
 */
public class ForgotPasswordGpsLocationListener implements LocationListener {
	public final ForgotPassword screen;
	
	public ForgotPasswordGpsLocationListener(ForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Any exception from storing or unregistering is swallowed, so the coordinates may already
		// be stored while updates keep running.
		try {
			ForgotPassword.setLatitude(this.screen,location.getLatitude());
			ForgotPassword.setLongitude(this.screen,location.getLongitude());
			
			// The null check keeps removeUpdates from being called with no listener; the
			// coordinates are stored either way.
			if(ForgotPassword.getGpsListener(this.screen) != null) {
				ForgotPassword.getLocationManager(this.screen).removeUpdates(ForgotPassword.getGpsListener(screen));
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
