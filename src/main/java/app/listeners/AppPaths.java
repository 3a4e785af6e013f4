package app.listeners;

import android.os.Environment;

import java.io.File;

/**
 * Folder of the cached driver photo (FotoDriver.ojk) and QR code (QRCode.ojk), with a trailing '/'.
 */
public class AppPaths {

    /**
     * The trailing '/' lets file names be appended directly, e.g. dir + "QRCode.ojk".
     */
    public static String dir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bangojekdriver/";

    static {
        // This runs once, on first use of the class. It leaves an existing folder alone.
        new File(dir).mkdirs();
    }
}
