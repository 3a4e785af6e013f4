package app.listeners;

import android.view.View;

import com.lordedor.bangojekdriver.Home;

/**
 * Acts on Home's shared sliding menu.
 */
public class HomeRefreshListener implements View.OnClickListener {

    public HomeRefreshListener(Home home) {}

    @Override
    public void onClick(View view) {
        Home.slidingMenu.toggle();
    }
}
