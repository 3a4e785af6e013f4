/*
 * Opens a fixed web page in whichever app handles ACTION_VIEW, starting it from the About screen.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordedor.bangojekdriver.About;

/**
 * Opens the company's website.
 */
public class VisitClickListener implements View.OnClickListener {

    public final About about;

    public VisitClickListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        // If no app can handle the intent, startActivity throws and the click silently does
        // nothing.
        try {
            about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/")));
        } catch (Exception ignored) {}
    }
}
