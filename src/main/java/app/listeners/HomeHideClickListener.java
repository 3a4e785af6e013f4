/*
 * Click handler that hides the home screen's loading view by setting it to GONE.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Home;

public class HomeHideClickListener implements View.OnClickListener {
	public final Home home;
	
	public HomeHideClickListener(Home home) {
		this.home = home;
	}
	
	@Override
	public void onClick(View view) {
		Home.getLoadingDialog(this.home).setVisibility(View.GONE);
	}
}
