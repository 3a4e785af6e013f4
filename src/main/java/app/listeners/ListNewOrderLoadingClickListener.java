package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ListNewOrder;

/**
 * Hides the new-order list's loading overlay when it is tapped.
 */
public class ListNewOrderLoadingClickListener implements View.OnClickListener {

    public final ListNewOrder list;

    public ListNewOrderLoadingClickListener(ListNewOrder list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        // This only hides the overlay; a running load is not cancelled.
        list.dialogLoading.setVisibility(View.GONE);
    }
}
