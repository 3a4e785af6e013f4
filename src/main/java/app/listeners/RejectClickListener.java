package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Reject/skip button: a priority order asks for confirmation, any other order is just left.
 */
public class RejectClickListener implements View.OnClickListener {

    public final GetNewOrder order;

    public RejectClickListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // Only subscription status 1 asks for confirmation. Every other value leaves the order
        // straight away.
        if (order.subscriptionStatus == 1) {
            order.showRejectDialog();
        } else {
            order.returnToPrevious();
        }
    }
}
