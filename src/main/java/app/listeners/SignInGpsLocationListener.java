package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.SignIn;

/**
 * GPS listener of the sign-in screen: stores the reported coordinates, then removes itself so it
 * reports only once.
 */
public class SignInGpsLocationListener implements LocationListener {
	public final SignIn screen;
	
	public SignInGpsLocationListener(SignIn screen) {
		this.screen = screen;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		// Any failure is dropped, keeping whatever coordinates were already stored.
		try {
			// The coordinates are stored before removal, so the single fix is kept even if removal
			// fails.
			SignIn.setLatitude(this.screen,location.getLatitude());
			SignIn.setLongitude(this.screen,location.getLongitude());
			
			// Removal uses the listener stored on the screen, which must be this same object for
			// updates to stop.
			if(SignIn.getGpsListener(this.screen) != null) {
				SignIn.getLocationManager(this.screen).removeUpdates(SignIn.getGpsListener(this.screen));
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
