package app.listeners;

import android.app.Activity;
import android.view.View;

/**
 * Header back button of the new-order screen, the new-order list and the heat map; acts as the
 * screen's Back key (the list returns Home, the heat map closes).
 */
public class BackButtonListener implements View.OnClickListener {

    public final Activity activity;

    public BackButtonListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Routing through onBackPressed keeps this button and the system Back key on the same
        // path.
        activity.onBackPressed();
    }
}
