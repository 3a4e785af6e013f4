/*
 * Drives the phone-number check on the forgot-password screen: a sent code stores its verification
 * ID and shows the wait dialog, an automatic verification either fills in and checks the SMS code
 * or signs in with the credential directly, and a failure shows the exception's message in a long
 * toast.
 */
package app.listeners;

import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

/**
 * Phone-verification callbacks for the forgot-password screen; each forwards one verification
 * outcome back to that screen.
 */
public class ConfirmForgotPasswordCallback extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
	public final ConfirmForgotPassword screen;
	
	public ConfirmForgotPasswordCallback(ConfirmForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken forceResendingToken) {
		ConfirmForgotPassword.setVerificationId(this.screen,verificationId);
		ConfirmForgotPassword.showWaitActivationDialog(this.screen);
	}
	
	@Override
	public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
		String code = phoneAuthCredential.smsCode;
		
		// With an SMS code present it goes into the input field and through verifyCode, the same
		// as a typed code; without one there is nothing to type, so the credential itself is used
		// to sign in.
		if(code != null) {
			ConfirmForgotPassword.getCodeInput(this.screen).setText(code);
			ConfirmForgotPassword.verifyCode(this.screen,code);
		} else {
			ConfirmForgotPassword.signInWithCredential(this.screen,phoneAuthCredential);
		}
	}
	
	@Override
	public void onVerificationFailed(FirebaseException e) {
		Toast.makeText(this.screen,e.getMessage(),Toast.LENGTH_LONG).show();
	}
}
