/*
 * Toggles the sign-in password field between plain and masked text and swaps the eye icon to
 * match.
 */
package app.listeners;

import android.text.InputType;
import android.view.View;

import com.lordedor.bangojekdriver.R;
import com.lordedor.bangojekdriver.SignIn;

/**
 * Shows or hides the password; the passwordShown field holds the state, with 0 meaning hidden.
 */
public class SignInPasswordVisibilityListener implements View.OnClickListener {
	public final SignIn screen;

	public SignInPasswordVisibilityListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		try {
			// Any nonzero value counts as shown, so a click then hides the password and sets the
			// flag back to 0.
			if(SignIn.getPasswordShown(this.screen) == 0) {
				SignIn.setPasswordShown(this.screen,1);
				// Plain TYPE_CLASS_TEXT drops the password variation, so the characters become
				// visible.
				SignIn.getPasswordField(this.screen).setInputType(InputType.TYPE_CLASS_TEXT);
				SignIn.getShowPasswordButton(this.screen).setImageResource(R.drawable.ic_visibility_on);
				// Moves the cursor to the end of the text after the input type change.
				SignIn.getPasswordField(this.screen).setSelection(SignIn.getPasswordField(this.screen).getText().length());
			} else {
				SignIn.setPasswordShown(this.screen,0);
				SignIn.getPasswordField(this.screen).setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
				SignIn.getShowPasswordButton(this.screen).setImageResource(R.drawable.ic_visibility_off);
				SignIn.getPasswordField(this.screen).setSelection(SignIn.getPasswordField(this.screen).getText().length());
			}
		} catch(Exception e) {}
	}
}
