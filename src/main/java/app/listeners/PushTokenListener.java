package app.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.lordedor.bangojekdriver.SignIn;

/**
 * Keeps the push token for the sign-in request once the instance id is fetched.
 */
public class PushTokenListener implements OnCompleteListener<InstanceIdResult> {
	public final SignIn screen;

	public PushTokenListener(SignIn screen) {
		this.screen = screen;
	}

	@Override
	public void onComplete(Task<InstanceIdResult> task) {
		// On failure gcmToken keeps whatever value it had before, and sign-in sends that.
		if(task.isSuccessful()) {
			this.screen.gcmToken = task.getResult().getToken();
		}
	}
}
