/*
 * Dialog button handler for the forgot-password confirmation screen. It only cancels the dialog it
 * was clicked in and does nothing to the screen itself.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

public class ConfirmForgotPasswordCancelListener implements DialogInterface.OnClickListener {

    public ConfirmForgotPasswordCancelListener(ConfirmForgotPassword screen) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
