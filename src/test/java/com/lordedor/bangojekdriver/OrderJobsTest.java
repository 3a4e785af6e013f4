/*
 * Robolectric tests for the active-order screen and the past-order detail screen, run against
 * StubServer, the FirebaseDatabase test double and the local DriverDatabase. Most tests seed an
 * order on StubServer, assign it to the fixture driver, store it locally with AppFixture.signedIn,
 * and launch Main so that routing lands on OrderOnProcess. Helpers wait for the loading overlay to
 * hide before any assertion, answer the latest AlertDialog, and take started activities from the
 * shadow application's queue. Assertions then compare server status codes, the stored order row,
 * tracker values in the database and the next screen.
 */
package com.lordedor.bangojekdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;

import app.listeners.DriverDatabase;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import stubserver.StubServer;

/** J16 OrderOnProcess (with HelperUpdateLocation while the order runs) and J19 DetailOrder. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /**
     * Route polylines are compared against these two colours: blue while the driver heads to the
     * pickup, orange once the order has moved on to the destination.
     */
    private static final int BLUE = Color.parseColor("#178FFC"), ORANGE = Color.parseColor("#FF7F00");

    @Before
    public void setUp() {
        // The helpers below read AppFixture.ID and StubServer data, so the fixture must be set up
        // before each test touches them.
        AppFixture.setUp();
    }

    /** The order accepted by the seed driver on the server and stored as SignIn stores it; Main routes to it. */
    private static OrderOnProcess open(String id, String tipe, String status) {
        // The server side is seeded before the local row and before Main starts, so the first load
        // of the screen finds an order that belongs to this driver and has the given status.
        StubServer.order(id).put("driver", AppFixture.ID);
        StubServer.order(id).put("status", status);
        AppFixture.signedIn(id, tipe, status);
        // setup() runs create, start and resume, and Main reads the stored order to choose its
        // route.
        Robolectric.buildActivity(Main.class).setup();
        OrderOnProcess screen = AppFixture.next(OrderOnProcess.class);
        // The overlay turning GONE is the sign that the first server round trip has ended and the
        // views are filled.
        settle(screen.loadingLayout);
        return screen;
    }

    private static void settle(View loading) {
        // Polls through AppFixture.waitFor until the view reports GONE, so every caller blocks
        // until the pending load has finished.
        AppFixture.waitFor(() -> loading.getVisibility() == View.GONE);
    }

    private static void answerDialog(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
        // Idling afterwards lets the callbacks posted by the click run before the caller asserts.
        AppFixture.idle();
    }

    private static Intent started() {
        // A one-element array is used because the lambda cannot assign a local variable.
        Intent[] intent = new Intent[1];
        // Each poll takes one intent off the queue, so every call consumes the intent it returns
        // and the next call sees the one after it.
        AppFixture.waitFor(() -> (intent[0] = shadowOf(AppFixture.app()).getNextStartedActivity()) != null);
        return intent[0];
    }

    private static void assertStarted(Class<?> screen) {
        // Only the target class name is compared; extras and flags are ignored here.
        assertEquals(screen.getName(), started().getComponent().getClassName());
    }

    private static String[] stored(boolean order) {
        // The database is opened and closed on each read, so every call sees the rows as they
        // stand at that moment.
        DriverDatabase db = new DriverDatabase(AppFixture.app());
        db.openDatabase();
        // With true this returns the active-order row, where index 0 is the order id ("0" once
        // cleared) and index 2 the status; with false it returns the driver row.
        String[] row = order ? db.getActiveOrder() : db.getDriverData();
        db.close();
        return row;
    }

    private static String e6(double degrees) {
        // Uses the same integer encoding the app writes to the tracker: degrees times one million,
        // truncated toward zero by the cast, so 0.5 becomes "500000".
        return String.valueOf((int) (degrees * 1E6));
    }

    @Test
    public void orderRunsFromPickupToDestinationToInvoice() {
        // Type "1" and status "1" place the driver on the way to the pickup, so the "next" label
        // and the from-navigation button are expected.
        OrderOnProcess screen = open("101", "1", "1");
        assertEquals(": Ani Wijaya", screen.customerNameText.getText().toString());
        assertEquals(": Rp. 18.000", screen.priceText.getText().toString());
        assertEquals("Pantai Sanur, Denpasar", screen.toText.getText().toString());
        assertEquals("Di depan minimarket", screen.noteText.getText().toString());
        assertEquals(screen.getString(R.string.OrderOnProcessBTNext), screen.doneButton.getText().toString());
        assertEquals(View.VISIBLE, screen.navFromButton.getVisibility());
        assertEquals(3, screen.map.getMarkers().size());

        // each fix moves the driver; while heading to the pickup the blue route runs there
        AppFixture.fix(-8.665, 115.215);
        // A fix starts a new route load behind the overlay, so the test waits again before it
        // reads the map.
        settle(screen.loadingLayout);
        assertEquals(new LatLng(-8.665, 115.215), screen.driverMarker.getPosition());
        // Exactly one polyline shows that the route is replaced, not stacked, on each fix.
        assertEquals(1, screen.map.getPolylines().size());
        assertEquals(BLUE, screen.map.getPolylines().get(0).getColor());
        // a refresh redraws the markers on a cleared map; the next fix draws the route again
        screen.findViewById(R.id.BTRefresh).performClick();
        // The refresh clears the map: markers come back at once, but the polyline only returns
        // with the next fix at 111.
        settle(screen.loadingLayout);
        AppFixture.fix(-8.664, 115.215);
        settle(screen.loadingLayout);
        assertEquals(3, screen.map.getMarkers().size());
        assertEquals(1, screen.map.getPolylines().size());

        // "next": picked up; the buttons change and the orange route to the destination replaces the blue one
        screen.doneButton.performClick();
        // The step advances only after the confirmation dialog's positive button.
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        settle(screen.loadingLayout);
        assertEquals("2", StubServer.order("101").get("status"));
        // The stored row follows the server, and both now hold status "2".
        assertEquals("2", stored(true)[2]);
        assertEquals(screen.getString(R.string.OrderOnProcessBTDone), screen.doneButton.getText().toString());
        assertEquals(View.GONE, screen.navFromButton.getVisibility());
        assertEquals(View.VISIBLE, screen.navToButton.getVisibility());
        AppFixture.fix(-8.662, 115.214);
        settle(screen.loadingLayout);
        // Still one polyline after the change, so the blue route has been removed and replaced by
        // the orange one.
        assertEquals(1, screen.map.getPolylines().size());
        assertEquals(ORANGE, screen.map.getPolylines().get(0).getColor());

        // "done": completed, the stored order cleared, Invoice of this order
        screen.doneButton.performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        // The order ends with status "7" on the server, the local order id back at "0", and
        // Invoice opened with this order's id in "id_transaction".
        Intent invoice = started();
        assertEquals(Invoice.class.getName(), invoice.getComponent().getClassName());
        assertEquals("101", invoice.getStringExtra("id_transaction"));
        assertEquals("7", StubServer.order("101").get("status"));
        assertEquals("0", stored(true)[0]);
    }

    @Test
    public void trackingAndLocationServiceRunWithTheOrderAndStopWhenItIsCancelled() {
        OrderOnProcess screen = open("102", "2", "1");
        // The tracker node is named "trk" plus the order id, and it already holds the fixture's
        // starting latitude once the screen has loaded.
        assertEquals(e6(AppFixture.LAT), FirebaseDatabase.valueAt("RealTimeTracker/trk102/latitude"));

        // the position of the latest fix is pushed every 10 s
        AppFixture.fix(-8.66, 115.22);
        // Advancing the main looper by 10 s fires the periodic push of the latest fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(e6(-8.66), FirebaseDatabase.valueAt("RealTimeTracker/trk102/latitude"));
        assertEquals(e6(115.22), FirebaseDatabase.valueAt("RealTimeTracker/trk102/longitude"));

        // HelperUpdateLocation, started with the order, posts the driver's position
        Intent service = shadowOf(AppFixture.app()).getNextStartedService();
        // Robolectric records the start request but does not run the service, so the test builds
        // the service itself from the recorded intent.
        assertEquals(HelperUpdateLocation.class.getName(), service.getComponent().getClassName());
        ServiceController<HelperUpdateLocation> helper = Robolectric.buildService(HelperUpdateLocation.class, service).create();
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(AppFixture.app(), HelperUpdateLocation.class);
        // The shadow ActivityManager is made to list HelperUpdateLocation as running before the
        // service's command is started.
        shadowOf((ActivityManager) AppFixture.app().getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        try {
            AppFixture.fix(-8.661, 115.221);
            helper.startCommand(0, 1);
            // The test waits until StubServer has recorded a request under this command key, then
            // checks the posted latitude in e6 form.
            AppFixture.waitFor(() -> StubServer.lastRequest("flsgdh45hcnvhj") != null);
            assertEquals(e6(-8.661), StubServer.lastRequest("flsgdh45hcnvhj").get("latitude"));

            // cancel asks first; then the order is cancelled, tracking removed, the service stopped, Home
            screen.findViewById(R.id.IBCancel).performClick();
            // Cancelling also goes through a confirmation dialog; afterwards the server status is
            // "8", the local order is cleared, the tracker node is removed and the service is
            // stopped.
            answerDialog(AlertDialog.BUTTON_POSITIVE);
            assertStarted(Home.class);
            assertEquals("Order dibatalkan", ShadowToast.getTextOfLatestToast());
            assertEquals("8", StubServer.order("102").get("status"));
            assertEquals("0", stored(true)[0]);
            assertNull(FirebaseDatabase.valueAt("RealTimeTracker/trk102"));
            assertEquals(HelperUpdateLocation.class.getName(), shadowOf(AppFixture.app()).getNextStoppedService().getComponent().getClassName());
        } finally {
            // Destroyed in finally, so the service is torn down even when an assertion above
            // fails.
            helper.destroy();
        }
    }

    @Test
    public void leavingACancelledOrderKeepsOtherDriversTracking() {
        StubServer.order("102").put("driver", AppFixture.ID);
        StubServer.order("102").put("status", "1");
        AppFixture.signedIn("102", "2", "1");
        // The screen is built directly rather than through Main, so the test holds a controller
        // and can drive the rest of the lifecycle.
        ActivityController<OrderOnProcess> controller = Robolectric.buildActivity(OrderOnProcess.class).setup();
        settle(controller.get().loadingLayout);
        // A tracker for a different order id is written straight into the repository, so the test
        // can check that leaving this order does not remove it.
        FirebaseDatabase.getInstance().repo.set(new Path("RealTimeTracker/trk900/latitude"), e6(-8.66));
        controller.get().findViewById(R.id.IBCancel).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertStarted(Home.class);
        // Running pause, stop and destroy makes sure any cleanup done on teardown has also run
        // before the other tracker is checked.
        controller.pause().stop().destroy();
        assertEquals(e6(-8.66), FirebaseDatabase.valueAt("RealTimeTracker/trk900/latitude"));
    }

    @Test
    public void customerIsCalledOrMessagedAndNavigationAndDetailsOpen() throws Exception {
        OrderOnProcess screen = open("101", "1", "1");
        screen.findViewById(R.id.BTTelp).performClick();
        Intent call = started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // A call starts at once with ACTION_CALL, with no dial screen in between.
        assertEquals("tel:081311112222", call.getDataString());

        // message: item 0 is SMS; WhatsApp falls back to SMS unless installed, then gets the +62 number
        screen.findViewById(R.id.BTSMS).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 1 sends the number in +62 form, dropping the leading 0: 081311112222 becomes
        // +6281311112222. Without the package installed at 210 it still opens SMS.
        assertEquals("081311112222", started().getStringExtra("address"));
        screen.findViewById(R.id.BTSMS).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("+6281311112222", started().getStringExtra("address"));
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(screen.getPackageManager()).installPackage(whatsApp);
        screen.findViewById(R.id.BTSMS).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Once that package is installed, the same item opens a web send link with the +62 number
        // instead of SMS.
        assertEquals("https://api.whatsapp.com/send?phone=+6281311112222", started().getDataString());

        screen.navFromButton.performClick();
        // The from-navigation button builds a navigation URI from the order's from-point
        // coordinates.
        assertEquals("google.navigation:q=-8.662,115.214", started().getDataString());

        View details = screen.findViewById(R.id.SCDetail);
        // The button toggles the detail scroll view and switches its label between the open and
        // close texts.
        screen.detailButton.performClick();
        assertEquals(View.VISIBLE, details.getVisibility());
        assertEquals(screen.getString(R.string.OrderOnProcessCloseDetail), screen.detailButton.getText().toString());
        screen.detailButton.performClick();
        assertEquals(View.GONE, details.getVisibility());
    }

    @Test
    public void detailTableFollowsTheServiceType() {
        // Each call to open launches a new Main and a new screen; the type decides the HTML table
        // loaded into the WebView.
        OrderOnProcess courier = open("103", "3", "1");
        String html = shadowOf(courier.contentWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Dokumen kontrak") && html.contains("Made Arta") && html.contains("href='tel:+6281355556666'"));
        // A tel: link inside the table is intercepted by the WebViewClient and turned into an
        // ACTION_DIAL intent, which opens the dialler without calling.
        shadowOf(courier.contentWebView).getWebViewClient().shouldOverrideUrlLoading(courier.contentWebView, "tel:+6281355556666");
        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+6281355556666", dial.getDataString());

        OrderOnProcess food = open("104", "4", "1");
        html = shadowOf(food.contentWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Nasi Ayam") && html.contains("<b>Rp. 60.000</b>") && html.contains("fee merchant sebesar <b>Rp. 3.000</b>"));
        // The food type shows the detail layout, while the ride type at 241 hides it.
        assertEquals(View.VISIBLE, food.detailLayout.getVisibility());

        assertEquals(View.GONE, open("101", "1", "1").detailLayout.getVisibility());
    }

    @Test
    public void screenLeavesWhenTheOrderEndsElsewhereOrTheSessionIsGone() {
        // res_code 0 with a status (order closed on the server): refresh clears it and goes Home
        OrderOnProcess screen = open("102", "2", "1");
        // The order is closed on the server behind the screen's back, and the next refresh notices
        // it.
        StubServer.order("102").put("status", "8");
        screen.findViewById(R.id.BTRefresh).performClick();
        assertStarted(Home.class);
        assertEquals("Order sudah dibatalkan", ShadowToast.getTextOfLatestToast());
        assertEquals("0", stored(true)[0]);

        // res_code 9 (session gone), here on cancel: order and session cleared, SignIn
        screen = open("103", "3", "1");
        // Changing the stored token on the server ends the session, and the next call to the
        // server is answered as a lost session.
        StubServer.driver(AppFixture.ID).put("token", "other");
        screen.findViewById(R.id.IBCancel).performClick();
        answerDialog(AlertDialog.BUTTON_POSITIVE);
        assertStarted(SignIn.class);
        assertEquals("0", stored(true)[0]);
        // Both rows go back to "0": the active order and the driver's session.
        assertEquals("0", stored(false)[0]);
    }

    private static DetailOrder detail(String id) {
        // DetailOrder reads the order id from the "id_transaction" extra.
        Intent intent = new Intent(AppFixture.app(), DetailOrder.class).putExtra("id_transaction", id);
        DetailOrder screen = Robolectric.buildActivity(DetailOrder.class, intent).setup().get();
        settle(screen.loadingDialog);
        return screen;
    }

    @Test
    public void detailOrderShowsAPastOrderWithItsMarkers() {
        // A driver with no active order is stored, since DetailOrder needs a session but no
        // running order.
        AppFixture.signedIn(null, null, null);
        DetailOrder screen = detail("91");
        assertEquals(": Gede Wira", screen.userNameView.getText().toString());
        assertEquals(": Rp. 10.000", screen.priceView.getText().toString());
        assertEquals("Jl. Mahendradatta 18", screen.toView.getText().toString());
        String html = shadowOf(screen.contentWebView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Bakso urat") && html.contains("<b>Rp. 45.000</b>") && html.contains("<b>Rp. 2.000</b>"));
        // Two markers are drawn, at the order's from and to points, in that order.
        assertEquals(2, screen.map.getMarkers().size());
        assertEquals(new LatLng(-8.65, 115.195), screen.map.getMarkers().get(0).getPosition());
        assertEquals(new LatLng(-8.645, 115.185), screen.map.getMarkers().get(1).getPosition());
    }

    @Test
    public void detailOrderClosesOnAForeignOrderAndSignsOutWhenTheSessionIsGone() {
        AppFixture.signedIn(null, null, null);
        // An order that does not belong to this driver closes the screen and shows a not-found
        // toast.
        assertTrue(detail("101").isFinishing());
        assertEquals("Order tidak ditemukan", ShadowToast.getTextOfLatestToast());

        DetailOrder ride = detail("90");
        // For a ride the detail table stays hidden; a refresh after the token change then signs
        // the driver out.
        assertEquals(View.GONE, ride.detailLayout.getVisibility());
        StubServer.driver(AppFixture.ID).put("token", "other");
        ride.findViewById(R.id.BTRefresh).performClick();
        assertStarted(SignIn.class);
        assertEquals("0", stored(false)[0]);
    }
}
