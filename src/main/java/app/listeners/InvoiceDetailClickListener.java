/*
 * Opens DetailOrder with the invoice's idTransaction in extra "id_transaction". The value is read
 * from the Invoice at click time, not when the listener is built.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lordedor.bangojekdriver.DetailOrder;
import com.lordedor.bangojekdriver.Invoice;

/**
 * Opens the detail screen for the transaction of this invoice.
 */
public class InvoiceDetailClickListener implements View.OnClickListener {
	public final Invoice invoice;

	public InvoiceDetailClickListener(Invoice invoice) {
		this.invoice = invoice;
	}

	@Override
	public void onClick(View view) {
		// The invoice screen is not finished, so Back from the detail returns to it.
		Intent intent = new Intent(invoice, DetailOrder.class);
		intent.putExtra("id_transaction", invoice.idTransaction);
		invoice.startActivity(intent);
	}
}
