package app.listeners;

import android.view.View;
import android.view.animation.Animation;

import com.lordedor.bangojekdriver.Home;

/**
 * Shows the dim overlay when its fade-in starts, while the sliding menu opens.
 */
public class FadeInAnimationListener implements Animation.AnimationListener {
	public final Home home;

	public FadeInAnimationListener(Home home) {
		this.home = home;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The overlay is shown at the start so it is visible for the whole fade-in.
		Home.getBlackTransView(this.home).setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {}

	@Override
	public void onAnimationEnd(Animation animation) {}
}
