/*
 * When the sliding menu closes, plays the animation given at construction on the view from
 * Home.getBlackTransView, reusing the same Animation object on every close.
 */
package app.listeners;

import android.view.animation.Animation;

import com.lordedor.bangojekdriver.Home;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeCloseListener implements SlidingMenu.OnCloseListener {
	public final Home home;
	public final Animation animation;
	
	public HomeCloseListener(Home home,Animation animation) {
		this.home = home;
		this.animation = animation;
	}
	
	@Override
	public void onClose() {
		Home.getBlackTransView(this.home).startAnimation(this.animation);
	}
}
