/*
 * Dialog button handler that cancels the dialog and then finishes the forgot-password screen, so
 * declining leaves the screen, not just the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.ForgotPassword;

public class ForgotPasswordCancelClickListener implements DialogInterface.OnClickListener {
	public final ForgotPassword screen;

	public ForgotPasswordCancelClickListener(ForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void onClick(DialogInterface dialog,int button) {
		dialog.cancel();
		this.screen.finish();
	}
}
