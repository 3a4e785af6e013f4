package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Positive button of the reject dialog; sends the reject to the server.
 */
public class RejectConfirmListener implements DialogInterface.OnClickListener {

    public final GetNewOrder order;

    public RejectConfirmListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog closes by itself on a button click, so only the reject task is started here.
        order.new RejectOrderTask().execute();
    }
}
