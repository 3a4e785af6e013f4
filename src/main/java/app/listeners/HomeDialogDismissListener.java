/*
 * Dialog button handler on Home that cancels the clicked dialog, which also runs any cancel
 * listener set on it.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Home;

public class HomeDialogDismissListener implements DialogInterface.OnClickListener {

    public HomeDialogDismissListener(Home home) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
