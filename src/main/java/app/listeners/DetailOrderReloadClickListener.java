package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.DetailOrder;

/**
 * Header refresh button of the order detail screen; loads the order again.
 */
public class DetailOrderReloadClickListener implements View.OnClickListener {
	public final DetailOrder order;
	
	public DetailOrderReloadClickListener(DetailOrder order) {
		this.order = order;
	}
	
	@Override
	public void onClick(View view) {
		// This is a static helper on DetailOrder that takes the screen to reload.
		DetailOrder.loadOrder(this.order);
	}
}
