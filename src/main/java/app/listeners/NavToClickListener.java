/*
 * Builds a navigation URI from the destination coordinates and opens it with ACTION_VIEW. For
 * example, destination -6.3, 106.9 gives "google.navigation:q=-6.3,106.9". Failures, such as no
 * app for that URI, are dropped.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * Opens turn-by-turn navigation to the order's destination point in the map app.
 */
public class NavToClickListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public NavToClickListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        try {
            // The coordinates are read at tap time, so the values the order screen holds at that
            // moment are used.
            Uri target = Uri.parse("google.navigation:q=" + OrderOnProcess.getDestLatitude(process) + "," + OrderOnProcess.getDestLongitude(process));
            process.startActivity(new Intent(Intent.ACTION_VIEW, target));
        } catch (Exception ignored) {
        }
    }
}
