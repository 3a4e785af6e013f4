/*
 * Negative-button handler for dialogs on the forgot-password confirmation screen. It cancels the
 * dialog and changes nothing else on the screen.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

public class ConfirmForgotPasswordNegativeListener implements DialogInterface.OnClickListener {

    public ConfirmForgotPasswordNegativeListener(ConfirmForgotPassword screen) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
