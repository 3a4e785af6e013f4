/*
 * Click handler that hides the loading layout of the forgot-password confirmation screen. GONE,
 * unlike INVISIBLE, also frees the space the layout took.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;

public class ConfirmForgotPasswordHideListener implements View.OnClickListener {

    public final ConfirmForgotPassword screen;

    public ConfirmForgotPasswordHideListener(ConfirmForgotPassword screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(View view) {
        ConfirmForgotPassword.getLoadingLayout(screen).setVisibility(View.GONE);
    }
}
