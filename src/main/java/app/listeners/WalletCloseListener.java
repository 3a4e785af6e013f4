/*
 * Click handler that closes the Wallet screen by finishing it.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Wallet;

public class WalletCloseListener implements View.OnClickListener {

    public final Wallet wallet;

    public WalletCloseListener(Wallet wallet) {
        this.wallet = wallet;
    }

    @Override
    public void onClick(View view) {
        wallet.finish();
    }
}
