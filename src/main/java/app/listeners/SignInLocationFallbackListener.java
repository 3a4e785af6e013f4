package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.SignIn;

/**
 * Stores coordinates on the sign-in screen and removes the GPS listener, so this reading wins over
 * GPS.
 */
public class SignInLocationFallbackListener implements LocationListener {
	public final SignIn screen;
	
	public SignInLocationFallbackListener(SignIn screen) {
		this.screen = screen;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		try {
			SignIn.setLatitude(this.screen,location.getLatitude());
			SignIn.setLongitude(this.screen,location.getLongitude());
			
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
