/*
 * Item click handler for the history list that opens DetailOrder for the tapped transaction.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.bangojekdriver.DetailOrder;
import com.lordedor.bangojekdriver.History;

public class HistoryItemClickListener implements AdapterView.OnItemClickListener {

    public final History.HistoryLoadTask task;

    public HistoryItemClickListener(History.HistoryLoadTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        Intent intent = new Intent(task.history, DetailOrder.class);
        // The clicked position indexes History's items array directly, so the list must show the
        // items in array order. The id travels under the extra key id_transaction.
        intent.putExtra("id_transaction", History.getItems(task.history)[i].idTransaction);
        task.history.startActivity(intent);
    }
}
