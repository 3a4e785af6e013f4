/*
 * Each click asks the given SignUp activity to submit the account request through
 * SignUp.requestAccountFor.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpCheckClickListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpCheckClickListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onClick(View v) {
        SignUp.requestAccountFor(signUp);
    }
}
