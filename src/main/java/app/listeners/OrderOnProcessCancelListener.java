/*
 * Cancel button handler for an order in progress. When checkIdle is true, it stops the update
 * service, ends tracking and returns to Home. Otherwise it asks for confirmation in a dialog whose
 * buttons get this listener, so the confirm path can reach the same screen.
 */
package app.listeners;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.lordedor.bangojekdriver.Home;
import com.lordedor.bangojekdriver.OrderOnProcess;
import com.lordedor.bangojekdriver.R;

public class OrderOnProcessCancelListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public OrderOnProcessCancelListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        if (OrderOnProcess.checkIdle(process)) {
            OrderOnProcess.stopUpdateService(process);
            OrderOnProcess.endTracking(process);
            Intent intent = new Intent(process, Home.class);
            // REORDER_TO_FRONT brings an existing Home instance forward instead of stacking a new
            // one. The finish call then removes this screen.
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            process.startActivity(intent);
            process.finish();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(process, android.R.style.Theme_Holo_Light_Dialog);
            // The message resource is formatted with the transaction id as its argument.
            builder.setMessage(process.getResources().getString(R.string.OrderOnProcessDialogCancelOrder, OrderOnProcess.getTransactionId(process)))
                    .setPositiveButton(process.getResources().getString(R.string.DialogPositiveBT), new OrderOnProcessCancelConfirmListener(OrderOnProcessCancelListener.this));
            builder.setNegativeButton(process.getResources().getString(R.string.DialogNegativeBT), new OrderOnProcessCancelDismissListener(OrderOnProcessCancelListener.this));
            AlertDialog dialog = builder.create();
            // The transparent window background lets only the Holo light dialog theme show,
            // without the default window frame behind it.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();
        }
    }
}
