/*
 * Handles the end of a Firebase sign-in attempt on the forgot-password screen. After a successful
 * sign-in it requests the current user's token and passes the pending task to
 * ConfirmForgotPasswordAuthListener, which carries on with registration. A wrong code gets a fixed
 * toast, and any other failure shows the same showInvalidFidDialog dialog that the token listener
 * uses.
 */
package app.listeners;

import android.widget.Toast;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;

public class ConfirmForgotPasswordCodeListener implements OnCompleteListener<AuthResult> {
	public final ConfirmForgotPassword screen;
	
	public ConfirmForgotPasswordCodeListener(ConfirmForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void onComplete(Task<AuthResult> task) {
		if(task.isSuccessful()) {
			FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
			
			// With no current user nothing further happens: no token request and no message.
			if(user != null) {
				try {
					Task<GetTokenResult> tokenTask = FirebaseAuth.getInstance(user.getApp()).getAccessToken(user,true);
					
					tokenTask.addOnCompleteListener(new ConfirmForgotPasswordAuthListener(this));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// Only invalid credentials, such as a mistyped code, get the toast; every other error
			// goes to the dialog.
			if(task.getException() instanceof FirebaseAuthInvalidCredentialsException) {
				Toast.makeText(this.screen,"Maaf, kode yang anda masukkan tidak valid!",Toast.LENGTH_LONG).show();
			} else {
				ConfirmForgotPassword.showInvalidFidDialog(this.screen);
			}
		}
	}
}
