/*
 * Robolectric tests for the path from a push message into the new-order screens. HelperFCM
 * receives a data message, posts notification 9001 and may start PopupNewOrder. The popup either
 * accepts the order against the stub server and stores it locally, or skips or rejects it.
 * GetNewOrder, ListNewOrder and HeatMapOrder are driven the same way: each test waits through
 * AppFixture.waitFor for server replies, then checks the next started activity, the stub server's
 * orders and last requests, and the local DriverDatabase rows read by stored. Timeouts are checked
 * by advancing the main looper's clock, and an active order stored by signedIn makes every
 * new-order screen hand over to OrderOnProcess.
 */
package com.lordedor.bangojekdriver;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.listeners.DriverDatabase;
import com.google.firebase.messaging.RemoteMessage;
import stubserver.StubServer;

/** Jobs J11-J15: push messages, the incoming-order popup, the order screen, the new-order list and the heat map. */
@RunWith(RobolectricTestRunner.class)
public class NewOrderJobsTest {
    /** A push token that passes HelperFCM's check ("28739" at characters 1-5). */
    static final String PUSH_TOKEN = "x28739a1b2c3";

    @Before
    public void setUp() {
        AppFixture.setUp();
        AppFixture.signedIn(null, null, null);
        // Robolectric has no audio decoder: the tone resource is announced as a one-minute sound.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /**
     * Builds a data-only RemoteMessage with the four keys HelperFCM reads and hands it straight to
     * a service instance made by setupService, without Firebase. The idle call then runs whatever
     * the handler posted, so the notification and any started activity are visible when push
     * returns.
     */
    static void push(String token, String status, String tipe, String id) {
        Map<String, String> data = new HashMap<>();
        data.put("token_fcm", token);
        data.put("status_transaction", status);
        data.put("tipe_transaction", tipe);
        data.put("id_transaction", id);
        Robolectric.setupService(HelperFCM.class).onMessageReceived(new RemoteMessage(data));
        AppFixture.idle();
    }

    /**
     * Notification id 9001 is the one HelperFCM posts under. The result is null when nothing was
     * posted, which the ignored-push test asserts.
     */
    static Notification notification() {
        return shadowOf((NotificationManager) AppFixture.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(9001);
    }

    /**
     * Reads the intent saved in the PendingIntent, showing where a tap would go without firing it.
     */
    static Intent tapOf(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * true reads the active order row, whose first two fields are the transaction id and type, and
     * false reads the driver row. A cleared row has "0" as its first field.
     */
    static String[] stored(boolean order) {
        DriverDatabase db = new DriverDatabase(AppFixture.app());
        db.openDatabase();
        String[] row = order ? db.getActiveOrder() : db.getDriverData();
        db.close();
        return row;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Pushes a new order (status 0) and waits until the price carries the ": Rp." prefix, which
     * marks that the order details have arrived from the stub server.
     */
    static PopupNewOrder popupFor(String tipe, String id) {
        push(PUSH_TOKEN, "0", tipe, id);
        PopupNewOrder popup = AppFixture.next(PopupNewOrder.class);
        AppFixture.waitFor(() -> text(popup.TVPrice).startsWith(": Rp."));
        return popup;
    }

    /**
     * Consumes the next started activity and checks its class, so a later call checks the start
     * after it.
     */
    static void started(Class<?> screen) {
        Intent[] next = new Intent[1];
        AppFixture.waitFor(() -> (next[0] = shadowOf(AppFixture.app()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
    }

    /**
     * Clicks the positive or negative button of the latest alert dialog, then idles so any request
     * or finish the click posted runs before the caller asserts.
     */
    static void confirm(boolean yes) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        AppFixture.idle();
    }

    // ---- J11 push messages ----

    @Test
    public void newOrderPushNotifiesAndOpensPopup() {
        // A status 0 push does two things: it posts a notification whose tap opens GetNewOrder
        // with act_from 0, and it starts the popup directly.
        push(PUSH_TOKEN, "0", "1", "101");
        Notification n = notification();
        assertEquals("Order Baru", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(R.mipmap.ic_launcher, n.getSmallIcon().getResId());
        Intent tap = tapOf(n);
        assertEquals(GetNewOrder.class.getName(), tap.getComponent().getClassName());
        assertEquals("101", tap.getStringExtra("id_transaction"));
        assertEquals("1", tap.getStringExtra("tipe_transaction"));
        // act_from 0 marks an open from the notification. An order opened from ListNewOrder
        // carries 1 instead, as listShowsNearbyOrdersAndOpensOne checks.
        assertEquals(0, tap.getIntExtra("act_from", -1));
        PopupNewOrder popup = AppFixture.next(PopupNewOrder.class);
        assertEquals("101", popup.id_transaction);
    }

    @Test
    public void cancelPushClearsOrderAndLeavesOrderOnProcess() {
        // Order 101 is assigned to this driver with status 1 on the server and is also stored
        // locally, so OrderOnProcess loads it as running.
        StubServer.order("101").put("driver", AppFixture.ID);
        StubServer.order("101").put("status", "1");
        AppFixture.signedIn("101", "1", "1");
        OrderOnProcess screen = Robolectric.buildActivity(OrderOnProcess.class).setup().get();
        AppFixture.waitFor(() -> screen.loadingLayout.getVisibility() == View.GONE);
        while (shadowOf(AppFixture.app()).getNextStartedActivity() != null) ;
        // A status 9 push clears the stored active order, posts a text naming the order with a tap
        // into OrderOnProcess, finishes the open screen and starts Home.
        push(PUSH_TOKEN, "9", "1", "101");
        assertEquals("0", stored(true)[0]);
        assertEquals("Order #101 dibatalkan oleh pelanggan.", notification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(OrderOnProcess.class.getName(), tapOf(notification()).getComponent().getClassName());
        assertTrue(screen.isFinishing());
        started(Home.class);
    }

    @Test
    public void reviewPushOpensHistoryAndForeignPushesAreIgnored() {
        // Neither token carries "28739" at characters 1-5. The second ends after "2873", so no
        // notification is posted and no screen starts.
        for (String token : new String[]{"x12345abc", "x2873"}) push(token, "0", "1", "101");
        assertNull(notification());
        assertNull(shadowOf(AppFixture.app()).getNextStartedActivity());
        // A status 10 push posts a notification that opens History, but starts no screen by
        // itself.
        push(PUSH_TOKEN, "10", "1", "90");
        assertEquals(History.class.getName(), tapOf(notification()).getComponent().getClassName());
        assertNull(shadowOf(AppFixture.app()).getNextStartedActivity());
    }

    // ---- J12 incoming-order popup ----

    @Test
    public void popupShowsOrderWithAlertAndAccepts() {
        PopupNewOrder popup = popupFor("1", "101");
        assertEquals("Ojek #101", text(popup.TVTitle));
        assertEquals(": Ani Wijaya", text(popup.TVNama));
        assertEquals(": Rp. 18.000", text(popup.TVPrice));
        assertEquals("Jl. Gatot Subroto Barat 12, Denpasar", text(popup.TVFrom));
        assertEquals("Di depan minimarket", text(popup.TVNote));
        // The items panel DO stays hidden for this order. orderOpenedWithoutItsTypeShowsItsItems
        // shows it when the type is empty.
        assertEquals(View.GONE, popup.DO.getVisibility());
        assertTrue(popup.mp.isPlaying());
        Vibrator vibrator = (Vibrator) AppFixture.app().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibration pattern is no delay, 1000 ms on, 1000 ms off.
        assertArrayEquals(new long[]{0, 1000, 1000}, shadowOf(vibrator).getPattern());

        // Accepting releases the player (mp becomes null) and cancels vibration. It sets the
        // order's server status to 1 and stores id, type and "1" locally before OrderOnProcess
        // starts.
        popup.findViewById(R.id.BTTerima).performClick();
        started(OrderOnProcess.class);
        assertNull(popup.mp);
        assertTrue(shadowOf(vibrator).isCancelled());
        assertEquals("1", StubServer.order("101").get("status"));
        assertArrayEquals(new String[]{"101", "1", "1"}, stored(true));
        assertTrue(popup.isFinishing());
    }

    @Test
    public void nonPriorityPopupRefreshesSkipsAndClosesAfter20Seconds() {
        PopupNewOrder popup = popupFor("1", "101");
        // On a non-priority order the button reads LEWATI and closes the popup without a dialog.
        assertEquals("LEWATI", text(popup.BTTolak));
        // The header refresh reloads the order; it does not accept it.
        popup.findViewById(R.id.inc_header).findViewById(R.id.BTRefresh).performClick();
        AppFixture.waitFor(() -> popup.DialogLoading.getVisibility() == View.GONE);
        // The refresh leaves the server status at 0, so it did not accept the order.
        assertEquals("0", StubServer.order("101").get("status"));
        // The popup is still open after 19 seconds. Two more seconds, 21 in all, pass the
        // 20-second limit and it finishes by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertFalse(popup.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(popup.isFinishing());

        // Skipping order 102 finishes the popup at once and releases the player. It sends no
        // request under the name that the confirmed rejection in
        // priorityPopupStaysUntilRejectIsConfirmed reaches.
        PopupNewOrder second = popupFor("2", "102");
        second.BTTolak.performClick();
        assertTrue(second.isFinishing());
        assertNull(second.mp);
        assertNull(StubServer.lastRequest("lakmcnb546dfge"));
    }

    @Test
    public void priorityPopupStaysUntilRejectIsConfirmed() {
        // The type 4 order 104 is a priority order: the name carries "(PRIORITAS)", the button
        // reads TOLAK and the items HTML is loaded into the web view.
        PopupNewOrder popup = popupFor("4", "104");
        assertEquals("Pesan Makanan #104", text(popup.TVTitle));
        assertEquals(": Komang Ayu (PRIORITAS)", text(popup.TVNama));
        assertEquals("TOLAK", text(popup.BTTolak));
        assertTrue(shadowOf(popup.WVKonten).getLastLoadDataWithBaseURL().data.contains("Nasi Ayam"));
        // Neither the back press nor 25 seconds of clock closes a priority popup, so it has no
        // 20-second timeout.
        popup.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
        assertFalse(popup.isFinishing());

        popup.BTTolak.performClick();
        // Declining the dialog sends nothing. Confirming it rejects the order on the server, shows
        // a toast and adds this driver to the order's rejected_by list.
        confirm(false);
        assertNull(StubServer.lastRequest("lakmcnb546dfge"));
        popup.BTTolak.performClick();
        confirm(true);
        AppFixture.waitFor(popup::isFinishing);
        assertEquals("Order ditolak", ShadowToast.getTextOfLatestToast());
        assertTrue(((List<?>) StubServer.order("104").get("rejected_by")).contains(AppFixture.ID));
    }

    @Test
    public void secondPushWhileOpenReloadsThePopup() {
        push(PUSH_TOKEN, "0", "1", "101");
        Intent first = shadowOf(AppFixture.app()).getNextStartedActivity();
        // The controller is built by hand from the first push's intent, so the same activity
        // instance can then receive the second push through newIntent.
        ActivityController<PopupNewOrder> controller = Robolectric.buildActivity(PopupNewOrder.class, first).setup();
        AppFixture.waitFor(() -> text(controller.get().TVPrice).startsWith(": Rp."));
        push(PUSH_TOKEN, "0", "3", "103");
        Intent second = shadowOf(AppFixture.app()).getNextStartedActivity();
        // Android relaunches a recreated activity with the intent it holds (setIntent in onNewIntent);
        // Robolectric's recreate attaches the controller's intent, so it is given the same one.
        ReflectionHelpers.setField(controller, "intent", second);
        controller.newIntent(second);
        AppFixture.waitFor(() -> text(controller.get().TVNama).equals(": Sari Dewi"));
        assertEquals("Kurir #103", text(controller.get().TVTitle));
    }

    @Test
    public void takenOrderClosesAndStaleSessionSignsOut() {
        // Order 101 is already taken by driver 2, so the popup closes itself with a toast.
        StubServer.order("101").put("status", "1");
        StubServer.order("101").put("driver", "2");
        push(PUSH_TOKEN, "0", "1", "101");
        PopupNewOrder popup = AppFixture.next(PopupNewOrder.class);
        AppFixture.waitFor(popup::isFinishing);
        assertEquals("Order sudah tidak tersedia", ShadowToast.getTextOfLatestToast());

        // Replacing the driver's token on the server makes the stored token stale. GetNewOrder and
        // then ListNewOrder each clear the driver row and start SignIn. signedIn between them
        // stores a session again for ListNewOrder to clear, while the server token stays replaced.
        StubServer.driver(AppFixture.ID).put("token", "replaced");
        Intent open = new Intent(AppFixture.app(), GetNewOrder.class).putExtra("id_transaction", "102").putExtra("tipe_transaction", "2");
        Robolectric.buildActivity(GetNewOrder.class, open).setup();
        started(SignIn.class);
        assertEquals("0", stored(false)[0]);
        AppFixture.signedIn(null, null, null);
        Robolectric.buildActivity(ListNewOrder.class).setup();
        started(SignIn.class);
        assertEquals("0", stored(false)[0]);
    }

    @Test
    public void activeOrderTakesOverEveryNewOrderScreen() {
        // With order 101 stored as active, the popup finishes at once, and both GetNewOrder and
        // ListNewOrder start OrderOnProcess.
        AppFixture.signedIn("101", "1", "1");
        push(PUSH_TOKEN, "0", "2", "102");
        PopupNewOrder popup = AppFixture.next(PopupNewOrder.class);
        assertTrue(popup.isFinishing());
        Robolectric.buildActivity(GetNewOrder.class, tapOf(notification())).setup();
        started(OrderOnProcess.class);
        Robolectric.buildActivity(ListNewOrder.class).setup();
        started(OrderOnProcess.class);
    }

    // ---- J13 order screen ----

    @Test
    public void orderFromNotificationIsAccepted() {
        push(PUSH_TOKEN, "0", "5", "105");
        // The directly started popup is consumed, so the order screen is opened from the
        // notification's tap intent instead.
        shadowOf(AppFixture.app()).getNextStartedActivity();
        GetNewOrder order = Robolectric.buildActivity(GetNewOrder.class, tapOf(notification())).setup().get();
        AppFixture.waitFor(() -> text(order.priceView).startsWith(": Rp."));
        assertEquals("Belanja #105", text(order.titleView));
        assertEquals(": Rp. 20.000", text(order.priceView));
        assertTrue(shadowOf(order.webContent).getLastLoadDataWithBaseURL().data.contains("Minyak goreng"));
        order.findViewById(R.id.BTTerima).performClick();
        started(OrderOnProcess.class);
        // Accepting stores id 105, type 5 and "1" locally, and the server records this driver on
        // the order.
        assertArrayEquals(new String[]{"105", "5", "1"}, stored(true));
        assertEquals(AppFixture.ID, StubServer.order("105").get("driver"));
    }

    @Test
    public void orderOpenedWithoutItsTypeShowsItsItems() {
        // The intent has no tipe_transaction extra, yet the items panel still shows. The popup
        // does the same for order 104 pushed with an empty type.
        Intent open = new Intent(AppFixture.app(), GetNewOrder.class).putExtra("id_transaction", "105");
        GetNewOrder order = Robolectric.buildActivity(GetNewOrder.class, open).setup().get();
        AppFixture.waitFor(() -> text(order.priceView).startsWith(": Rp."));
        assertEquals(View.VISIBLE, order.detailLayout.getVisibility());
        assertEquals(View.VISIBLE, popupFor("", "104").DO.getVisibility());
    }

    @Test
    public void acceptWithAnotherActiveOrderOpensThatOrder() {
        // Order 101 is active on the server for this driver with status 2, although nothing is
        // stored locally. Accepting 102 therefore opens OrderOnProcess and leaves 102 at status 0.
        StubServer.order("101").put("driver", AppFixture.ID);
        StubServer.order("101").put("status", "2");
        Intent open = new Intent(AppFixture.app(), GetNewOrder.class).putExtra("id_transaction", "102").putExtra("tipe_transaction", "2");
        GetNewOrder order = Robolectric.buildActivity(GetNewOrder.class, open).setup().get();
        AppFixture.waitFor(() -> text(order.priceView).startsWith(": Rp."));
        order.findViewById(R.id.BTTerima).performClick();
        started(OrderOnProcess.class);
        assertEquals("0", StubServer.order("102").get("status"));
        assertTrue(order.isFinishing());
    }

    // ---- J14 new-order list, with J13's way back to it ----

    @Test
    public void listShowsNearbyOrdersAndOpensOne() {
        // Five nearby orders surround the default fix. Row 3 is the priority order 104, so its
        // priority icon shows, while row 0's is INVISIBLE and keeps its space in the layout.
        ListNewOrder list = Robolectric.buildActivity(ListNewOrder.class).setup().get();
        AppFixture.waitFor(() -> list.listOrder.getAdapter() != null);
        assertEquals(5, list.listOrder.getAdapter().getCount());
        View row = list.listOrder.getAdapter().getView(3, null, list.listOrder);
        assertEquals("104", list.orders[3].id);
        assertEquals(View.VISIBLE, row.findViewById(R.id.IVPrioritas).getVisibility());
        assertEquals("Rp.12.000", text(row.findViewById(R.id.TVPrice)));
        assertEquals("2024-06-03 08:20:00", text(row.findViewById(R.id.TVTanggal)));
        assertEquals(View.INVISIBLE, list.listOrder.getAdapter().getView(0, null, list.listOrder).findViewById(R.id.IVPrioritas).getVisibility());

        // Opening a row finishes the list and starts GetNewOrder with activityFrom 1. The test
        // waits for subscriptionStatus 1 before pressing back.
        list.listOrder.performItemClick(row, 3, 3);
        assertTrue(list.isFinishing());
        GetNewOrder order = AppFixture.next(GetNewOrder.class);
        assertEquals(1, (int) order.activityFrom);
        AppFixture.waitFor(() -> order.subscriptionStatus == 1);
        // A priority order asks before it is rejected, and the rejection returns to the list.
        order.onBackPressed();
        confirm(false);
        assertFalse(order.isFinishing());
        order.rejectButton.performClick();
        confirm(true);
        AppFixture.waitFor(order::isFinishing);
        // Because activityFrom is 1, the confirmed rejection starts ListNewOrder again rather than
        // only closing.
        started(ListNewOrder.class);
        assertTrue(((List<?>) StubServer.order("104").get("rejected_by")).contains(AppFixture.ID));
    }

    @Test
    public void listWithoutNearbyOrdersSaysSoAndSkipReturnsToIt() {
        // With act_from 1 on a non-priority order, LEWATI finishes the screen at once and starts
        // ListNewOrder.
        Intent open = new Intent(AppFixture.app(), GetNewOrder.class).putExtra("id_transaction", "101")
                .putExtra("tipe_transaction", "1").putExtra("act_from", 1);
        GetNewOrder order = Robolectric.buildActivity(GetNewOrder.class, open).setup().get();
        AppFixture.waitFor(() -> text(order.priceView).startsWith(": Rp."));
        assertEquals("LEWATI", text(order.rejectButton));
        order.rejectButton.performClick();
        assertTrue(order.isFinishing());
        started(ListNewOrder.class);

        // With the fix moved to these coordinates, no stub order is nearby, so the list shows a
        // toast and never sets an adapter.
        AppFixture.fix(-7.25, 112.75);
        ListNewOrder list = Robolectric.buildActivity(ListNewOrder.class).setup().get();
        AppFixture.waitFor(() -> list.dialogLoading.getVisibility() == View.GONE && ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Belum ada order baru di sekitar anda.", ShadowToast.getTextOfLatestToast());
        assertNull(list.listOrder.getAdapter());
    }

    @Test
    public void listAndHeatMapWithoutLastFixWaitForTheNextOne() {
        LocationManager manager = (LocationManager) AppFixture.app().getSystemService(Context.LOCATION_SERVICE);
        // Clearing every provider's last known location makes both screens wait for a live update.
        // AppFixture.fix below delivers one, and both then load.
        for (String provider : manager.getAllProviders()) shadowOf(manager).setLastKnownLocation(provider, null);
        ListNewOrder list = Robolectric.buildActivity(ListNewOrder.class).setup().get();
        HeatMapOrder heat = Robolectric.buildActivity(HeatMapOrder.class).setup().get();
        AppFixture.idle();
        assertNull(list.listOrder.getAdapter());
        assertTrue(heat.map.getMarkers().isEmpty());
        AppFixture.fix(AppFixture.LAT, AppFixture.LNG);
        AppFixture.waitFor(() -> list.listOrder.getAdapter() != null && heat.map.getMarkers().size() == 4);
        assertEquals(5, list.listOrder.getAdapter().getCount());
        assertEquals(AppFixture.LAT, heat.map.getCameraTarget().latitude, 1e-6);
    }

    // ---- J15 heat map ----

    @Test
    public void heatMapCentresOnDriverAndMarksHotSpots() {
        // map can be null until the map is ready, hence the null check in the wait.
        HeatMapOrder heat = Robolectric.buildActivity(HeatMapOrder.class).setup().get();
        AppFixture.waitFor(() -> heat.map != null && heat.map.getMarkers().size() == 4);
        assertEquals(AppFixture.LAT, heat.map.getCameraTarget().latitude, 1e-6);
        assertEquals(AppFixture.LNG, heat.map.getCameraTarget().longitude, 1e-6);
        assertEquals(14f, heat.map.getCameraZoom(), 0f);
        assertEquals(R.mipmap.marker_near_user, heat.map.getMarkers().get(0).getIcon().getResourceId());
        // The latitude is sent as degrees times 1E6, truncated by the int cast. For example, 1.5
        // becomes 1500000.
        assertEquals(String.valueOf((int) (AppFixture.LAT * 1E6)), StubServer.lastRequest("updftcre46gsft").get("latitude"));

        // The earlier request map is kept so the wait can spot a new request by identity. After
        // the refresh the map again holds four markers.
        Map<String, Object> first = StubServer.lastRequest("updftcre46gsft");
        heat.findViewById(R.id.inc_header).findViewById(R.id.BTRefresh).performClick();
        AppFixture.waitFor(() -> StubServer.lastRequest("updftcre46gsft") != first && heat.loadingLayout.getVisibility() == View.GONE);
        assertEquals(4, heat.map.getMarkers().size());
        heat.findViewById(R.id.inc_header).findViewById(R.id.BTBack).performClick();
        assertTrue(heat.isFinishing());
    }

    @Test
    public void heatMapStopsListeningWhenLeft() {
        // The controller is kept so the activity can be driven through pause, stop and destroy.
        // After that, its location listener is no longer registered with the LocationManager.
        ActivityController<HeatMapOrder> controller = Robolectric.buildActivity(HeatMapOrder.class).setup();
        HeatMapOrder heat = controller.get();
        AppFixture.waitFor(() -> heat.map.getMarkers().size() == 4);
        LocationListener listener = heat.locationListener;
        LocationManager manager = (LocationManager) AppFixture.app().getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().contains(listener));
        heat.onBackPressed();
        controller.pause().stop().destroy();
        assertFalse(shadowOf(manager).getLocationUpdateListeners().contains(listener));
    }
}
