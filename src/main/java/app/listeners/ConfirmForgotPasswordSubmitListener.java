/*
 * Submit handler with two paths. With an empty FID token it checks the typed code; with any other
 * token it registers the driver.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

public class ConfirmForgotPasswordSubmitListener implements View.OnClickListener {

    public final ConfirmForgotPassword screen;

    public ConfirmForgotPasswordSubmitListener(ConfirmForgotPassword screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        // The code reaches verifyCode only when the token is empty and both the typed code and the
        // stored verification id are non-empty. Any other empty value makes the tap do nothing.
        if (ConfirmForgotPassword.getFidToken(screen).equals("")) {
            String code = ConfirmForgotPassword.getCodeInput(screen).getText().toString();
            if (!code.equals("")) {
                if (!ConfirmForgotPassword.getVerificationId(screen).equals("")) {
                    ConfirmForgotPassword.verifyCode(screen, code);
                }
            }
        } else {
            ConfirmForgotPassword.registerDriver(screen);
        }
    }
}
