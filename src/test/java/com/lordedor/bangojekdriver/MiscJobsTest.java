/*
 * Robolectric tests for the invoice, history, wallet and about screens, each run against the stub
 * server with a driver signed in by setUp. Each test opens its screen through open and then uses
 * AppFixture.waitFor to wait for the asynchronous server reply to fill a view, set an adapter or
 * show a toast. It then asserts on view text, list rows or the next started activity. Some tests
 * change stub server state, such as an order's driver and status, a driver's token, or drivers
 * removed from orders, after setUp has run and before the screen opens. The driver helper reads
 * the locally stored driver row, so a sign-out shows as its first field reset to "0".
 */
package com.lordedor.bangojekdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import app.listeners.DriverDatabase;
import stubserver.StubServer;

/** Jobs J17 Invoice, J18 History, J20 Wallet, J21 About, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class MiscJobsTest {

    @Before
    public void setUp() {
        AppFixture.setUp();
        // Passing three nulls stores no running order. runningOrderOpensOrderOnProcess instead
        // passes ("101", "1", "1"), which makes History and Wallet hand over to OrderOnProcess.
        AppFixture.signedIn(null, null, null);
    }

    /**
     * setup() runs the activity through create, start and resume before returning it. The extra is
     * added only when an id is given, so History, Wallet and About open with a bare intent.
     */
    private static <T extends Activity> T open(Class<T> screen, String idTransaction) {
        Intent intent = new Intent(AppFixture.app(), screen);
        if (idTransaction != null) intent.putExtra("id_transaction", idTransaction);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * An empty result means the server reply has not filled the view yet, which is why the tests
     * wait until the length is above zero.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter directly for a row with no convertView, so assertions see a freshly built
     * row for that position without the ListView being laid out.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Opens, reads and closes the local driver database on every call, so each check sees what the
     * screen last wrote.
     */
    private static String[] driver() {
        DriverDatabase db = new DriverDatabase(AppFixture.app());
        db.openDatabase();
        String[] data = db.getDriverData();
        db.close();
        return data;
    }

    /**
     * Polls until an activity start is recorded and returns it. getNextStartedActivity consumes
     * the intent, so successive calls return successive starts and never the same one twice. The
     * one-element array lets the lambda pass out the intent it found.
     */
    private static Intent started() {
        Intent[] next = new Intent[1];
        AppFixture.waitFor(() -> (next[0] = shadowOf(AppFixture.app()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** J17: the invoice of a finished food order (as OrderOnProcess opens it), its detail, and back to Home. */
    @Test
    public void invoiceShowsTotalsOpensDetailAndGoesHome() {
        Invoice invoice = open(Invoice.class, "91");
        // The invoice fields fill only after the server reply arrives, so a non-empty total marks
        // that the reply has been applied.
        AppFixture.waitFor(() -> text(invoice, R.id.TVTotal).length() > 0);
        assertEquals("Kepada : Gede Wira", text(invoice, R.id.TVNama));
        assertEquals("Pesan Makanan", text(invoice, R.id.TVLayanan));
        assertTrue(text(invoice, R.id.TVDistance).endsWith(" Km"));
        assertEquals("Rp. 10.000", text(invoice, R.id.TVPrice));
        assertEquals("Rp. 45.000", text(invoice, R.id.TVHargaBarang));
        // The total is the delivery price plus the goods price: 10.000 + 45.000 = 55.000.
        assertEquals("Rp. 55.000", text(invoice, R.id.TVTotal));

        invoice.findViewById(R.id.TVLihatDetail).performClick();
        DetailOrder detail = AppFixture.next(DetailOrder.class);
        assertEquals("91", detail.transactionId);

        // The header's back button starts Home as well as finishing the invoice, so both are
        // checked.
        invoice.findViewById(R.id.inc_header).findViewById(R.id.BTBack).performClick();
        Intent home = started();
        assertEquals(Home.class.getName(), home.getComponent().getClassName());
        assertTrue(invoice.isFinishing());
    }

    /** Invoice branches: a ride carries no goods price; an order that is not the driver's is refused with the server's message. */
    @Test
    public void invoiceOfRideHasNoGoodsAndForeignOrderIsRefused() {
        Invoice ride = open(Invoice.class, "90");
        AppFixture.waitFor(() -> text(ride, R.id.TVTotal).length() > 0);
        assertEquals("Ojek", text(ride, R.id.TVLayanan));
        assertEquals("Rp. 0", text(ride, R.id.TVHargaBarang));
        // With goods at Rp. 0, the total equals the ride price alone.
        assertEquals("Rp. 30.000", text(ride, R.id.TVTotal));

        // Order 101 is not this driver's order, so the server's message is shown as a toast and
        // the total stays empty.
        Invoice foreign = open(Invoice.class, "101");
        AppFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Order tidak ditemukan", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(foreign, R.id.TVTotal));
    }

    /** J18: the finished orders with status, date, addresses, price and rating; a row opens DetailOrder; refresh reloads. */
    @Test
    public void historyListsFinishedOrdersAndOpensDetail() {
        History history = open(History.class, null);
        ListView list = history.findViewById(R.id.LIHistory);
        // The adapter is set only once a non-empty list reply arrives. historyWithoutOrdersSaysSo
        // relies on it staying null.
        AppFixture.waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());

        View cancelled = row(list, 0);
        assertEquals("Dibatalkan Pelanggan", ((TextView) cancelled.findViewById(R.id.TVStatus)).getText().toString());
        assertEquals("2024-06-02 19:30:00", ((TextView) cancelled.findViewById(R.id.TVTanggal)).getText().toString());
        // History formats prices without the space after "Rp." that Invoice uses.
        assertEquals("Rp.55.000", ((TextView) cancelled.findViewById(R.id.TVPrice)).getText().toString());
        // A cancelled order shows no rating bar, while the rated row below does.
        assertEquals(View.GONE, cancelled.findViewById(R.id.RBReview).getVisibility());
        View rated = row(list, 1);
        assertEquals("Selesai", ((TextView) rated.findViewById(R.id.TVStatus)).getText().toString());
        assertEquals("Bakso Pak Man, Jl. Gunung Agung", ((TextView) rated.findViewById(R.id.TVFrom)).getText().toString());
        assertEquals("Makanan masih hangat", ((TextView) rated.findViewById(R.id.TVReview)).getText().toString());
        assertEquals(View.VISIBLE, rated.findViewById(R.id.RBReview).getVisibility());

        // A null view is enough for performItemClick to reach the item click listener, which opens
        // DetailOrder for row 1's order.
        list.performItemClick(null, 1, 1);
        assertEquals("91", AppFixture.next(DetailOrder.class).transactionId);

        // Giving order 101 to driver 1 with status 8 adds it to this driver's finished orders. The
        // refresh must then grow the list from 3 to 4 rows, or the wait never succeeds.
        StubServer.order("101").put("driver", "1");
        StubServer.order("101").put("status", "8");
        history.findViewById(R.id.inc_header).findViewById(R.id.BTRefresh).performClick();
        AppFixture.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
    }

    /** A driver without finished orders is told so. */
    @Test
    public void historyWithoutOrdersSaysSo() {
        // Removing the driver key from every stub order leaves this driver with no orders, so
        // History toasts and never sets an adapter.
        for (java.util.Map<String, Object> o : StubServer.orders()) o.remove("driver");
        History history = open(History.class, null);
        AppFixture.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Belum ada riwayat order.", ShadowToast.getTextOfLatestToast());
        assertNull(((ListView) history.findViewById(R.id.LIHistory)).getAdapter());
    }

    /** J20: the performance rows; the proof goes by WhatsApp with the driver id when it is installed, else by SMS. */
    @Test
    public void walletListsPerformanceAndSendsProof() throws Exception {
        Wallet wallet = open(Wallet.class, null);
        ListView list = wallet.findViewById(R.id.LIPerfoma);
        AppFixture.waitFor(() -> list.getAdapter() != null);
        assertEquals(5, list.getAdapter().getCount());
        View saldo = row(list, 0);
        assertEquals("Saldo", ((TextView) saldo.findViewById(R.id.TVParameter)).getText().toString());
        assertEquals("Rp. 150.000", ((TextView) saldo.findViewById(R.id.TVNilai)).getText().toString());
        // Row 2's value is checked as plain text with no currency prefix, unlike the balance in
        // row 0.
        assertEquals("2", ((TextView) row(list, 2).findViewById(R.id.TVNilai)).getText().toString());

        // With no WhatsApp package installed, the confirm button falls back to an SMS view intent
        // that carries the number and body as extras.
        wallet.findViewById(R.id.IBKonfirmasi).performClick();
        Intent sms = started();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        assertEquals("+620000000000", sms.getStringExtra("address"));
        assertTrue(sms.getStringExtra("sms_body").contains("ID Driver : 1."));

        // Registering a package under that name in the shadow package manager is enough for the
        // screen to pick WhatsApp. The same click then starts a chat link whose message is
        // URL-encoded in the data string.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(AppFixture.app().getPackageManager()).installPackage(whatsApp);
        wallet.findViewById(R.id.IBKonfirmasi).performClick();
        Intent chat = started();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertTrue(chat.getDataString().startsWith("https://api.whatsapp.com/send?phone="));
        assertTrue(chat.getDataString().contains(URLEncoder.encode("ID Driver : 1.", "utf-8")));
    }

    /** J21: rate, like, follow, feedback and visit each open their target. */
    @Test
    public void aboutOpensEachTarget() {
        About about = open(About.class, null);
        // Each click is followed by started(), which consumes that click's intent before the next
        // click, so every assertion is paired with its own target.
        about.findViewById(R.id.TVRate).performClick();
        assertEquals("market://details?id=com.lordedor.bangojekdriver", started().getDataString());
        about.findViewById(R.id.TVLike).performClick();
        assertEquals("https://www.company.example/like", started().getDataString());
        about.findViewById(R.id.TVFollow).performClick();
        assertEquals("https://www.company.example/follow", started().getDataString());
        about.findViewById(R.id.TVFeedback).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, so the recipient is read from
        // the inner intent.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("info@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.TVVisit).performClick();
        assertEquals("https://www.company.example/", started().getDataString());
    }

    /** res_code 9 (the server no longer knows the token) on History and Invoice clears the session and opens SignIn. */
    @Test
    public void sessionGoneSignsOutOnEachScreen() {
        for (Class<? extends Activity> screen : new Class[]{History.class, Invoice.class}) {
            // Each pass signs in again, because the previous pass cleared the session. Changing
            // driver 1's token on the stub server makes the stored token unknown to it.
            AppFixture.signedIn(null, null, null);
            StubServer.driver("1").put("token", "another");
            Activity a = open(screen, "91");
            Intent signIn = started();
            // The screen name is the failure message, so a failure shows which screen did not
            // redirect.
            assertEquals(screen.getSimpleName(), SignIn.class.getName(), signIn.getComponent().getClassName());
            assertEquals("0", driver()[0]);
            assertTrue(a.isFinishing());
            // Restores the server token so the next pass starts from a valid session.
            StubServer.driver("1").put("token", AppFixture.TOKEN);
        }
    }

    /** With an order still running, History and Wallet hand over to OrderOnProcess. */
    @Test
    public void runningOrderOpensOrderOnProcess() {
        // Storing order 101 as active makes both screens redirect during setup, before loading
        // their lists.
        AppFixture.signedIn("101", "1", "1");
        for (Class<? extends Activity> screen : new Class[]{History.class, Wallet.class}) {
            Activity a = open(screen, null);
            // Read once without waiting, because the redirect is already recorded by the time
            // setup() returns.
            Intent order = shadowOf(AppFixture.app()).getNextStartedActivity();
            assertEquals(OrderOnProcess.class.getName(), order.getComponent().getClassName());
            assertTrue(a.isFinishing());
        }
    }
}
