/*
 * Cancels the dialog whose button was pressed, whatever the button index, through
 * DialogInterface.cancel.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderOnProcessDialogCancel implements DialogInterface.OnClickListener {

    public OrderOnProcessDialogCancel(OrderOnProcess activity) {
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
