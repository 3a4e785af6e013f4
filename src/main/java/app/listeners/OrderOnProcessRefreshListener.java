/*
 * Refresh button handler for OrderOnProcess. While the activity reports it is not idle, a click
 * reloads the order through a new LoadOrderTask. Once it is idle, a click stops the update
 * service, ends tracking, brings Home forward and finishes the activity.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lordedor.bangojekdriver.Home;
import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderOnProcessRefreshListener implements View.OnClickListener {

    public final OrderOnProcess orderOnProcess;

    public OrderOnProcessRefreshListener(OrderOnProcess activity) {
        orderOnProcess = activity;
    }

    @Override
    public void onClick(View v) {
        if (!OrderOnProcess.checkIdle(orderOnProcess)) {
            orderOnProcess.new LoadOrderTask().execute();
        } else {
            OrderOnProcess.stopUpdateService(orderOnProcess);
            OrderOnProcess.endTracking(orderOnProcess);

            Intent homeIntent = new Intent(orderOnProcess, Home.class);
            // REORDER_TO_FRONT raises an existing Home instance from the back stack instead of
            // stacking a new one.
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            orderOnProcess.startActivity(homeIntent);
            orderOnProcess.finish();
        }
    }
}
