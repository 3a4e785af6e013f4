/*
 * Click handler that closes the order-detail screen by finishing its activity each time the view
 * is tapped.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.DetailOrder;

public class DetailOrderCloseClickListener implements View.OnClickListener {
	public final DetailOrder order;
	
	public DetailOrderCloseClickListener(DetailOrder order) {
		this.order = order;
	}
	
	@Override
	public void onClick(View view) {
		this.order.finish();
	}
}
