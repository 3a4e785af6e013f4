/*
 * Keeps home-screen location updates in step with the auto-update switch, starting them when it is
 * checked and stopping them when it is not.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Home;

public class HomeAutoUpdateSwitchListener implements View.OnClickListener {
	public final Home home;
	
	public HomeAutoUpdateSwitchListener(Home home) {
		this.home = home;
	}
	
	@Override
	public void onClick(View view) {
		if(Home.getAutoUpdateSwitch(this.home).isChecked()) {
			// The isLocationUpdatesRequested check keeps a repeated click from starting or
			// stopping updates a second time.
			if(!Home.isLocationUpdatesRequested(this.home)) {
				Home.callStartLocationUpdates(this.home);
			}
		} else {
			if(Home.isLocationUpdatesRequested(this.home)) {
				Home.callStopLocationUpdates(this.home);
			}
		}
	}
}
