/*
 * Call button handler for an order in progress. It starts a call only when OrderOnProcess holds a
 * user phone that is non-null and non-empty.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderOnProcessCallListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public OrderOnProcessCallListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        // Null is checked before equals, so a missing phone cannot throw here.
        if (OrderOnProcess.getUserPhone(process) != null) {
            if (!OrderOnProcess.getUserPhone(process).equals("")) {
                OrderOnProcess.startCall(process);
            }
        }
    }
}
