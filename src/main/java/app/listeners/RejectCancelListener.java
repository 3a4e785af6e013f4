package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Negative button of the reject dialog; only closes the dialog.
 */
public class RejectCancelListener implements DialogInterface.OnClickListener {

    public final GetNewOrder order;

    public RejectCancelListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Nothing is sent to the server, so the order keeps its state and stays on screen.
        dialog.cancel();
    }
}
