package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ListNewOrder;

/**
 * Hides the new-order list's loading overlay when it is tapped.
 */
public class LoadingDialogClickListener implements View.OnClickListener {

    public final ListNewOrder list;

    public LoadingDialogClickListener(ListNewOrder list) {
        this.list = list;
    }

    @Override
    public void onClick(View view) {
        list.dialogLoading.setVisibility(View.GONE);
    }
}
