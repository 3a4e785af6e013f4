package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Hides the order screen's loading overlay when it is tapped.
 */
public class GetNewOrderLoadingClickListener implements View.OnClickListener {

    public final GetNewOrder order;

    public GetNewOrderLoadingClickListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        // This only hides the overlay; a running request is not cancelled.
        order.loadingDialog.setVisibility(View.GONE);
    }
}
