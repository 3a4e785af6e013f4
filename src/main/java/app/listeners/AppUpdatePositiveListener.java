/*
 * Positive button of the update dialog: closes the dialog, then opens a market: details URI built
 * from this app's package name.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.lordedor.bangojekdriver.Home;

/**
 * Opens the app's store page so the driver can install the newer version.
 */
public class AppUpdatePositiveListener implements DialogInterface.OnClickListener {

    public final Home home;

    public AppUpdatePositiveListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        try {
            // If no app handles market: URIs, startActivity throws and the exception is dropped,
            // so the tap only closes the dialog.
            home.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + home.getPackageName())));
        } catch (Exception ignored) {}
    }
}
