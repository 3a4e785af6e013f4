package app.listeners;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lordedor.bangojekdriver.GetNewOrder;
import com.lordedor.bangojekdriver.ListNewOrder;

/**
 * Opens the tapped new order in GetNewOrder. The list closes, since GetNewOrder starts a new one
 * when it returns (act_from 1).
 */
public class OrderItemClickListener implements AdapterView.OnItemClickListener {

    public final ListNewOrder.LoadOrdersTask task;

    public OrderItemClickListener(ListNewOrder.LoadOrdersTask task) {
        this.task = task;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ListNewOrder list = task.listNewOrder;
        Intent intent = new Intent(list, GetNewOrder.class);
        // The index i goes straight into orders, so the adapter must list orders in the same order
        // with no extra rows.
        intent.putExtra("id_transaction", list.orders[i].id);
        intent.putExtra("tipe_transaction", list.orders[i].type);
        // act_from 1 names the list as caller, so GetNewOrder knows to open a new list when it
        // returns.
        intent.putExtra("act_from", 1);
        list.startActivity(intent);
        // Finished so no stale list stays under GetNewOrder.
        list.finish();
    }
}
