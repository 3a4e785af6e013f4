package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lordedor.bangojekdriver.Home;
import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * Next/done button of an order in progress: leaves only when the order is inactive, otherwise
 * shows the dialog for its status.
 */
public class OrderOnProcessDoneListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public OrderOnProcessDoneListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        // checkIdle true means the order is no longer active, and only then may the screen be
        // left.
        if (OrderOnProcess.checkIdle(process)) {
            // Tracking and the update service are stopped before leaving so they do not keep
            // running for a finished order.
            OrderOnProcess.stopUpdateService(process);
            OrderOnProcess.endTracking(process);
            Intent intent = new Intent(process, Home.class);
            // Brings an existing Home to the front rather than stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            process.startActivity(intent);
            // Finished after starting Home, so back cannot return to the ended order.
            process.finish();
        } else {
            // While the order is active, the dialog for its current step appears instead of
            // leaving.
            OrderOnProcess.showStatusDialog(process);
        }
    }
}
