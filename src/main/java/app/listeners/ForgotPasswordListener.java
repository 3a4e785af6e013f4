package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lordedor.bangojekdriver.ForgotPassword;
import com.lordedor.bangojekdriver.SignIn;

/**
 * Opens the forgot-password screen; its back button opens sign-in again, so this screen closes.
 */
public class ForgotPasswordListener implements View.OnClickListener {
	public final SignIn screen;

	public ForgotPasswordListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		// The back button of the forgot-password screen opens sign-in anew.
		this.screen.startActivity(new Intent(this.screen, ForgotPassword.class));
		// Sign-in is finished so it does not stay on the back stack underneath.
		this.screen.finish();
	}
}
