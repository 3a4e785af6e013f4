/*
 * Tap handler on the About screen: opens the like page through an ACTION_VIEW intent. If no
 * activity can show it, the exception is dropped and nothing happens.
 */
package app.listeners;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.lordedor.bangojekdriver.About;

/**
 * Opens the company's page to like.
 */
public class LikeClickListener implements View.OnClickListener {

    public final About about;

    public LikeClickListener(About about) {
        this.about = about;
    }

    @Override
    public void onClick(View view) {
        try {
            about.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.company.example/like")));
        } catch (Exception ignored) {}
    }
}
