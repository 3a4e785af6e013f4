/*
 * Click handler that hides the Wallet loading layout with GONE, removing it from the layout.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Wallet;

public class WalletHideListener implements View.OnClickListener {

    public final Wallet wallet;

    public WalletHideListener(Wallet wallet) {
        this.wallet = wallet;
    }

    @Override
    public void onClick(View view) {
        Wallet.getLoadingLayout(wallet).setVisibility(View.GONE);
    }
}
