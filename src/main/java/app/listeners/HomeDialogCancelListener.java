/*
 * Click handler for a view inside a Home dialog. It cancels the Dialog given at construction
 * rather than the view's own parent.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.lordedor.bangojekdriver.Home;

public class HomeDialogCancelListener implements View.OnClickListener {

    public final Dialog dialog;

    public HomeDialogCancelListener(Home home, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.cancel();
    }
}
