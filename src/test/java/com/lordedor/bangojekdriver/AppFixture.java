package com.lordedor.bangojekdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import app.listeners.AppPaths;
import app.listeners.DriverDatabase;
import stubserver.StubServer;

/** Shared set-up of the job tests: the server stand-in with its seed, location granted with a fix, a signed-in driver. */
public final class AppFixture {
    /** The seed driver (stubs/server/seed.json). */
    public static final String ID = "1", TOKEN = "tk1a7f3c9e", USER = "budi@driver.example", PASSWORD = "rahasia123";
    /**
     * The seed driver's place. The app stores coordinates as microdegree strings, so -8.6705 is
     * kept as "-8670500".
     */
    public static final double LAT = -8.6705, LNG = 115.2126;

    private AppFixture() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Server up and reseeded, permissions granted, GPS and network on with a fix at the seed driver's place. */
    public static void setUp() {
        // reset restores the seed data, so drivers or orders changed by an earlier test do not
        // carry over.
        StubServer.start();
        StubServer.reset();
        // Each screen installs its CrashHandler; a test starts without the last one, and without the files it cached.
        Thread.setDefaultUncaughtExceptionHandler(null);
        // Deleted so that a test waiting for these files to exist sees them written during that
        // test.
        new File(AppPaths.dir + "FotoDriver.ojk").delete();
        new File(AppPaths.dir + "QRCode.ojk").delete();
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CALL_PHONE);
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        fix(LAT, LNG);
    }

    /** A new position from GPS and network, delivered to the listeners and kept as the last known one. */
    public static void fix(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // Both providers get the same fix, so whichever listener a screen registered receives it.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(latitude);
            location.setLongitude(longitude);
            location.setAccuracy(5);
            // Time and elapsed time are set to now, so the fix reads as just taken.
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(manager).simulateLocation(location);
        }
        // Runs the listener callbacks posted to the main looper before returning.
        idle();
    }

    /** The seed driver stored as signed in (what SignIn stores on success), with or without an active order. */
    public static void signedIn(String activeTransaction, String tipe, String status) {
        DriverDatabase db = new DriverDatabase(app());
        db.createDatabase();
        db.saveDriver(ID, "1", TOKEN, "Budi Santoso", "DRV0001");
        // Passing null keeps the driver row free of any active order.
        if (activeTransaction != null) db.updateOrder(activeTransaction, tipe, status);
        db.close();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the app's requests run on real threads (15 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline covers replies from real request threads. The 25 ms sleep gives those
        // threads time between polls.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next activity the app starts, checks its class and brings it up with that intent. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes intents off the queue in order, so any earlier unrelated
        // start fails the class check below.
        waitFor(() -> (started[0] = shadowOf(app()).getNextStartedActivity()) != null);
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume with the intent the app built.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
