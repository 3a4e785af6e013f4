package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * Yes button of the "next" dialog: tells the server the customer or goods have been picked up.
 */
public class NextOrderConfirmListener implements DialogInterface.OnClickListener {

    public final OrderOnProcess orderOnProcess;

    public NextOrderConfirmListener(OrderOnProcess activity) {
        orderOnProcess = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A new task is built per tap because an AsyncTask instance can execute only once.
        orderOnProcess.new StepOrderTask().execute();
    }
}
