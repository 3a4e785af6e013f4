/*
 * One polling tick for OrderOnProcess: it sends the tracking location update, then schedules the
 * activity's refresh runnable to run again 10 seconds later.
 */
package app.listeners;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderPollingRunnable implements Runnable {

    public final OrderOnProcess orderOnProcess;

    public OrderPollingRunnable(OrderOnProcess activity) {
        orderOnProcess = activity;
    }

    @Override
    public void run() {
        try {
            OrderOnProcess.updateTrackingLocation(orderOnProcess);
        } finally {
            // Placed in finally so that a failed update still keeps the 10,000 ms cycle going; the
            // refresh handler must already be set.
            OrderOnProcess.getRefreshHandler(orderOnProcess).postDelayed(OrderOnProcess.getRefreshRunnable(orderOnProcess), 10 * 1000);
        }
    }
}
