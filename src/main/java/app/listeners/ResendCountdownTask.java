/*
 * Runnable that drives the resend countdown through the confirmation screen's handler. It reposts
 * itself each second and shows the remaining seconds in the resend label until the countdown
 * reaches 0.
 */
package app.listeners;

import android.graphics.Color;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;
import com.lordedor.bangojekdriver.R;

public class ResendCountdownTask implements Runnable {

    public final ConfirmForgotPassword screen;

    public ResendCountdownTask(ConfirmForgotPassword screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        // At 0 it removes any pending post of itself and restores the plain resend label in black.
        // This matches the state in which the resend listener accepts taps.
        if (ConfirmForgotPassword.getCountdown(screen) == 0) {
            ConfirmForgotPassword.getHandler(screen).removeCallbacks(this);
            ConfirmForgotPassword.getResendText(screen).setTextColor(Color.BLACK);
            ConfirmForgotPassword.getResendText(screen).setText(screen.getResources().getString(R.string.ConfirmForgotPasswordTVResend));
        } else {
            // Decrement first, then schedule, so the label counts down once a second to 0.
            ConfirmForgotPassword.setCountdown(screen, ConfirmForgotPassword.getCountdown(screen) - 1);
            ConfirmForgotPassword.getHandler(screen).postDelayed(this, 1000);
            // Worked example: with countdown 2, one run shows the label with (1), the next shows
            // (0), and a third run a second later restores the plain label.
            ConfirmForgotPassword.getResendText(screen).setText(String.format("%s (%s)", screen.getResources().getString(R.string.ConfirmForgotPasswordTVResend), String.valueOf(ConfirmForgotPassword.getCountdown(screen))));
        }
    }
}
