/*
 * Opens the registration screen by starting SignUp with the sign-in activity as its context, so
 * sign-in stays below it in the back stack.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lordedor.bangojekdriver.SignIn;
import com.lordedor.bangojekdriver.SignUp;

/**
 * Opens the sign-up screen above sign-in.
 */
public class SignUpListener implements View.OnClickListener {
	public final SignIn screen;

	public SignUpListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		this.screen.startActivity(new Intent(this.screen, SignUp.class));
	}
}
