package app.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * Keeps the push token for the next screen once the instance id is fetched.
 */
public class FcmTokenListener implements OnCompleteListener<InstanceIdResult> {
	public final ForgotPassword screen;

	public FcmTokenListener(ForgotPassword screen) {
		this.screen = screen;
	}

	@Override
	public void onComplete(Task<InstanceIdResult> task) {
		// A failed task leaves idGcm unchanged. getResult is not called then, because it throws on
		// failure.
		if(task.isSuccessful()) {
			this.screen.idGcm = task.getResult().getToken();
		}
	}
}
