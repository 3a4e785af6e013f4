package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpSubmitClickListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpSubmitClickListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onClick(View v) {
        SignUp.showGenderDialogFor(signUp);
    }
}
