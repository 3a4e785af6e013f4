/*
 * Negative-button handler for Home dialogs that only cancels the dialog the button belongs to.
 */
package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Home;

public class HomeNegativeDialogListener implements DialogInterface.OnClickListener {

    public HomeNegativeDialogListener(Home home) {}

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
