/*
 * Builds a navigation URI from the pickup coordinates and opens it with ACTION_VIEW. For example,
 * pickup -6.2, 106.8 gives "google.navigation:q=-6.2,106.8". Failures, such as no app for that
 * URI, are dropped.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * Opens turn-by-turn navigation to the order's pickup point in the map app.
 */
public class NavFromClickListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public NavFromClickListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        try {
            // The coordinates are read at tap time, so the values the order screen holds at that
            // moment are used.
            Uri target = Uri.parse("google.navigation:q=" + OrderOnProcess.getPickupLatitude(process) + "," + OrderOnProcess.getPickupLongitude(process));
            process.startActivity(new Intent(Intent.ACTION_VIEW, target));
        } catch (Exception ignored) {
        }
    }
}
