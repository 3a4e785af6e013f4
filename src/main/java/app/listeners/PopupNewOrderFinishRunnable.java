/*
 * Runnable that finishes the new-order popup activity each time it is run.
 */
package app.listeners;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderFinishRunnable implements Runnable {
	public final PopupNewOrder popup;
	
	public PopupNewOrderFinishRunnable(PopupNewOrder popup) {
		this.popup = popup;
	}
	
	@Override
	public void run() {
		this.popup.finish();
	}
}
