/*
 * Broadcast receiver that ends an OrderOnProcess session on any received intent, without checking
 * the intent. It stops the update service, ends tracking, brings an existing Home activity to the
 * front and finishes the order screen.
 */
package app.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lordedor.bangojekdriver.Home;
import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderStopReceiver extends BroadcastReceiver {

    public final OrderOnProcess orderOnProcess;

    public OrderStopReceiver(OrderOnProcess orderOnProcess) {
        this.orderOnProcess = orderOnProcess;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        OrderOnProcess.stopUpdateService(orderOnProcess);
        OrderOnProcess.endTracking(orderOnProcess);

        // The activity, not the receiver context, starts Home, so no new-task flag is needed.
        Intent homeIntent = new Intent(orderOnProcess, Home.class);
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        orderOnProcess.startActivity(homeIntent);
        orderOnProcess.finish();
    }
}
