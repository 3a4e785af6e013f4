/*
 * Click handler that sends a prefilled top-up proof message, with the driver id embedded, through
 * the Wallet's sendWhatsAppMessage.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.view.View;

import com.lordedor.bangojekdriver.Wallet;

import java.net.URLEncoder;

public class WalletSendProofListener implements View.OnClickListener {

    public final Wallet wallet;

    public WalletSendProofListener(Wallet wallet) {
        this.wallet = wallet;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View view) {
        try {
            String message = "Hallo RIDECO, berikut ini saya kirimkan bukti transfer Top Up Saldo untuk ID Driver : " + Wallet.getDriverId(wallet) + ". Terimakasih.";
            // The text is URL-encoded as UTF-8 first, so spaces become plus signs. Any exception,
            // including an encoding failure, is swallowed and the tap does nothing.
            wallet.sendWhatsAppMessage(URLEncoder.encode(message, "utf-8"));
        } catch (Exception ignored) {}
    }
}
