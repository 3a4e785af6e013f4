package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * Hides the forgot-password loading overlay when it is tapped.
 */
public class ForgotLoadingClickListener implements View.OnClickListener {
	public final ForgotPassword screen;

	public ForgotLoadingClickListener(ForgotPassword screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		// This only hides the overlay; any work already started keeps running.
		this.screen.loadingDialog.setVisibility(View.GONE);
	}
}
