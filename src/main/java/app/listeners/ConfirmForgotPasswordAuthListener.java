/*
 * Finishes the forgot-password sign-in chain: when the token request started by
 * ConfirmForgotPasswordCodeListener completes, it reaches the screen through that listener's
 * screen field and either registers the driver or shows the dialog from showInvalidFidDialog.
 */
package app.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.GetTokenResult;
import com.lordedor.bangojekdriver.ConfirmForgotPassword;

public class ConfirmForgotPasswordAuthListener implements OnCompleteListener<GetTokenResult> {
	public final ConfirmForgotPasswordCodeListener owner;
	
	public ConfirmForgotPasswordAuthListener(ConfirmForgotPasswordCodeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onComplete(Task<GetTokenResult> task) {
		if(task.isSuccessful()) {
			GetTokenResult tokenResult = task.getResult();
			
			// The token is stored before registerDriver is called, so it is already in place when
			// registration runs.
			ConfirmForgotPassword.setFidToken(this.owner.screen,tokenResult.token);
			ConfirmForgotPassword.registerDriver(this.owner.screen);
		} else {
			ConfirmForgotPassword.showInvalidFidDialog(this.owner.screen);
		}
	}
}
