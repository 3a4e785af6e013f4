package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpRefreshClickListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpRefreshClickListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onClick(View v) {
        SignUp.showDriverTypeDialogFor(signUp);
    }
}
