/*
 * Animation listener for the home screen that acts only when an animation ends: it then sets the
 * view from Home.getBlackTransView to GONE, since running an animation does not change the view's
 * visibility.
 */
package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.lordedor.bangojekdriver.Home;

public class FadeOutAnimationListener implements Animation.AnimationListener {
	public final Home home;
	
	public FadeOutAnimationListener(Home home) {
		this.home = home;
	}
	
	@Override
	public void onAnimationStart(Animation animation) {}
	
	@Override
	public void onAnimationRepeat(Animation animation) {}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		Home.getBlackTransView(this.home).setVisibility(View.GONE);
	}
}
