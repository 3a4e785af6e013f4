/*
 * Closes the About screen by finishing the given About activity whenever the attached view is
 * clicked.
 */
package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.About;

public class AboutCloseListener implements View.OnClickListener {

    public final About about;

    public AboutCloseListener(About activity) {
        this.about = activity;
    }

    @Override
    public void onClick(View v) {
        about.finish();
    }
}
