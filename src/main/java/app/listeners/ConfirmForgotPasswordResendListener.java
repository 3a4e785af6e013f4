/*
 * Click handler for the resend link. It requests a new verification code for the stored phone
 * number, but only once the countdown has reached 0.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

public class ConfirmForgotPasswordResendListener implements View.OnClickListener {

    public final ConfirmForgotPassword screen;

    public ConfirmForgotPasswordResendListener(ConfirmForgotPassword screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // While the countdown is above 0, the tap is ignored entirely.
        if (ConfirmForgotPassword.getCountdown(screen) == 0) {
            ConfirmForgotPassword.verifyPhoneNumber(screen, ConfirmForgotPassword.getPhone(screen));
            ConfirmForgotPassword.getResendText(screen).setVisibility(View.GONE);
        }
    }
}
