package app.listeners;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

/**
 * Handles the token result requested after sign-in; only a successful result stores the token and
 * goes on to registration.
 */
public class ConfirmForgotPasswordAuthListener implements c.c.a.a.j.c_2<c.c.b.b.q> {
	public final ConfirmForgotPasswordCodeListener owner;
	
	public ConfirmForgotPasswordAuthListener(ConfirmForgotPasswordCodeListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void a(c.c.a.a.j.g<c.c.b.b.q> task) {
		if(task.d()) {
			c.c.b.b.q tokenResult = task.b();
			
			ConfirmForgotPassword.setFidToken(this.owner.screen,tokenResult.a);
			ConfirmForgotPassword.registerDriver(this.owner.screen);
		} else {
			// A failed token request shows the same dialog as a failed sign-in in the code
			// listener.
			ConfirmForgotPassword.showInvalidFidDialog(this.owner.screen);
		}
	}
}
