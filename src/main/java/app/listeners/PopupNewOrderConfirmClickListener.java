package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.PopupNewOrder;

/**
 * Reject dialog confirm button; starts a new reject-order task on each press.
 */
public class PopupNewOrderConfirmClickListener implements DialogInterface.OnClickListener {
	public final PopupNewOrder popup;
	
	public PopupNewOrderConfirmClickListener(PopupNewOrder popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.popup.new RejectOrderTask().execute();
	}
}
