/*
 * Positive button of the cancel-order dialog. It closes the dialog, then starts a new
 * CancelOrderTask on the OrderOnProcess held by the cancel listener that built the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

public class OrderOnProcessCancelConfirmListener implements DialogInterface.OnClickListener {

    public final OrderOnProcessCancelListener cancelListener;

    public OrderOnProcessCancelConfirmListener(OrderOnProcessCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        cancelListener.process.new CancelOrderTask().execute();
    }
}
