package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.ForgotPassword;

/**
 * Only closes the wait-for-location dialog; the screen argument is unused.
 */
public class LocationWaitOkListener implements DialogInterface.OnClickListener {

	public LocationWaitOkListener(ForgotPassword screen) {}

	@Override
	public void onClick(DialogInterface dialog, int button) {
		// cancel() also runs the dialog's cancel listener, if any, which dismiss() would not.
		dialog.cancel();
	}
}
