package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Home;

/**
 * Menu button on Home: opens or closes the shared sliding menu.
 */
public class HomeMenuButtonListener implements View.OnClickListener {

    public HomeMenuButtonListener(Home home) {}

    @Override
    public void onClick(View view) {
        // slidingMenu is a static field of Home, so this acts on the menu stored there, not on a
        // menu of this instance.
        Home.slidingMenu.toggle();
    }
}
