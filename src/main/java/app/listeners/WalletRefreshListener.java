/*
 * Refresh click handler that builds a new LoadPerformaTask on the Wallet for each tap and executes
 * it.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Wallet;

/**
 * Starts the task that reloads the performance list.
 */
public class WalletRefreshListener implements View.OnClickListener {

    public final Wallet wallet;

    public WalletRefreshListener(Wallet wallet) {
        this.wallet = wallet;
    }

    @Override
    public void onClick(View view) {
        wallet.new LoadPerformaTask().execute();
    }
}
