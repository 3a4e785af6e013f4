/*
 * Opens the store page through a market: URI built from About's package name, the same link the
 * update dialog uses. On a device with no app for it, the exception is dropped.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordedor.bangojekdriver.About;

/**
 * Opens the app's store page so the driver can rate it.
 */
public class RateClickListener implements View.OnClickListener {

    public final About about;

    public RateClickListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        try {
            about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + about.getPackageName())));
        } catch (Exception ignored) {}
    }
}
