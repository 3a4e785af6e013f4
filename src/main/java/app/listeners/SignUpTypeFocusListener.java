/*
 * Opens the driver type selection dialog of the given SignUp activity when the field gains focus;
 * losing focus does nothing.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpTypeFocusListener implements View.OnFocusChangeListener {

    public final SignUp signUp;

    public SignUpTypeFocusListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onFocusChange(View view, boolean focus) {
        if (focus) {
            SignUp.showDriverTypeDialogFor(signUp);
        }
    }
}
