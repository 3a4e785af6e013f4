package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.PopupNewOrder;

/**
 * Stops the alert before starting the task that accepts the order.
 */
public class PopupNewOrderConfirmListener implements View.OnClickListener {

    public final PopupNewOrder popup;

    public PopupNewOrderConfirmListener(PopupNewOrder popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        PopupNewOrder.stopAlert(popup);
        popup.new AcceptOrderTask().execute();
    }
}
