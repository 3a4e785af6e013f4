package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.GetNewOrder;

/**
 * Header back button of the order screen; acts as the Back key (a priority order asks to reject).
 */
public class BackClickListener implements View.OnClickListener {

    public final GetNewOrder order;

    public BackClickListener(GetNewOrder order) {
        this.order = order;
    }

    @Override
    public void onClick(View view) {
        order.onBackPressed();
    }
}
