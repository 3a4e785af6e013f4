/*
 * Click handler for the home refresh button that calls Home.callStartLocationTracking on every
 * tap.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Home;

public class HomeRefreshButtonListener implements View.OnClickListener {
	public final Home home;
	
	public HomeRefreshButtonListener(Home home) {
		this.home = home;
	}
	
	@Override
	public void onClick(View view) {
		Home.callStartLocationTracking(this.home);
	}
}
