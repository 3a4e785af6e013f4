/*
 * Dialog button handler that finishes Home, so confirming the dialog leaves the Home screen.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Home;

public class HomeExitListener implements DialogInterface.OnClickListener {

    public final Home home;

    public HomeExitListener(Home home) {
        this.home = home;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        home.finish();
    }
}
