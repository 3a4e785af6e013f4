/*
 * Negative button of the cancel-order confirmation dialog. It cancels the dialog and starts no
 * cancel task.
 */
package app.listeners;

import android.content.DialogInterface;

public class OrderOnProcessCancelDismissListener implements DialogInterface.OnClickListener {

    public OrderOnProcessCancelDismissListener(OrderOnProcessCancelListener cancelListener) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
