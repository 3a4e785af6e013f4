/*
 * Sends the driver's state from the home status switch: checked sets status 1 and unchecked sets
 * 0, and then a DriverStatusUpdateTask is executed.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Home;

public class HomeStatusSwitchListener implements View.OnClickListener {
	public final Home home;
	
	public HomeStatusSwitchListener(Home home) {
		this.home = home;
	}
	
	@Override
	public void onClick(View view) {
		if(Home.getDriverStatusSwitch(this.home).isChecked()) {
			Home.setDriverStatus(this.home,1);
			// A new task instance is built on each click; none is reused.
			this.home.new DriverStatusUpdateTask().execute();
		} else {
			Home.setDriverStatus(this.home,0);
			this.home.new DriverStatusUpdateTask().execute();
		}
	}
}
