/*
 * Click handler on the About screen. It builds an email send intent to a fixed support address,
 * takes the subject from the About resources, and opens it through a system chooser.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.lordedor.bangojekdriver.About;
import com.lordedor.bangojekdriver.R;

public class AboutEmailListener implements View.OnClickListener {

    public final About about;

    public AboutEmailListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        // Any exception thrown while building or starting the intent is swallowed, so a failed tap
        // does nothing visible.
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "info@company.example" });
            intent.putExtra(Intent.EXTRA_SUBJECT, about.getResources().getString(R.string.AboutEmailSubject));
            intent.setType("message/rfc822");
            about.startActivity(Intent.createChooser(intent, about.getResources().getString(R.string.AboutEmailDialogTitle)));
        } catch (Exception ignored) {}
    }
}
