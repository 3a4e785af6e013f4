package app.listeners;

import com.google.firebase.iid.InstanceIdResult;
import com.lordedor.bangojekdriver.SignIn;

/**
 * Keeps the push token for the sign-in request once the instance id is fetched.
 */
public class PushTokenListener implements c.c.a.a.j.c_2<InstanceIdResult> {
	public final SignIn screen;

	public PushTokenListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void a(c.c.a.a.j.g<InstanceIdResult> task) {
		if(task.d()) {
			this.screen.gcmToken = task.b().getToken();
		}
	}
}
