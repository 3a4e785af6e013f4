package app.listeners;

import android.widget.Toast;

import c.c.b.f_2;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

/**
 * Phone-verification callback for the forgot-password screen; each overload of a forwards one
 * verification outcome back to that screen.
 */
public class ConfirmForgotPasswordCallback extends c.c.b.b.v.b_2 {
	public final ConfirmForgotPassword screen;
	
	public ConfirmForgotPasswordCallback(ConfirmForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void a(String verificationId, c.c.b.b.v.a_2 aForceResendingToken) {
		ConfirmForgotPassword.setVerificationId(this.screen,verificationId);
		ConfirmForgotPassword.showWaitActivationDialog(this.screen);
	}
	
	@Override
	public void a(c.c.b.b.u phoneAuthCredential) {
		// A non-null code lets the screen fill the field and verify itself; otherwise the
		// credential is used directly to sign in.
		String code = phoneAuthCredential.b;
		
		if(code != null) {
			ConfirmForgotPassword.getCodeInput(this.screen).setText(code);
			ConfirmForgotPassword.verifyCode(this.screen,code);
		} else {
			ConfirmForgotPassword.signInWithCredential(this.screen,phoneAuthCredential);
		}
	}
	
	@Override
	public void a(f_2 e) {
		Toast.makeText(this.screen,e.getMessage(),Toast.LENGTH_LONG).show();
	}
}
