/*
 * Dialog button handler that opens the system location settings and finishes the forgot-password
 * screen straight away, so going back from settings does not return to this screen.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.lordedor.bangojekdriver.ForgotPassword;

public class ForgotPasswordGpsSettingsClickListener implements DialogInterface.OnClickListener {
	public final ForgotPassword screen;

	public ForgotPasswordGpsSettingsClickListener(ForgotPassword screen) {
		this.screen = screen;
	}

	@Override
	public void onClick(DialogInterface dialog,int button) {
		Intent locationSettingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);

		this.screen.startActivity(locationSettingsIntent);
		this.screen.finish();
	}
}
