package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Home;

/**
 * Emergency options dialog on Home: the item index picks the number to call, so the order here must
 * match the listed options.
 */
public class HomeEmergencyOptionListener implements DialogInterface.OnClickListener {

    public final Home home;

    public HomeEmergencyOptionListener(Home home) {
        this.home = home;
    }

    /**
     * Here i is the 0-based index of the tapped item in list order. For example, 2 dials 110.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The dialog is dismissed first so the chosen action can show its own UI.
        dialogInterface.dismiss();
        // Indexes outside 0 to 3 do nothing.
        switch (i) {
            case 0:
                home.callSupport();
                break;
            case 1:
                home.callNumber118();
                break;
            case 2:
                home.callNumber110();
                break;
            case 3:
                home.callNumber113();
                break;
        }
    }
}
