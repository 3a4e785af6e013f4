package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Accept button of the order screen; starts the accept task.
 */
public class AcceptClickListener implements View.OnClickListener {

    public final GetNewOrder order;

    public AcceptClickListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // The task is an inner class of the screen, so it is built on that instance. A new task is
        // made per click because an AsyncTask executes only once.
        order.new AcceptOrderTask().execute();
    }
}
