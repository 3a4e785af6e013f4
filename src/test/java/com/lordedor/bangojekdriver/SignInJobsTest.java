/*
 * Robolectric tests for launching the app, reporting crashes, signing in, signing up, and
 * resetting a password with a phone code. Each test builds an activity, types into fields, clicks,
 * and idles the main looper through AppFixture. It then checks the next started intent, toasts,
 * dialogs, the requests StubServer recorded under their command keys, and the local driver and
 * order rows. Timed behaviour, such as the resend countdown and automatic code delivery, is driven
 * by advancing the main looper by fixed durations. tearDown resets the process-wide
 * uncaught-exception handler, because the app installs one and it would otherwise carry over into
 * later tests.
 */
package com.lordedor.bangojekdriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.apache.http.entity.mime.MultipartEntity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import app.listeners.AppPaths;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;
import com.google.firebase.auth.FirebaseAuth;
import stubserver.StubServer;

/** Jobs J1-J5: launch, crash report, sign in, sign up, forgot password. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts from the fixture's starting state.
        AppFixture.setUp();
    }

    @After
    public void tearDown() {
        // The default handler is global to the JVM, so the one the app installs would otherwise
        // still be in place in later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    // ---- helpers ----

    /** The next screen the app starts (the system's permission request is skipped). */
    private static Intent started() {
        // A one-element array lets the lambda both store and test the polled intent.
        Intent[] next = new Intent[1];
        // Permission requests are recorded as started activities; they are taken off the queue and
        // skipped until a real screen intent appears.
        AppFixture.waitFor(() -> (next[0] = shadowOf(AppFixture.app()).getNextStartedActivity()) != null
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next[0].getAction()));
        return next[0];
    }

    private static String startedClass() {
        return started().getComponent().getClassName();
    }

    private static String str(int id) {
        // Resolves a string resource, so assertions compare against the same text the app shows.
        return AppFixture.app().getString(id);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Idling after the click lets the posted work and the background replies run before the
        // test asserts.
        AppFixture.idle();
    }

    private static String[] driverRow() {
        // Index 0 of the driver row is the id ("0" when signed out), index 1 the type and index 2
        // the token.
        DriverDatabase db = new DriverDatabase(AppFixture.app());
        db.openDatabase();
        String[] row = db.getDriverData();
        db.close();
        return row;
    }

    private static String[] orderRow() {
        // Index 0 of the order row is the active order id, which is "0" when there is none.
        DriverDatabase db = new DriverDatabase(AppFixture.app());
        db.openDatabase();
        String[] row = db.getActiveOrder();
        db.close();
        return row;
    }

    private static SignIn signIn() {
        SignIn screen = Robolectric.buildActivity(SignIn.class).setup().get();
        // Idles once after setup so startup work, such as obtaining the location, finishes before
        // the test types anything.
        AppFixture.idle();
        return screen;
    }

    private static void clickDialog(int which) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Clicks a button of the newest dialog only; older dialogs are left as they are.
        dialog.getButton(which).performClick();
        AppFixture.idle();
    }

    // ---- J1 launch ----

    @Test
    public void j1_launchChecksPermissionAndGpsThenRoutesToSignIn() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // With no stored driver, Main routes to SignIn and finishes itself so it does not stay on
        // the back stack.
        assertEquals(SignIn.class.getName(), startedClass());
        assertTrue(main.isFinishing());
    }

    @Test
    public void launchRoutesByStoredDriverAndOrder() {
        AppFixture.signedIn(null, null, null);
        Robolectric.buildActivity(Main.class).setup();
        // A stored driver with no order goes to Home; with an order, Main opens OrderOnProcess
        // with REORDER_TO_FRONT, so an existing instance is brought forward instead of stacked.
        assertEquals(Home.class.getName(), startedClass());

        AppFixture.signedIn("101", "1", "1");
        Robolectric.buildActivity(Main.class).setup();
        Intent intent = started();
        assertEquals(OrderOnProcess.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }

    @Test
    public void launchWithGpsOffOffersSettingsAndWithoutGpsCloses() {
        LocationManager manager = (LocationManager) AppFixture.app().getSystemService(Context.LOCATION_SERVICE);
        // With the GPS provider present but off, the dialog offers the location settings, and Main
        // finishes after opening them.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(str(R.string.MainDialogActivateGPS), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
        assertTrue(main.isFinishing());

        // With no GPS provider at all, the positive button only closes the app and no screen is
        // started.
        shadowOf(manager).removeProvider(LocationManager.GPS_PROVIDER);
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(str(R.string.MainToastHasNoGPS), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(AppFixture.app()).getNextStartedActivity());
    }

    @Test
    public void deniedPermissionIsAskedAgainWithRationaleElseTheAppCloses() {
        // The permission is denied and a rationale is allowed, so Main asks for the permission at
        // launch.
        shadowOf(AppFixture.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(AppFixture.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, true);
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Request code 1 with a grant result of -1 (PERMISSION_DENIED) stands for the user saying
        // no.
        main.onRequestPermissionsResult(1, asked, new int[]{-1});
        assertEquals(str(R.string.MainDialogReqPermission), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The permission is granted before the rationale's button is pressed, so the retry
        // succeeds and routing goes on to SignIn.
        shadowOf(AppFixture.app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(SignIn.class.getName(), startedClass());

        // Without a rationale, a denial ends with a toast and Main finishing; the asked array from
        // the first run is reused.
        shadowOf(AppFixture.app().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION, false);
        main = Robolectric.buildActivity(Main.class).setup().get();
        main.onRequestPermissionsResult(1, asked, new int[]{-1});
        assertEquals(str(R.string.MainToastPermissionDenied), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    // ---- J2 crash report ----

    @Test
    public void j2_crashRestartsMainWhichPostsTheTraceThenRoutes() {
        // Building SignIn first makes the app's handler the default, so the next line calls it
        // rather than a null handler.
        signIn();
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        Intent restart = started();
        assertEquals(Main.class.getName(), restart.getComponent().getClassName());
        // The handler restarts Main with the stack trace in the "Error" extra and kills the
        // process, which ShadowProcess records.
        assertTrue(restart.getStringExtra("Error").contains("IllegalStateException: boom"));
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));

        Robolectric.buildActivity(Main.class, restart).setup();
        assertEquals(SignIn.class.getName(), startedClass());
        Map<String, Object> log = StubServer.errorLogs().get(0);
        assertEquals("42", log.get("tipe"));
        // The trace is posted form-encoded, so ": " arrives as "%3A+", and the log's tipe is "42".
        assertTrue(String.valueOf(log.get("keterangan")).contains("IllegalStateException%3A+boom"));
    }

    // ---- J3 sign in ----

    @Test
    public void j3_signInStoresDriverCachesPhotoAndQrAndOpensHome() {
        SignIn screen = signIn();
        type(screen, R.id.ETUsername, AppFixture.USER);
        type(screen, R.id.ETPassword, AppFixture.PASSWORD);
        click(screen, R.id.BTSignIn);
        assertEquals(Home.class.getName(), startedClass());
        assertTrue(screen.isFinishing());

        Map<String, Object> sent = StubServer.lastRequest("agshdt23dghudm");
        // The sign-in request carries a non-empty gcm value and the latitude in integer
        // micro-degrees, such as 0.5 becoming 500000.
        assertFalse(String.valueOf(sent.get("gcm")).isEmpty());
        assertEquals(String.valueOf((int) (AppFixture.LAT * 1000000)), sent.get("latitude"));
        assertEquals(AppFixture.ID, driverRow()[0]);
        assertEquals(AppFixture.TOKEN, driverRow()[2]);
        assertEquals("0", orderRow()[0]);
        // The driver's photo and QR code are cached as files under AppPaths.dir and must be
        // non-empty.
        assertTrue(new File(AppPaths.dir + "FotoDriver.ojk").length() > 0);
        assertTrue(new File(AppPaths.dir + "QRCode.ojk").length() > 0);
    }

    @Test
    public void signInRefusesEmptyFieldsNoFixMalformedEmailAndWrongPassword() {
        LocationManager manager = (LocationManager) AppFixture.app().getSystemService(Context.LOCATION_SERVICE);
        // Clearing the last known location for every provider leaves SignIn with no current fix.
        for (String provider : manager.getAllProviders()) shadowOf(manager).setLastKnownLocation(provider, null);
        SignIn screen = signIn();
        click(screen, R.id.BTSignIn);
        // The order of checks is: empty fields, then no fix (refused before any request, as 527
        // shows), then email format, then the server's reply.
        assertEquals(str(R.string.SignInFieldEmpty), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.ETUsername, AppFixture.USER);
        type(screen, R.id.ETPassword, AppFixture.PASSWORD);
        click(screen, R.id.BTSignIn);
        assertEquals(str(R.string.SignInNoCurLocation), ShadowToast.getTextOfLatestToast());
        assertNull(StubServer.lastRequest("agshdt23dghudm"));

        // The injected fix reaches the listeners SignIn registered, which unlocks the next checks.
        AppFixture.fix(AppFixture.LAT, AppFixture.LNG); // the fix reaches SignIn's listeners
        type(screen, R.id.ETUsername, "budi.driver");
        click(screen, R.id.BTSignIn);
        // A username without the email shape is refused locally, and no request is sent.
        assertEquals(str(R.string.SignInEmailUnvalid), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.ETUsername, AppFixture.USER);
        type(screen, R.id.ETPassword, "salah123");
        click(screen, R.id.BTSignIn);
        AppFixture.waitFor(() -> screen.loadingDialog.getVisibility() == View.GONE);
        // The server's refusal text is shown as is, and nothing is stored or started.
        assertEquals("Password salah", ShadowToast.getTextOfLatestToast());
        assertEquals("0", driverRow()[0]);
        assertNull(shadowOf(AppFixture.app()).getNextStartedActivity());
    }

    @Test
    public void aFailedTlsHandshakeIsNotRetriedInClear() throws Exception {
        // With TLS refused, sign-in ends with the connection error, and the lines below check that
        // no request under these keys reached StubServer by another route.
        StubServer.refuseTls = true;
        SignIn screen = signIn();
        type(screen, R.id.ETUsername, AppFixture.USER);
        type(screen, R.id.ETPassword, AppFixture.PASSWORD);
        click(screen, R.id.BTSignIn);
        AppFixture.waitFor(() -> screen.loadingDialog.getVisibility() == View.GONE);
        assertEquals(str(R.string.ErrConnectionUnavailable), ShadowToast.getTextOfLatestToast());
        assertEquals("0", driverRow()[0]);

        ServerClient api = new ServerClient(AppFixture.app());
        // Both bitmap loaders return null in this case instead of a stale or empty image.
        assertNull(api.loadBitmap("?cmd=dplakm72ghdtey&id_driver=" + AppFixture.ID + "&token=" + AppFixture.TOKEN));
        assertNull(api.loadBitmapFromUrl("https://chart.googleapis.com/chart?cht=qr&chs=300x300&chl=DRV0001"));
        for (String cmd : new String[]{"agshdt23dghudm", "dplakm72ghdtey", "chart"}) assertNull(StubServer.lastRequest(cmd));
    }

    @Test
    public void malformedSignInReplyHidesTheOverlayAndSaysSo() {
        SignIn screen = signIn();
        // The client is replaced after setup and before the click, so the reply SignIn parses is
        // non-JSON HTML.
        screen.api = new ServerClient(screen) {
            @Override
            public String postToServer(String url, MultipartEntity entity) {
                return "<html>502 Bad Gateway</html>";
            }
        };
        type(screen, R.id.ETUsername, AppFixture.USER);
        type(screen, R.id.ETPassword, AppFixture.PASSWORD);
        click(screen, R.id.BTSignIn);
        AppFixture.waitFor(() -> screen.loadingDialog.getVisibility() == View.GONE);
        // An unreadable reply still hides the overlay and shows the connection error toast.
        assertEquals(str(R.string.ErrConnectionUnavailable), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void signInWithActiveOrderOpensOrderOnProcess() {
        StubServer.order("102").put("driver", AppFixture.ID);
        StubServer.order("102").put("status", "1");
        SignIn screen = signIn();
        // A phone number in place of the email is accepted as the username.
        type(screen, R.id.ETUsername, "081234567890");
        type(screen, R.id.ETPassword, AppFixture.PASSWORD);
        click(screen, R.id.BTSignIn);
        assertEquals(OrderOnProcess.class.getName(), startedClass());
        // The order the server reports for this driver is stored locally and routing goes to
        // OrderOnProcess.
        assertEquals("102", orderRow()[0]);
    }

    @Test
    public void signInPasswordShowHideAndBackTwiceLeaves() {
        SignIn screen = signIn();
        EditText password = screen.findViewById(R.id.ETPassword);
        click(screen, R.id.BTShow);
        assertEquals(InputType.TYPE_CLASS_TEXT, password.getInputType());
        click(screen, R.id.BTShow);
        // Show switches to plain text, and a second tap restores the text class combined with the
        // password variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, password.getInputType());

        // The static timestamp is reset, so that a press from an earlier test cannot fall inside
        // the double-press window.
        SignIn.lastBackPressTime = 0;
        screen.onBackPressed();
        assertEquals(str(R.string.SignInToastCloseApp), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        // A second press right after the toast finishes the screen.
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    // ---- J4 sign up ----

    @Test
    public void j4_signUpSendsTheFormAndTheNewDriverCanSignIn() {
        SignIn first = signIn();
        click(first, R.id.BTSignUp);
        SignUp screen = AppFixture.next(SignUp.class);
        type(screen, R.id.ETName, "Sari Dewi");
        type(screen, R.id.ETEmail, "sari@driver.example");
        type(screen, R.id.ETPhone, "+6285712345678");
        type(screen, R.id.ETPassword, "sari2024");
        click(screen, R.id.ETTipe);
        // Type item 1 shows "Mobil" and is sent as "2"; giving the gender field focus opens its
        // chooser, where item 1 is "Perempuan", sent as "P".
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        screen.findViewById(R.id.ETGender).requestFocus();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("Mobil", ((TextView) screen.findViewById(R.id.ETTipe)).getText().toString());
        assertEquals("Perempuan", ((TextView) screen.findViewById(R.id.ETGender)).getText().toString());

        click(screen, R.id.BTShow);
        assertEquals(InputType.TYPE_CLASS_TEXT, ((EditText) screen.findViewById(R.id.ETPassword)).getInputType());

        click(screen, R.id.IBPhoto);
        // The photo button starts a chooser for a result; the test answers it with a 40x20 bitmap
        // in the "data" extra.
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        Intent result = new Intent().putExtra("data", Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, result);
        click(screen, R.id.IBPhoto);
        // After the result and a second tap the photo measures 20x40: the width and height of the
        // 40x20 input are swapped.
        assertEquals(20, screen.photo.getWidth());
        assertEquals(40, screen.photo.getHeight());

        click(screen, R.id.BTSignUp);
        // The screen finishes once the server accepts the form.
        AppFixture.waitFor(screen::isFinishing);
        Map<String, Object> driver = null;
        // The test searches all stub drivers by username; if several match, the last one wins.
        for (Map<String, Object> d : StubServer.drivers()) if ("sari@driver.example".equals(d.get("username"))) driver = d;
        assertNotNull(driver);
        // The phone is sent in local form: +6285712345678 becomes 085712345678.
        assertEquals("085712345678", driver.get("phone"));
        assertEquals("2", driver.get("tipe"));
        assertEquals("P", driver.get("gender"));
        // The photo arrives as raw bytes in the multipart upload.
        assertTrue(driver.get("photo_file") instanceof byte[]);

        SignIn again = signIn();
        type(again, R.id.ETUsername, "sari@driver.example");
        type(again, R.id.ETPassword, "sari2024");
        click(again, R.id.BTSignIn);
        assertEquals(Home.class.getName(), startedClass());
        // The new account signs in, and the stored type is "2", matching the type chosen in the
        // form.
        assertEquals("2", driverRow()[1]);
    }

    @Test
    public void signUpRefusesIncompleteFormBadEmailAndTakenEmail() {
        SignUp screen = Robolectric.buildActivity(SignUp.class).setup().get();
        type(screen, R.id.ETName, "Budi Lain");
        click(screen, R.id.BTCheck);
        // With only the name filled in, the check stops at the empty-field toast.
        assertEquals(str(R.string.SignUpFieldEmpty), ShadowToast.getTextOfLatestToast());

        type(screen, R.id.ETEmail, "budi-driver");
        type(screen, R.id.ETPhone, "081299998888");
        type(screen, R.id.ETPassword, "budi2024");
        click(screen, R.id.ETTipe);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(screen, R.id.ETGender);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        click(screen, R.id.BTCheck);
        assertEquals(str(R.string.SignUpEmailUnvalid), ShadowToast.getTextOfLatestToast());
        // A malformed email is refused before any sign-up request is sent.
        assertNull(StubServer.lastRequest("sgnupdrv58hdkq"));

        type(screen, R.id.ETEmail, AppFixture.USER);
        click(screen, R.id.BTCheck);
        AppFixture.waitFor(() -> StubServer.lastRequest("sgnupdrv58hdkq") != null
                && screen.loadingDialog.getVisibility() == View.GONE);
        // A taken email is refused by the server; the screen stays open, and the request shows
        // item 0 mapping to tipe "1" and gender "L".
        assertEquals("Email sudah terdaftar", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("1", StubServer.lastRequest("sgnupdrv58hdkq").get("tipe"));
        assertEquals("L", StubServer.lastRequest("sgnupdrv58hdkq").get("gender"));
    }

    // ---- J5 forgot password ----

    @Test
    public void j5_forgotPasswordVerifiesThePhoneCodeAndSignsIn() {
        SignIn first = signIn();
        click(first, R.id.TVForgotPassword);
        ForgotPassword forgot = AppFixture.next(ForgotPassword.class);
        AppFixture.idle();
        // SignIn finishes when ForgotPassword opens.
        assertTrue(first.isFinishing());
        type(forgot, R.id.ETPhone, "+6281234567890");
        click(forgot, R.id.BTReset);
        ConfirmForgotPassword confirm = AppFixture.next(ConfirmForgotPassword.class);
        AppFixture.idle();
        // The +62 number is sent in local form, and a dialog says the code is on its way.
        assertEquals("081234567890", StubServer.lastRequest("cmxnbcgdht63hs").get("phone"));
        assertEquals(str(R.string.OthersWaitActivationCode), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        TextView resend = confirm.findViewById(R.id.TVResend);
        // The resend label counts down from 60, one step per second, so after 3 s it ends in
        // "(57)".
        assertTrue(resend.getText().toString().endsWith("(60)"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(resend.getText().toString().endsWith("(57)"));

        // the code arrives by itself (auto-retrieval) and fills the field
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(FirebaseAuth.getSentCode("+6281234567890"),
                ((EditText) confirm.findViewById(R.id.ETCodeActivation)).getText().toString());
        assertEquals(Home.class.getName(), startedClass());
        // The reset request carries the token in the form "phone:" plus the +62 number.
        assertEquals("phone:+6281234567890", StubServer.lastRequest("dlmvbncdfgtshd").get("fid_token"));
        assertEquals(AppFixture.ID, driverRow()[0]);
        assertTrue(new File(AppPaths.dir + "QRCode.ojk").exists());
    }

    @Test
    public void forgotPasswordChecksThePhoneAndShowsTheServerRefusal() {
        ForgotPassword forgot = Robolectric.buildActivity(ForgotPassword.class).setup().get();
        AppFixture.idle();
        click(forgot, R.id.BTReset);
        // Checks run in order: empty field, then phone format ("0812-34" is refused), then the
        // server's reply for an unknown number.
        assertEquals(str(R.string.ErrFormEmpty), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.ETPhone, "0812-34");
        click(forgot, R.id.BTReset);
        assertEquals(str(R.string.ErrPhoneUnvalid), ShadowToast.getTextOfLatestToast());
        type(forgot, R.id.ETPhone, "089999999999");
        click(forgot, R.id.BTReset);
        AppFixture.waitFor(() -> StubServer.lastRequest("cmxnbcgdht63hs") != null
                && forgot.loadingDialog.getVisibility() == View.GONE);
        assertEquals("Nomor HP tidak terdaftar", ShadowToast.getTextOfLatestToast());
        assertFalse(forgot.isFinishing());
    }

    private static Intent confirmIntent(String phone) {
        // These are the extras ConfirmForgotPassword reads: the phone, the id_gcm value and the
        // current latitude and longitude.
        return new Intent(AppFixture.app(), ConfirmForgotPassword.class).putExtra("phone", phone).putExtra("id_gcm", "gcm-1")
                .putExtra("curlat", AppFixture.LAT).putExtra("curlng", AppFixture.LNG);
    }

    @Test
    public void typedCodeIsCheckedAndAWrongOneIsRefused() {
        ConfirmForgotPassword confirm = Robolectric.buildActivity(ConfirmForgotPassword.class, confirmIntent("081234567890"))
                .setup().get();
        AppFixture.idle();
        // The wrong code always differs from the sent one: "000000", or "111111" when "000000" is
        // the code that was sent.
        type(confirm, R.id.ETCodeActivation, "000000".equals(FirebaseAuth.getSentCode("+6281234567890")) ? "111111" : "000000");
        click(confirm, R.id.BTActivation);
        assertEquals("Maaf, kode yang anda masukkan tidak valid!", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves fidToken empty, so no reset request is possible.
        assertEquals("", confirm.fidToken);

        type(confirm, R.id.ETCodeActivation, FirebaseAuth.getSentCode("+6281234567890"));
        click(confirm, R.id.BTActivation);
        // The right code signs the driver in and stores the driver row.
        assertEquals(Home.class.getName(), startedClass());
        assertEquals(AppFixture.ID, driverRow()[0]);
    }

    @Test
    public void confirmRefusesMissingPhoneAndUnknownPhoneAndEarlyTaps() {
        // An empty phone extra sends the user back to SignIn and finishes the screen.
        ConfirmForgotPassword missing = Robolectric.buildActivity(ConfirmForgotPassword.class, confirmIntent(""))
                .setup().get();
        assertEquals(SignIn.class.getName(), startedClass());
        assertTrue(missing.isFinishing());

        ConfirmForgotPassword early = Robolectric.buildActivity(ConfirmForgotPassword.class, confirmIntent("089999999999"))
                .create().get();
        assertEquals("", early.verificationId);
        type(early, R.id.ETCodeActivation, "123456");
        click(early, R.id.BTActivation);

        // After 6 s of looper time the request is made; the server refuses the unknown number, so
        // no driver is stored and no screen is started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        AppFixture.waitFor(() -> StubServer.lastRequest("dlmvbncdfgtshd") != null
                && early.loadingLayout.getVisibility() == View.GONE);
        assertEquals("Nomor HP tidak terdaftar", ShadowToast.getTextOfLatestToast());
        assertEquals("0", driverRow()[0]);
        assertNull(shadowOf(AppFixture.app()).getNextStartedActivity());
    }

    @Test
    public void confirmStartedWithoutExtrasGoesBackToSignIn() {
        // With no extras at all, the screen also falls back to SignIn and finishes.
        ConfirmForgotPassword confirm = Robolectric.buildActivity(ConfirmForgotPassword.class).setup().get();
        assertEquals(SignIn.class.getName(), startedClass());
        assertTrue(confirm.isFinishing());
    }
}
