package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.PopupNewOrder;

/**
 * Starts the task that accepts the new order.
 */
public class PopupNewOrderAcceptListener implements View.OnClickListener {

    public final PopupNewOrder popup;

    public PopupNewOrderAcceptListener(PopupNewOrder popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        popup.new AcceptOrderTask(null).execute();
    }
}
