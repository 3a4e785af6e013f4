package app.listeners;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.lordedor.bangojekdriver.SignIn;

/**
 * Stores the reported coordinates on the sign-in screen, then removes the network listener so only
 * this source keeps reporting.
 */
public class SignInLocationListener implements LocationListener {
	public final SignIn screen;
	
	public SignInLocationListener(SignIn screen) {
		this.screen = screen;
	}
	
	@Override
	public void onLocationChanged(Location location) {
		try {
			SignIn.setLatitude(this.screen,location.getLatitude());
			SignIn.setLongitude(this.screen,location.getLongitude());
			
			if(SignIn.getNetworkListener(this.screen) != null) {
				SignIn.getLocationManager(this.screen).removeUpdates(SignIn.getNetworkListener(this.screen));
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
