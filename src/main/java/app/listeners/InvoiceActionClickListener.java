/*
 * Click handler that has the invoice screen load its invoice through loadInvoice on each tap.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Invoice;

public class InvoiceActionClickListener implements View.OnClickListener {
	public final Invoice invoice;

	public InvoiceActionClickListener(Invoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void onClick(View view) {
		this.invoice.loadInvoice();
	}
}
