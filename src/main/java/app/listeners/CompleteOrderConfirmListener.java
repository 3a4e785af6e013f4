/*
 * Handles a dialog button press, whatever the button index, by starting a new CompleteOrderTask of
 * the given OrderOnProcess activity; each press needs a fresh task because an AsyncTask instance
 * can execute only once.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class CompleteOrderConfirmListener implements DialogInterface.OnClickListener {

    public final OrderOnProcess orderOnProcess;

    public CompleteOrderConfirmListener(OrderOnProcess activity) {
        orderOnProcess = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        orderOnProcess.new CompleteOrderTask().execute();
    }
}
