/*
 * Each click opens the gender selection dialog of the given SignUp activity through
 * SignUp.showGenderDialogFor.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpGenderClickListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpGenderClickListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onClick(View v) {
        SignUp.showGenderDialogFor(signUp);
    }
}
