package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * Passes the click to the screen's form check and request.
 */
public class ResetClickListener implements View.OnClickListener {
	public final ForgotPassword screen;

	public ResetClickListener(ForgotPassword screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(View view) {
		// Field checks and sending both happen in submitForm; this listener adds no rules.
		ForgotPassword.submitForm(this.screen);
	}
}
