package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.OrderOnProcess;

/**
 * Item of the message dialog: 0 sends an SMS to the customer, 1 opens WhatsApp (order of
 * ArrayOpsiKirimPesan).
 */
public class MessageOptionListener implements DialogInterface.OnClickListener {

    public final OrderOnProcess process;

    public MessageOptionListener(OrderOnProcess process) {
        this.process = process;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any index other than 0 or 1 does nothing. The phone number is read at tap time, not when
        // the dialog was built.
        if (which == 0) {
            OrderOnProcess.startSms(process, OrderOnProcess.getUserPhone(process));
        } else if (which == 1) {
            OrderOnProcess.startWhatsApp(process, OrderOnProcess.getUserPhone(process));
        }
    }
}
