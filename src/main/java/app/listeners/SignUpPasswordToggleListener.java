/*
 * Click handler that flips the sign-up password field between plain and masked input. It changes
 * the field's input type, swaps the eye icon and records the mode through setPasswordShown.
 */
package app.listeners;

import android.text.InputType;
import android.view.View;

import com.lordedor.bangojekdriver.R;
import com.lordedor.bangojekdriver.SignUp;

/**
 * Toggles the sign-up password field between masked and plain text; passwordShown 0 means masked,
 * 1 means visible.
 */
public class SignUpPasswordToggleListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpPasswordToggleListener(SignUp signUp) {
        this.signUp = signUp;
    }

    @Override
    public void onClick(View view) {
        try {
            // Any value other than 0 is treated as visible, so the next tap masks the field and
            // stores 0.
            if (SignUp.getPasswordShown(signUp) == 0) {
                SignUp.setPasswordShown(signUp, 1);

                // TYPE_CLASS_TEXT alone shows the characters; the else branch adds
                // TYPE_TEXT_VARIATION_PASSWORD to mask them again.
                SignUp.getPasswordField(signUp).setInputType(InputType.TYPE_CLASS_TEXT);
                SignUp.getShowPasswordButton(signUp).setImageResource(R.drawable.ic_visibility_on);
                // Changing the input type can move the cursor back to the start, so the selection
                // is put back at the end of the text.
                SignUp.getPasswordField(signUp).setSelection(SignUp.getPasswordField(signUp).getText().length());
            } else {
                SignUp.setPasswordShown(signUp, 0);

                SignUp.getPasswordField(signUp).setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                SignUp.getShowPasswordButton(signUp).setImageResource(R.drawable.ic_visibility_off);
                SignUp.getPasswordField(signUp).setSelection(SignUp.getPasswordField(signUp).getText().length());
            }
        } catch (Exception ignored) {}
    }
}
