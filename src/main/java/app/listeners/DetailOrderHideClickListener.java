/*
 * Click handler that hides the order-detail screen's loading layout by setting it to GONE, which
 * also takes it out of layout.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.DetailOrder;

public class DetailOrderHideClickListener implements View.OnClickListener {
	public final DetailOrder order;
	
	public DetailOrderHideClickListener(DetailOrder order) {
		this.order = order;
	}
	
	@Override
	public void onClick(View view) {
		DetailOrder.getLoadingLayout(this.order).setVisibility(View.GONE);
	}
}
