package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.DetailOrder;

/**
 * Passes the button click to the order detail screen.
 */
public class DetailOrderClickListener implements View.OnClickListener {
	public final DetailOrder order;
	
	public DetailOrderClickListener(DetailOrder order) {
		this.order = order;
	}
	
	@Override
	public void onClick(View view) {
		DetailOrder.onOrderButtonClick(this.order);
	}
}
