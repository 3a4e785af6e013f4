/*
 * Robolectric tests of the Home screen's jobs: the map with nearby drivers, online status,
 * automatic location upload, the sliding menu and the version check. Each test starts from
 * AppFixture.setUp with a signed-in driver and no active order, drives the real activities, and
 * checks the outcome in StubServer's recorded requests and data, in the driver database, and in
 * Robolectric's records of toasts, dialogs, notifications and started intents. Requests run on
 * real threads, so every check on their results waits through AppFixture.waitFor. Started
 * activities come from a queue, so each started() call consumes one intent.
 */
package com.lordedor.bangojekdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.listeners.AppPaths;
import app.listeners.DriverDatabase;
import app.utils.LocationUpdatesUtils;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.location.LocationResult;
import stubserver.StubServer;

/** Jobs J6-J10 on Home: map, online/offline, auto-update location, sliding menu, version check; and their rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Command key under which StubServer records location uploads; lastRequest(UPLOAD) stays null
     * until one arrives.
     */
    private static final String UPLOAD = "flsgdh45hcnvhj";

    @Before
    public void setUp() {
        // Every test gets fresh server data, granted permissions and a fix at the seed place, then
        // a signed-in driver with no active order, so Home does not move on to the order screen.
        AppFixture.setUp();
        AppFixture.signedIn(null, null, null);
    }

    // ---- helpers ----

    /** Home as the program opens it for a signed-in driver: through Main, map drawn with the nearby drivers. */
    private static Home home() {
        // Started through Main, as a launch would be. Waiting for more than one marker means the
        // driver's own marker and at least one nearby driver are drawn, so the first replies have
        // been handled.
        Robolectric.buildActivity(Main.class).setup();
        Home home = AppFixture.next(Home.class);
        AppFixture.waitFor(() -> home.map != null && home.map.getMarkers().size() > 1);
        return home;
    }

    /**
     * Reads one row. With location true it is the last location, whose entries 0 and 1 are
     * latitude and longitude in millionths of a degree, as text. Otherwise it is the driver row,
     * where entry 0 is the id and entry 5 the online status.
     */
    private static String[] db(boolean location) {
        DriverDatabase db = new DriverDatabase(AppFixture.app());
        db.openDatabase();
        String[] row = location ? db.getLastLocation() : db.getDriverData();
        db.close();
        return row;
    }

    /**
     * Waits for the next started intent and consumes it, so two calls in a row return two
     * different starts.
     */
    private static Intent started() {
        Intent[] next = new Intent[1];
        AppFixture.waitFor(() -> (next[0] = shadowOf(AppFixture.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void click(View view) {
        view.performClick();
        AppFixture.idle();
    }

    private static AlertDialog dialog() {
        AppFixture.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens the menu with BTMenu and taps the item at flat position 1..7 of its list. */
    private static void menuItem(Home home, int position) {
        // BTMenu is clicked only while the menu is closed. Flat positions used below: 1 is the QR
        // code dialog, 2 to 6 are other screens, 7 is the emergency call list.
        if (!Home.slidingMenu.isMenuShowing()) click(home.findViewById(R.id.BTMenu));
        ExpandableListView list = Home.slidingMenu.getMenu().findViewById(R.id.slidingmenu_view);
        list.performItemClick(null, position, 0);
        AppFixture.idle();
    }

    /**
     * Hands a fused result straight to the broadcast receiver with the action it expects, so the
     * upload rules run at once and can be checked right after the call.
     */
    private static void fused(double lat, double lng) {
        Location location = new Location("fused");
        location.setLatitude(lat);
        location.setLongitude(lng);
        Intent intent = new LocationResult(Collections.singletonList(location)).toIntent();
        intent.setAction("com.lordedor.bangojekdriver.action.PROCESS_UPDATES");
        new HelperLocationBroadcastReceiver().onReceive(AppFixture.app(), intent);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) AppFixture.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    // ---- J6 map ----

    @Test
    public void j6_mapShowsDriverAndNearbyDriversRefreshesAndCachesPhotoAndQr() {
        Home home = home();
        List<Marker> markers = home.map.getMarkers();
        // There are exactly two markers: the driver's own icon first at the seed fix, then driver
        // "2" from the server, whose stored coordinates are in millionths of a degree and are
        // divided by 1E6 for the check.
        assertEquals(2, markers.size());
        assertEquals(R.mipmap.marker_iam_ojek, markers.get(0).getIcon().getResourceId());
        assertEquals(AppFixture.LAT, markers.get(0).getPosition().latitude, 1e-6);
        Map<String, Object> other = StubServer.driver("2");
        assertEquals(R.mipmap.marker_driver_ojek, markers.get(1).getIcon().getResourceId());
        assertEquals(Double.parseDouble(String.valueOf(other.get("latitude"))) / 1E6, markers.get(1).getPosition().latitude, 1e-6);
        // The seed fix -8.6705 is stored as -8.6705 x 1,000,000 = "-8670500".
        assertEquals("-8670500", db(true)[0]);

        AppFixture.waitFor(() -> new File(AppPaths.dir + "FotoDriver.ojk").exists() && new File(AppPaths.dir + "QRCode.ojk").exists());
        // The QR code request carries the driver's code as its chl parameter.
        assertEquals("DRV0001", StubServer.lastRequest("chart").get("chl"));
        // the cached photo shows in the menu header from the next start of Home on
        Robolectric.buildActivity(Home.class).setup();
        ImageView photo = Home.slidingMenu.getMenu().findViewById(R.id.BTLogo);
        // The header bitmap is compared with the photo Home holds: the copy it shows is 8 pixels
        // wider.
        assertEquals(home.driverPhoto.getWidth() + 8, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth()); // round copy

        // After a new fix, the refresh button moves the camera there and stores -8.68 as
        // "-8680000".
        AppFixture.fix(-8.68, 115.22);
        click(home.findViewById(R.id.BTRefresh));
        assertEquals(-8.68, home.map.getCameraTarget().latitude, 1e-6);
        assertEquals("-8680000", db(true)[0]);
    }

    @Test
    public void activeOrderOnOpenOrFromTheServerGoesToOrderOnProcessAndALostSessionToSignIn() {
        // First case: an active order stored on the device makes Home open the order screen and
        // finish itself.
        AppFixture.signedIn("101", "1", "1");
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(OrderOnProcess.class.getName(), started().getComponent().getClassName());
        assertTrue(home.isFinishing());

        // Second case: nothing is stored on the device, but the server has order 102 for this
        // driver with status 1. Home learns of it, opens the order screen and stores 102 as the
        // active order.
        AppFixture.signedIn("0", "0", "0");
        StubServer.order("102").put("driver", "1");
        StubServer.order("102").put("status", "1");
        home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(OrderOnProcess.class.getName(), started().getComponent().getClassName());
        DriverDatabase database = new DriverDatabase(AppFixture.app());
        database.openDatabase();
        assertEquals("102", database.getActiveOrder()[0]);
        database.close();

        AppFixture.signedIn("0", "0", "0");
        // Third case: a token the server no longer accepts sends Home to SignIn and resets the
        // stored driver id to "0".
        StubServer.driver("1").put("token", "expired");
        home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals(SignIn.class.getName(), started().getComponent().getClassName());
        assertEquals("0", db(false)[0]);
    }

    // ---- J7 online/offline ----

    @Test
    public void j7_statusSwitchSendsTheNewStatusAndStoresIt() {
        Home home = home();
        SwitchCompat status = home.findViewById(R.id.SWStatusDriver);
        // The driver starts offline. Each click sends the flipped status, and the stored status in
        // entry 5 follows only after the server replies, hence the waits.
        assertFalse(status.isChecked());
        click(status);
        AppFixture.waitFor(() -> "1".equals(db(false)[5]));
        assertEquals("1", StubServer.lastRequest("ghdvbcfs45dgcb").get("status_driver"));
        click(status);
        AppFixture.waitFor(() -> "0".equals(db(false)[5]));
        assertEquals("0", StubServer.driver("1").get("status"));
        // The loading overlay is hidden again once both replies are handled.
        assertEquals(View.GONE, home.findViewById(R.id.DialogLoading).getVisibility());
    }

    @Test
    public void statusRefusedShowsTheMessageAndALostSessionOpensSignIn() {
        Home home = home();
        // The switch only sends 0/1; status 2 run by hand is the only way to get res_code 0 (refused) from the stand-in.
        Home.setDriverStatus(home, 2);
        home.new DriverStatusUpdateTask().execute();
        AppFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal message comes from the server's reply, and the stored status stays "0".
        assertEquals("Status tidak valid", ShadowToast.getTextOfLatestToast());
        assertEquals("0", db(false)[5]);

        // With the token refused, the next switch click signs the driver out instead of changing
        // the status.
        StubServer.driver("1").put("token", "expired");
        click(home.findViewById(R.id.SWStatusDriver));
        assertEquals(SignIn.class.getName(), started().getComponent().getClassName());
        assertEquals("0", db(false)[0]);
        assertTrue(home.isFinishing());
    }

    // ---- J8 auto-update location ----

    @Test
    public void j8_autoUpdateSwitchDeliversFixesThatUploadAfterAMoveUntilSwitchedOff() {
        Home home = home();
        AppFixture.fix(AppFixture.LAT, AppFixture.LNG); // Home's own one-shot listeners take this one
        SwitchCompat auto = home.findViewById(R.id.SWStatusAutoUpdate);
        click(auto);
        // The switch records the request in the preferences that LocationUpdatesUtils reads.
        assertTrue(LocationUpdatesUtils.isLocationUpdatesRequested(home));

        // A move from -8.6705 to -8.69 is 19500 millionths, past the upload threshold, so this fix
        // is uploaded, stored and announced in one notification.
        AppFixture.fix(-8.69, 115.2126);
        AppFixture.waitFor(() -> StubServer.lastRequest(UPLOAD) != null);
        assertEquals("-8690000", StubServer.lastRequest(UPLOAD).get("latitude"));
        assertEquals("-8690000", db(true)[0]);
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals("Auto Update Lokasi", shadowOf(notifications().getActiveNotifications()[0].getNotification()).getContentTitle());

        // Once switched off, the preference is cleared and a later fix at -8.72 no longer changes
        // the stored row.
        click(auto);
        assertFalse(auto.isChecked());
        assertFalse(LocationUpdatesUtils.isLocationUpdatesRequested(home));
        AppFixture.fix(-8.72, 115.2126);
        assertEquals("-8690000", db(true)[0]);
    }

    @Test
    public void locationGrantedOnHomeStartsTrackingAndReadiesAutoUpdate() {
        // Without fine location Home asks for it, which Robolectric records as a started
        // REQUEST_PERMISSIONS intent.
        shadowOf(AppFixture.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        shadowOf(AppFixture.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Request code 1 with result 0, PERMISSION_GRANTED, is what the system delivers after a
        // grant; tracking then starts and a later move is uploaded.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{0});
        AppFixture.fix(AppFixture.LAT, AppFixture.LNG);
        AppFixture.waitFor(() -> home.map.getMarkers().size() > 1);
        click(home.findViewById(R.id.SWStatusAutoUpdate));
        AppFixture.fix(-8.69, AppFixture.LNG);
        AppFixture.waitFor(() -> StubServer.lastRequest(UPLOAD) != null);
        click(home.findViewById(R.id.SWStatusAutoUpdate)); // off again: no listener left in the fused-location stand-in
    }

    @Test
    public void locationIsUploadedOnlyAfterAMovePastTheThresholdAndOnlyWhenSignedIn() {
        home();
        // -8.6744 is 3900 millionths from the stored -8.6705: the row keeps the old latitude while
        // one notification is posted.
        fused(-8.6744, AppFixture.LNG); // 3900 µdeg: shown, not sent
        assertEquals("-8670500", db(true)[0]);
        assertEquals(1, shadowOf(notifications()).size());

        // This move is stored and its longitude uploaded, so the threshold lies above 3900 and at
        // most 4100 millionths.
        fused(AppFixture.LAT, 115.2167); // 4100 µdeg
        assertEquals("115216700", db(true)[1]);
        AppFixture.waitFor(() -> StubServer.lastRequest(UPLOAD) != null);
        assertEquals("115216700", StubServer.lastRequest(UPLOAD).get("longitude"));

        // Notifications are cleared first, so the count of 0 below proves none was posted. After
        // clearSession a 10000-millionth move is neither stored nor announced.
        notifications().cancelAll();
        DriverDatabase database = new DriverDatabase(AppFixture.app());
        database.openDatabase();
        database.clearSession();
        database.close();
        fused(-8.6605, AppFixture.LNG);
        assertEquals("115216700", db(true)[1]);
        assertEquals(0, shadowOf(notifications()).size());
    }

    // ---- J9 sliding menu ----

    @Test
    public void j9_menuOpensScreensDialogsAndEmergencyCalls() {
        Home home = home();
        View overlay = home.findViewById(R.id.IVBlackTrans);
        click(home.findViewById(R.id.BTMenu));
        assertTrue(Home.slidingMenu.isMenuShowing());
        // Opening the menu also shows the dark overlay behind it.
        AppFixture.waitFor(() -> overlay.getVisibility() == View.VISIBLE);

        // The QR dialog shows Home's QR bitmap, so the bitmap must be loaded before item 1 is
        // tapped.
        AppFixture.waitFor(() -> home.qrCodeBitmap != null);
        menuItem(home, 1);
        // Tapping an item closes the menu before it acts.
        assertFalse(Home.slidingMenu.isMenuShowing());
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue(qr.isShowing());
        assertNotNull(((ImageView) qr.findViewById(R.id.IVPromo)).getDrawable());

        // Items 2 to 6 open these screens, in this order.
        Class<?>[] screens = {ListNewOrder.class, HeatMapOrder.class, History.class, Wallet.class, About.class};
        for (int i = 0; i < screens.length; i++) {
            menuItem(home, i + 2);
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }

        // Each entry of the emergency dialog, in order, places a direct ACTION_CALL to the number
        // at the same index.
        String[] numbers = {"tel:+620000000000", "tel:118", "tel:110", "tel:113"};
        for (int i = 0; i < numbers.length; i++) {
            menuItem(home, 7);
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            Intent call = started();
            assertEquals(Intent.ACTION_CALL, call.getAction());
            assertEquals(numbers[i], call.getDataString());
        }
    }

    @Test
    public void emergencyCallAsksForThePhonePermissionAndBackClosesTheMenuBeforeAskingToLeave() {
        Home home = home();
        // With the phone permission denied, the call waits for a permission request with code 4;
        // granting it places the call for the entry picked, the third one.
        shadowOf(AppFixture.app()).denyPermissions(Manifest.permission.CALL_PHONE);
        menuItem(home, 7);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(4, shadowOf(home).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started().getAction());
        shadowOf(AppFixture.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        home.onRequestPermissionsResult(4, new String[]{Manifest.permission.CALL_PHONE}, new int[]{0});
        assertEquals("tel:110", started().getDataString());

        click(home.findViewById(R.id.BTMenu));
        // Back while the menu is open only closes the menu: the latest dialog is still the one
        // from before.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        home.onBackPressed();
        assertFalse(Home.slidingMenu.isMenuShowing());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
        // The second Back asks to leave, and its positive button finishes Home.
        home.onBackPressed();
        AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.HomeDialogCloseApp), shadowOf(leave).getMessage());
        click(leave.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
    }

    // ---- J10 version check ----

    @Test
    public void j10_currentVersionAsksForBatteryExemptionANewerOneOffersTheUpdate() {
        // With the default latest version and no exemption, the first dialog asks to turn off
        // battery optimisation; its positive button opens the exemption request for this package.
        Home home = home();
        AlertDialog battery = dialog();
        assertEquals(home.getString(R.string.OthersDisableBatteryOptimization), shadowOf(battery).getMessage());
        click(battery.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent exempt = started();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, exempt.getAction());
        assertEquals("package:com.lordedor.bangojekdriver", exempt.getDataString());

        // Dialogs are reset so that dialog() waits for the new Home's dialog. With a latest
        // version above the app's own, the update dialog links to the store page instead.
        ShadowAlertDialog.reset();
        StubServer.latestVersion = 42;
        home = home();
        AlertDialog update = dialog();
        assertEquals(home.getString(R.string.DialogAppNeedUpdate), shadowOf(update).getMessage());
        click(update.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent store = started();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.lordedor.bangojekdriver", store.getDataString());
    }

    @Test
    public void noBatteryDialogWhenTheAppIsExempt() {
        PowerManager power = (PowerManager) AppFixture.app().getSystemService(Context.POWER_SERVICE);
        // With the app exempt from battery optimisation, Home shows no dialog at all.
        shadowOf(power).setIgnoringBatteryOptimizations("com.lordedor.bangojekdriver", true);
        home(); // the version reply is handled before the nearby drivers' (tasks run one after the other)
        // Waits until StubServer has recorded the request under this key, then idles once more so
        // that any dialog from the replies would already be posted before the check.
        AppFixture.waitFor(() -> StubServer.lastRequest("zmxnbcfdr43fsg") != null);
        AppFixture.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
