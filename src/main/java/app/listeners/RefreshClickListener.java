package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Header refresh button of the order screen; loads the order again.
 */
public class RefreshClickListener implements View.OnClickListener {

    public final GetNewOrder order;

    public RefreshClickListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // Each tap builds a new task, because one AsyncTask instance runs only once.
        order.new LoadOrderTask().execute();
    }
}
