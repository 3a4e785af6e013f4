/*
 * When the sliding menu opens, plays the animation given at construction on the view from
 * Home.getBlackTransView, reusing the same Animation object each time.
 */
package app.listeners;

import android.view.animation.Animation;

import com.lordedor.bangojekdriver.Home;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class HomeOpenListener implements SlidingMenu.OnOpenListener {
	public final Home home;
	public final Animation animation;

	public HomeOpenListener(Home home,Animation animation) {
		this.home = home;
		this.animation = animation;
	}

    @Override
    public void onOpen() {
		Home.getBlackTransView(this.home).startAnimation(animation);
	}
}
