/*
 * Close button for the new-order popup. Both paths stop the alert first. Priority 1 then opens the
 * reject dialog instead of closing, while any other priority just finishes the popup.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderCloseListener implements View.OnClickListener {

    public final PopupNewOrder popup;

    public PopupNewOrderCloseListener(PopupNewOrder popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        if (PopupNewOrder.getPriority(popup).intValue() == 1) {
            PopupNewOrder.stopAlert(popup);
            PopupNewOrder.openRejectDialog(popup);
        } else {
            PopupNewOrder.stopAlert(popup);
            popup.finish();
        }
    }
}
