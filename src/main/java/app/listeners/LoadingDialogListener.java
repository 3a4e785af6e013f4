package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignIn;

/**
 * Hides the sign-in loading overlay when it is tapped.
 */
public class LoadingDialogListener implements View.OnClickListener {
	public final SignIn screen;

	public LoadingDialogListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		// GONE rather than INVISIBLE, so the overlay neither takes space nor catches taps.
		this.screen.loadingDialog.setVisibility(View.GONE);
	}
}
