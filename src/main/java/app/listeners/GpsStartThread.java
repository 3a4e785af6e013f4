package app.listeners;

import com.lordedor.bangojekdriver.Main;

/**
 * Keeps the splash up for a moment once GPS is on, then routes the driver on the main thread.
 */
public class GpsStartThread extends Thread {

    public final Main main;

    public GpsStartThread(Main main) {
        this.main = main;
    }

    @Override
    public void run() {
        try {
            // The splash stays up for about one second. An interruption only cuts the wait short.
            sleep(1000);
        } catch (InterruptedException ignored) { }

        // routeByState touches the UI, so it must run on the main thread.
        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Main.routeByState(main);
            }
        });
    }
}
