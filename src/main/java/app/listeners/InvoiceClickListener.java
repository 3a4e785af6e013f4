/*
 * Click handler that calls Invoice.goHome on the invoice screen each time the view is tapped.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Invoice;

public class InvoiceClickListener implements View.OnClickListener {
	public final Invoice invoice;

	public InvoiceClickListener(Invoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void onClick(View view) {
		this.invoice.goHome();
	}
}
