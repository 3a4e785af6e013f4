/*
 * Dialog button handler for the new-order popup. It cancels the dialog and does not finish the
 * popup.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderDialogDismissListener implements DialogInterface.OnClickListener {

    public PopupNewOrderDialogDismissListener(PopupNewOrder popup) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
