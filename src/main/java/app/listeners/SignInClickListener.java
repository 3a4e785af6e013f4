/*
 * Click handler that starts a sign-in attempt on the sign-in screen through SignIn.attemptSignIn.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignIn;

public class SignInClickListener implements View.OnClickListener {
	public final SignIn screen;

	public SignInClickListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		SignIn.attemptSignIn(this.screen);
	}
}
