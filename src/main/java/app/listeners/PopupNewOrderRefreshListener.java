package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.PopupNewOrder;

/**
 * Header refresh button; starts the task that loads the new order again.
 */
public class PopupNewOrderRefreshListener implements View.OnClickListener {

    public final PopupNewOrder popup;

    public PopupNewOrderRefreshListener(PopupNewOrder popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View view) {
        // A fresh task per tap, since an AsyncTask runs only once; quick repeated taps can
        // overlap.
        popup.new LoadOrderTask().execute();
    }
}
