/*
 * Each click opens the driver type selection dialog of the given SignUp activity through
 * SignUp.showDriverTypeDialogFor.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpTypeClickListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpTypeClickListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onClick(View v) {
        SignUp.showDriverTypeDialogFor(signUp);
    }
}
