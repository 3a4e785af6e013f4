package app.listeners;

import com.google.firebase.iid.InstanceIdResult;
import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * Keeps the push token for the next screen once the instance id is fetched.
 */
public class FcmTokenListener implements c.c.a.a.j.c_2<InstanceIdResult> {
	public final ForgotPassword screen;

	public FcmTokenListener(ForgotPassword screen) {
		this.screen = screen;
	}

	@Override
	public void a(c.c.a.a.j.g<InstanceIdResult> task) {
		if(task.d()) {
			this.screen.idGcm = task.b().getToken();
		}
	}
}
