/*
 * Finishes the given History activity on each click of the view this listener is attached to,
 * closing that screen.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.History;

public class HistoryCloseListener implements View.OnClickListener {

    public final History history;

    public HistoryCloseListener(History activity) {
        this.history = activity;
    }

    @Override
    public void onClick(View v) {
        history.finish();
    }
}
