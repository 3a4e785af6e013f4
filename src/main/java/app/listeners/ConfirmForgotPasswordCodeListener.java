package app.listeners;

import android.widget.Toast;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Handles the result of signing in with the SMS code; on success it asks for a fresh token for the
 * current user.
 */
public class ConfirmForgotPasswordCodeListener implements c.c.a.a.j.c_2<c.c.b.b.c_2> {
	public final ConfirmForgotPassword screen;
	
	public ConfirmForgotPasswordCodeListener(ConfirmForgotPassword screen) {
		this.screen = screen;
	}
	
	@Override
	public void a(c.c.a.a.j.g<c.c.b.b.c_2> task) {
		if(task.d()) {
			c.c.b.b.o user = FirebaseAuth.getInstance().a();
			
			if(user != null) {
				try {
					// Passing true forces a token refresh instead of reusing a cached one.
					c.c.a.a.j.g<c.c.b.b.q> tokenTask = FirebaseAuth.getInstance(user.f()).a(user,true);
					
					tokenTask.a(new ConfirmForgotPasswordAuthListener(this));
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			// This exception type gets the invalid-code toast; any other failure shows the dialog.
			if(task.a() instanceof c.c.b.b.i) {
				Toast.makeText(this.screen,"Maaf, kode yang anda masukkan tidak valid!",Toast.LENGTH_LONG).show();
			} else {
				ConfirmForgotPassword.showInvalidFidDialog(this.screen);
			}
		}
	}
}
