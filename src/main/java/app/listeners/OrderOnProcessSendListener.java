/*
 * Message button handler that opens the message dialog of OrderOnProcess only when the user phone
 * is non-null and non-empty.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.OrderOnProcess;

public class OrderOnProcessSendListener implements View.OnClickListener {

    public final OrderOnProcess process;

    public OrderOnProcessSendListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(View view) {
        // Any exception while checking the phone or opening the dialog is swallowed, so the tap
        // does nothing.
        try {
            if (OrderOnProcess.getUserPhone(process) != null) {
                if (!OrderOnProcess.getUserPhone(process).equals("")) {
                    OrderOnProcess.openMessageDialog(process);
                }
            }
        } catch (Exception ignored) {}
    }
}
