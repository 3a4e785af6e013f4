/*
 * Photo button handler for SignUp. With no photo yet, a click opens the photo chooser; once a
 * photo exists, each click replaces it with a rotated copy and shows that copy on the button. Any
 * exception from these steps is swallowed.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.SignUp;

public class SignUpPhotoClickListener implements View.OnClickListener {

    public final SignUp signUp;

    public SignUpPhotoClickListener(SignUp activity) {
        signUp = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (SignUp.getPhoto(signUp) != null) {
                SignUp.setPhoto(signUp, SignUp.rotatePhoto(signUp, SignUp.getPhoto(signUp)));
                SignUp.getPhotoButton(signUp).setImageBitmap(SignUp.getPhoto(signUp));
            } else {
                SignUp.choosePhoto(signUp);
            }
        } catch (Exception ignored) {}
    }
}
