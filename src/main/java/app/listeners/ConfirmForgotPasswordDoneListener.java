/*
 * Dialog button handler that sends the user from the forgot-password confirmation screen to
 * SignIn. The screen is the intent's context. The dialog is not cancelled here; only the screen is
 * finished.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;
import com.lordedor.bangojekdriver.SignIn;

public class ConfirmForgotPasswordDoneListener implements DialogInterface.OnClickListener {

    public final ConfirmForgotPassword screen;

    public ConfirmForgotPasswordDoneListener(ConfirmForgotPassword screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(screen, SignIn.class);
        screen.startActivity(intent);
        // Finishing keeps back from returning to the abandoned confirmation screen.
        screen.finish();
    }
}
