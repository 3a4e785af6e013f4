/*
 * Click handler that hides the new-order popup's loading layout by setting it to GONE.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.PopupNewOrder;

public class PopupNewOrderHideClickListener implements View.OnClickListener {
	public final PopupNewOrder popup;
	
	public PopupNewOrderHideClickListener(PopupNewOrder popup) {
		this.popup = popup;
	}
	
	@Override
	public void onClick(View view) {
		PopupNewOrder.getLoadingLayout(this.popup).setVisibility(View.GONE);
	}
}
