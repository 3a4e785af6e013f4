package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Invoice;

/**
 * Hides the invoice screen's loading overlay when it is tapped.
 */
public class InvoiceDialogClickListener implements View.OnClickListener {
	public final Invoice invoice;

	public InvoiceDialogClickListener(Invoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void onClick(View view) {
		// This only hides the overlay; the running load is not cancelled.
		invoice.dialogLoading.setVisibility(View.GONE);
	}
}
