package app.listeners;

import android.content.DialogInterface;

import com.lordedor.bangojekdriver.Main;

/**
 * OK on the no-GPS message: the app cannot work without GPS, so it closes.
 */
public class GpsCheckOkListener implements DialogInterface.OnClickListener {

    public final Main main;

    public GpsCheckOkListener(Main main) {
        this.main = main;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        dialog.cancel();
        main.finish();
    }
}
