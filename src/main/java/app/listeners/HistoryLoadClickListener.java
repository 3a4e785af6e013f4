/*
 * Each click starts a new HistoryLoadTask bound to the given History activity; a new instance is
 * needed because an AsyncTask runs only once.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.History;

public class HistoryLoadClickListener implements View.OnClickListener {

    public final History history;

    public HistoryLoadClickListener(History activity) {
        this.history = activity;
    }

    @Override
    public void onClick(View v) {
        history.new HistoryLoadTask().execute();
    }
}
