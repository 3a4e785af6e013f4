/*
 * Click handler that hides the History screen's loading dialog view with GONE, which takes it out
 * of the layout.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.History;

public class HistoryHideListener implements View.OnClickListener {

    public final History history;

    public HistoryHideListener(History history) {
        this.history = history;
    }

    @Override
    public void onClick(View view) {
        History.getDialogLoading(history).setVisibility(View.GONE);
    }
}
