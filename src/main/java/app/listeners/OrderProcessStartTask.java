/*
 * Starts order polling by storing a new Handler on the OrderOnProcess activity and then running
 * the first poll.
 */
package app.listeners;

import android.os.Handler;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderProcessStartTask implements Runnable {

    public final OrderOnProcess orderOnProcess;

    public OrderProcessStartTask(OrderOnProcess activity) {
        orderOnProcess = activity;
    }

    @Override
    public void run() {
        // new Handler() binds to the Looper of the calling thread, so this must run on a thread
        // that has one.
        OrderOnProcess.setRefreshHandler(orderOnProcess, new Handler());
        OrderOnProcess.runPolling(orderOnProcess);
    }
}
