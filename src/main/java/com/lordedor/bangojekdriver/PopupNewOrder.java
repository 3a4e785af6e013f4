/*
 * Shows a full-screen popup for one incoming order and drives it from load to decision. onCreate
 * closes at once if the local database reports an active order; otherwise it seeds a position from
 * the location providers, reads the driver's id and token, binds the views and starts
 * LoadOrderTask. That task fills the views, may render an item table in the WebView, and starts a
 * looping sound and vibration alert; non-priority orders also get a 20-second delayed runnable.
 * AcceptOrderTask and RejectOrderTask post the order id with the driver credentials, and their
 * reply codes lead to OrderOnProcess, SignIn, a toast or closing the popup. Listener classes
 * receive this activity and reach its state through the public fields and the static accessors at
 * the end.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;
import app.listeners.PopupNewOrderDialogDismissListener;
import app.listeners.PopupNewOrderLocationListener;
import app.listeners.PopupNewOrderRefreshListener;
import app.listeners.PopupNewOrderWebClient;
import app.listeners.PopupNewOrderCloseListener;
import app.listeners.PopupNewOrderConfirmListener;
import app.listeners.PopupNewOrderHideClickListener;
import app.listeners.PopupNewOrderCompletionListener;
import app.listeners.PopupNewOrderFinishRunnable;
import app.listeners.PopupNewOrderConfirmClickListener;

import java.util.Locale;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class PopupNewOrder extends Activity {
    /**
     * Used by all three tasks to post multipart requests; its reply string is parsed as JSON on
     * the UI thread.
     */
    public ServerClient serverClient = new ServerClient(this);
    /**
     * Every use in this class opens the database, makes one call and closes it again, so no
     * connection stays open between steps.
     */
    public DriverDatabase db = new DriverDatabase(this);

    /**
     * Bound in onCreate and filled only by LoadOrderTask when the server answers with res_code 1.
     */
    public TextView TVTitle, TVNama, TVDistance, TVPrice, TVFrom, TVTo, TVNote;
    public RelativeLayout DO;
    public WebView WVKonten;
    public Button BTTolak;

    /**
     * user_id and token come from getDriverData indexes 0 and 2 and go with every request.
     * id_transaction starts as the intent extra and is replaced by the server value for priority
     * orders.
     */
    public String user_id, id_transaction = "", token;
    /**
     * tipe_transaction stays 0 when the extra is missing or not numeric. status_langganan is 1 for
     * a priority order, and onBackPressed closes the popup only while it is 0.
     */
    public Integer tipe_transaction, status_langganan = 0;
    public RelativeLayout DialogLoading;

    /**
     * Non-null only while an alert runs; stop_alert releases and nulls both, so play_alert can be
     * called again without stacking players.
     */
    public MediaPlayer mp = null;
    public Vibrator vibrator = null;

    public LocationManager locationManager = null;
    /**
     * Stays null without fine-location permission or when the network provider is off; onDestroy
     * checks for that before removing updates.
     */
    public LocationListener locationListener  = null;
    /**
     * Remain 0 when no fix is found, and the load request then sends 0 for both coordinates.
     */
    public double lng = 0, lat = 0;

    /**
     * Calls stop_alert first so a second alert never leaves the earlier player or vibration
     * running. The tone plays once, while the vibration pattern waits 0 ms, vibrates 1000 ms,
     * pauses 1000 ms and repeats from index 0 until stop_alert cancels it.
     */
    public void play_alert(){
        stop_alert();
        mp = MediaPlayer.create(this, R.raw.tone);
        mp.start();
        // The completion listener is the field created at construction, so what happens after the
        // tone ends is up to PopupNewOrderCompletionListener.
        mp.setOnCompletionListener(completionListener);

        vibrator = (Vibrator)getSystemService(VIBRATOR_SERVICE);
        long[] pattern = {0, 1000, 1000};

        if (vibrator != null) {
            vibrator.vibrate(pattern, 0);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed for every thread of the process, not only for this activity.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.popup_new_order_layout);
        // Lifts the StrictMode thread checks, with permitAll, for the whole process while this
        // activity runs.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // A tap outside the window does not close the popup; it closes through back, the buttons
        // or the task results.
        setFinishOnTouchOutside(false);
        // Errors from createDatabase are dropped and openDatabase runs in any case.
        try { db.createDatabase(); }catch (Exception ignored) {}

        db.openDatabase();
        String[] dsStatus = db.getActiveOrder();
        db.close();
        // Any first element other than "0" finishes before views are bound or the order is loaded,
        // which is why onDestroy copes with null location fields.
        if(!dsStatus[0].equals("0")){
            finish();
        }else{
            // Without fine-location permission no provider is read and no updates are requested.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    if (locationManager == null) {
                        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
                    }

                    // Seed the position from the last known fix of each provider
                    try {
                        if (locationManager != null) {
                            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                            if (isEnabled) {
                                Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                                if (location != null) {
                                    lat = location.getLatitude();
                                    lng = location.getLongitude();
                                }
                            }
                        }
                    } catch(Exception ignored) { }

                    // The providers are read in the order network, GPS, passive, and each later
                    // non-null fix overwrites the earlier one. When all three have a fix the
                    // passive one wins. Separate try blocks keep one failing provider from
                    // skipping the others.
                    try {
                        if (locationManager != null) {
                            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                            if (isEnabled) {
                                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    lat = location.getLatitude();
                                    lng = location.getLongitude();
                                }
                            }
                        }
                    } catch(Exception ignored) { }

                    try {
                        if (locationManager != null) {
                            boolean isEnabled = locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);
                            if (isEnabled) {
                                Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                                if (location != null) {
                                    lat = location.getLatitude();
                                    lng = location.getLongitude();
                                }
                            }
                        }
                    } catch(Exception ignored) { }

                    // Live updates come only from the network provider, with 0 ms and 0 m, so
                    // every change is delivered. The listener is kept in a field so onDestroy can
                    // remove it.
                    if (locationManager != null) {
                        boolean isEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                        if (isEnabled) {
                            locationListener = new PopupNewOrderLocationListener(this);
                            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                        }
                    }
                }catch (Exception ignored) { }
            }

            db.openDatabase();
            String[] dsDI = db.getDriverData();
            db.close();
            user_id = dsDI[0];
            // These two values are sent unchanged with the load, accept and reject requests.
            token = dsDI[2];

            Intent intent = getIntent();
            tipe_transaction = 0;
            status_langganan = 0;
            id_transaction = intent.getStringExtra("id_transaction");
            // A missing or non-numeric extra leaves type 0, which gives the default title and the
            // hidden item panel below.
            try { tipe_transaction = Integer.parseInt(intent.getStringExtra("tipe_transaction")); }catch (Exception ignored) {}

            RelativeLayout RLHeader = findViewById(R.id.inc_header);
            TVTitle = RLHeader.findViewById(R.id.TVJudul);
            // Needs TVTitle bound first; LoadOrderTask calls it again for priority orders once the
            // server id is known.
            updateTitle();

            ImageButton BTRefresh = RLHeader.findViewById(R.id.BTRefresh);
            BTRefresh.setOnClickListener(new PopupNewOrderRefreshListener(this));

            TVNama = findViewById(R.id.TVNamaUser);
            TVDistance = findViewById(R.id.TVDistance);
            TVPrice = findViewById(R.id.TVPrice);
            TVFrom = findViewById(R.id.TVFrom);
            TVTo = findViewById(R.id.TVTo);
            TVNote = findViewById(R.id.TVUsrNote);
            DO = findViewById(R.id.RLDO);

            WVKonten = findViewById(R.id.WVKonten);
            WVKonten.setWebViewClient(new PopupNewOrderWebClient(this));
            WVKonten.getSettings().setDomStorageEnabled(true);
            // Software rendering for the WebView that shows the item table built in LoadOrderTask.
            WVKonten.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

            BTTolak = findViewById(R.id.BTTolak);
            BTTolak.setOnClickListener(new PopupNewOrderCloseListener(this));

            Button BTTerima = findViewById(R.id.BTTerima);
            BTTerima.setOnClickListener(new PopupNewOrderConfirmListener(this));

            // Types 3 and below hide the item panel until the order loads. Loading shows it for
            // types 4 and 5 and hides it for any other type.
            if(tipe_transaction <= 3) {
                // For types 4 and 5 from the intent the panel keeps the layout's own visibility
                // until the order loads.
                DO.setVisibility(View.GONE);
            }

            DialogLoading = findViewById(R.id.DialogLoading);
            // The overlay is shown in each task's onPreExecute and hidden again at the start of
            // its onPostExecute.
            DialogLoading.setOnClickListener(new PopupNewOrderHideClickListener(this));
            // Runs last, after every view field is bound, because its callbacks write to
            // DialogLoading, the text views, BTTolak, DO and WVKonten.
            new LoadOrderTask().execute();
        }
    }

    /**
     * Created along with the activity, so play_alert can attach it before onCreate has run.
     */
    public MediaPlayer.OnCompletionListener completionListener = new PopupNewOrderCompletionListener(this);

    /**
     * Called only from LoadOrderTask for non-priority orders, on the UI thread, so the Handler
     * uses the main looper. The runnable fires after 20000 ms, which is 20 seconds.
     */
    public void startCountdown() {
        Handler handler = new Handler();
        handler.postDelayed(new PopupNewOrderFinishRunnable(this), 20000);
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call itself. A
     * failure such as no app handling the intent is swallowed.
     */
    public void calling(String uri) {
        try {
            Intent in = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
            startActivity(in);
        } catch (Exception ignored) { }
    }

    /**
     * The positive button goes to PopupNewOrderConfirmClickListener and the negative one to
     * PopupNewOrderDialogDismissListener. The window background is set to transparent after
     * create, once the dialog's window exists, and before show.
     */
    public void showTolakDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(PopupNewOrder.this, android.R.style.Theme_Holo_Light_Dialog);
        builder.setMessage(getResources().getString(R.string.PopupNewOrderTolakDialog));
        builder.setPositiveButton(getResources().getString(R.string.DialogPositiveBT), new PopupNewOrderConfirmClickListener(this));
        builder.setNegativeButton(getResources().getString(R.string.DialogNegativeBT), new PopupNewOrderDialogDismissListener(this));
        AlertDialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    /**
     * Sets the generic title first, then replaces it for types 1 to 5. Any other type, including
     * 0, keeps the generic string. For type 3 and id "123" the title becomes the Layanan3 string
     * followed by " #123".
     */
    public void updateTitle(){
        TVTitle.setText(getResources().getString(R.string.PopUpNewOrderTVJudul, id_transaction));

        switch (tipe_transaction){
            case 1:
                TVTitle.setText(String.format("%s #%s", getResources().getString(R.string.Layanan1), id_transaction));
                break;
            case 2:
                TVTitle.setText(String.format("%s #%s", getResources().getString(R.string.Layanan2), id_transaction));
                break;
            case 3:
                TVTitle.setText(String.format("%s #%s", getResources().getString(R.string.Layanan3), id_transaction));
                break;
            case 4:
                TVTitle.setText(String.format("%s #%s", getResources().getString(R.string.Layanan4), id_transaction));
                break;
            case 5:
                TVTitle.setText(String.format("%s #%s", getResources().getString(R.string.Layanan5), id_transaction));
                break;
        }
    }

    /**
     * Stops, resets and releases the player in that order and nulls both fields, so a later call
     * finds nothing to stop and does nothing.
     */
    public void stop_alert(){
        if(mp != null){
            try {
                mp.stop();
                mp.reset();
                mp.release();
                mp = null;
            }catch (Exception ignored) {}
        }

        if(vibrator != null){
            try {
                vibrator.cancel();
                vibrator = null;
            }catch (Exception ignored) {}
        }
    }

    @Override
    public void onBackPressed() {
        // Back always silences the alert, but a priority order (status_langganan 1) stays open
        // until a task result or button closes it.
        stop_alert();
        if(status_langganan == 0) finish();
    }

    @Override
    public void onDestroy() {
        // Removing the listener stops the network provider from calling into this activity after
        // it is destroyed.
        try {
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        }catch (Exception ignored){}
        try {
            // When the activity is destroyed after recreate or finish, the alert is already off or
            // gets turned off here.
            stop_alert();
        }catch (Exception ignored){}
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // recreate builds a fresh instance whose onCreate reads getIntent, so the intent must be
        // replaced first for the new order's extras to be used.
        setIntent(intent);
        // Stopped before recreate so the old order's tone and vibration do not carry into the new
        // instance.
        stop_alert();
        recreate();
    }

    @SuppressLint("StaticFieldLeak")
    public class LoadOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // Stays "" when building or sending the request throws, and onPostExecute then treats
            // it as a connection error.
            String req = "";
            try{
                MultipartEntity postRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                postRequest.addPart("id_driver", new StringBody(user_id));
                postRequest.addPart("token", new StringBody(token));
                // Coordinates are sent as micro-degrees
                postRequest.addPart("latitude", new StringBody(String.valueOf((int) (lat*1E6))));
                // Example: a longitude of 106.816666 becomes 106816666.0 and the int cast cuts it
                // to 106816666. Values up to 180 degrees fit in an int.
                postRequest.addPart("longitude", new StringBody(String.valueOf((int) (lng*1E6))));
                postRequest.addPart("id_transaction", new StringBody(String.valueOf(id_transaction)));
                req = serverClient.postToServer("?cmd=ipdfgc62hdb8sx", postRequest);
            }catch (Exception ignored) { }
            return req;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the overlay is shown before the
            // request starts.
            DialogLoading.setVisibility(View.VISIBLE);
        }

        @Override
        @SuppressLint("SetTextI18n")
        protected void onPostExecute(final String result) {
            try {
                // The overlay is hidden before parsing, so a reply that makes JSONObject throw
                // does not leave the loading screen up; the catch shows the connection error.
                DialogLoading.setVisibility(View.GONE);
                JSONObject jArray = new JSONObject(result);
                // A reply without res_code hides the overlay and changes nothing else, so the
                // popup stays up with empty fields.
                if(jArray.has("res_code")) {
                    int res_code = Integer.parseInt(jArray.getString("res_code"));
                    switch (res_code){
                        case 0:
                            // Both branches show res_message, but only a reply that also has
                            // "status" closes the popup; without it the popup stays open.
                            if(jArray.has("status")) Toast.makeText(PopupNewOrder.this, jArray.getString("res_message"), Toast.LENGTH_LONG).show();
                            else {
                                Toast.makeText(PopupNewOrder.this, jArray.getString("res_message"), Toast.LENGTH_LONG).show();
                                break;
                            }
                            finish();
                            break;
                        case 1:
                            // The server type replaces the one from the intent and decides below
                            // whether the item table is built.
                            tipe_transaction = Integer.parseInt(jArray.getString("tipe"));
                            String name_user = jArray.getString("name_user");
                            String from = jArray.getString("from_address");
                            String to = jArray.getString("to_address");
                            String distance = jArray.getString("distance");
                            String price = jArray.getString("price");
                            String detail = jArray.getString("detail");
                            String note = jArray.getString("note");
                            // A non-numeric value throws here, before any view is filled, and the
                            // connection error is shown.
                            status_langganan = Integer.parseInt(jArray.getString("status_langganan"));

                            // Priority orders take the server's id, rebuild the title and get no
                            // countdown. Every other value starts the 20-second runnable.
                            if(status_langganan == 1){
                                name_user += " (PRIORITAS)";
                                id_transaction = jArray.getString("id_transaction");
                                updateTitle();
                                BTTolak.setBackgroundResource(R.drawable.bt_red);
                                BTTolak.setText("TOLAK");
                            } else {
                                startCountdown();
                                BTTolak.setBackgroundResource(R.drawable.bt_yellow);
                                BTTolak.setText("LEWATI");
                            }

                            TVNama.setText(String.format(": %s", name_user));
                            TVDistance.setText(String.format(": %s Km", distance));
                            // Example: price "25000" becomes "25,000" with the US grouping, then
                            // "25.000" after the swap, shown as ": Rp. 25.000". A non-integer
                            // price throws and skips the alert.
                            TVPrice.setText(String.format(": Rp. %s", String.format(Locale.US, "%,d", Integer.parseInt(price)).replace(',', '.')));
                            TVFrom.setText(from);
                            TVTo.setText(to);

                            // An empty note is shown as "-" so the field is never blank.
                            if(note.equals("")) TVNote.setText("-");
                            else TVNote.setText(note);

                            if(tipe_transaction == 4 || tipe_transaction == 5){
                                try {
                                    String data_html = "<html><body style='font-size:16px;  min-height:200px;'>";
                                    data_html += "<table width='100%' border='1' cellspacing='0'>";
                                    data_html += " <tr style='background-color:#EAF4FF;'> <td align='center'><b>Jumlah</b></td>";
                                    data_html += " <td align='center'><b>Nama</b></td>";
                                    data_html += " <td align='center' style='white-space: nowrap'><b>Harga</b></td></tr>";

                                    // The first entry carries the total, the rest are item rows
                                    String[] product_list = detail.split("\\|");
                                    String priceTotal = product_list[0].split(":")[0];
                                    for (int i = 1; i < product_list.length; i++) {
                                        String[] tmp = product_list[i].split(":");
                                        // Each item entry is split on ":" and fields 1, 2 and 3
                                        // fill the three columns in header order, while field 0 is
                                        // not used. Example: detail "30000|a:2:Tea:15000" gives
                                        // total 30.000 and one row 2, Tea, 15.000. Only the two
                                        // text fields are HTML-escaped.
                                        String price_item = String.format(Locale.US, "%,d", Integer.parseInt(tmp[3])).replace(',', '.');
                                        data_html = String.format("%s<tr><td align='center' valign='top'>%s</td><td>%s</td><td align='right'  valign='top' style='white-space: nowrap'>%s</td></tr>", data_html, TextUtils.htmlEncode(tmp[1]), TextUtils.htmlEncode(tmp[2]), price_item);
                                    }

                                    data_html += "<tr><td colspan='2' align='right'><b>Total</b></td><td align='right' style='white-space: nowrap'><b>Rp. "+String.format(Locale.US,"%,d", Integer.parseInt(priceTotal)).replace(',','.')+"</b></td></tr></table></body></html>";
                                    // Loading about:blank first clears any table left from an
                                    // earlier load.
                                    WVKonten.loadUrl("about:blank");
                                    WVKonten.loadDataWithBaseURL("", data_html, "text/html", "UTF-8", "");
                                    // Reached only when every row parsed. A malformed row skips
                                    // the rest of this block and leaves DO as it was.
                                    DO.setVisibility(View.VISIBLE);
                                }catch (Exception ignored) {}
                            } else {
                                DO.setVisibility(View.GONE);
                            }
                            // The alert starts only after every field has been filled. A parse
                            // failure earlier in this case leaves the popup without the alert.
                            play_alert();
                            break;
                        case 9:
                            // Code 9 clears the stored session and sends the driver to SignIn, and
                            // the same handling is repeated in the other two tasks.
                            db.openDatabase();
                            db.clearSession();
                            db.close();

                            Intent intent = new Intent(PopupNewOrder.this, SignIn.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            }
            catch (Exception e) {
                Toast.makeText(PopupNewOrder.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class AcceptOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String req = "";
            try{
                MultipartEntity postRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                postRequest.addPart("id_driver", new StringBody(user_id));
                postRequest.addPart("token", new StringBody(token));
                postRequest.addPart("id_transaction", new StringBody(String.valueOf(id_transaction)));
                req = serverClient.postToServer("?cmd=jalncbv345dghs", postRequest);
            }catch (Exception ignored) { }
            return req;
        }

        @Override
        protected void onPreExecute() {
            DialogLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                DialogLoading.setVisibility(View.GONE);
                JSONObject jArray = new JSONObject(result);
                if(jArray.has("res_code")) {
                    int res_code = Integer.parseInt(jArray.getString("res_code"));
                    Intent intent;
                    switch (res_code){
                        case 0:
                            // Code 0 has three outcomes. With "active_transaction" it opens
                            // OrderOnProcess and closes; with "status" it shows the message and
                            // closes; otherwise it shows the message and the popup stays.
                            if(jArray.has("active_transaction")) {
                                intent = new Intent(PopupNewOrder.this, OrderOnProcess.class);
                                // REORDER_TO_FRONT brings an existing OrderOnProcess instance
                                // forward instead of stacking a second one.
                                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intent);
                            } else if(jArray.has("status")) Toast.makeText(PopupNewOrder.this, jArray.getString("res_message"), Toast.LENGTH_LONG).show();
                            else {
                                Toast.makeText(PopupNewOrder.this, jArray.getString("res_message"), Toast.LENGTH_LONG).show();
                                break;
                            }
                            finish();
                            break;
                        case 1:
                            db.openDatabase();
                            // The order is stored through updateOrder with its id, its type as
                            // text and "1" before OrderOnProcess opens, so the stored data exists
                            // when that screen starts.
                            db.updateOrder(id_transaction, String.valueOf(tipe_transaction), "1");
                            db.close();

                            intent = new Intent(PopupNewOrder.this, OrderOnProcess.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intent);
                            finish();
                            break;
                        case 9:
                            db.openDatabase();
                            db.clearSession();
                            db.close();

                            intent = new Intent(PopupNewOrder.this, SignIn.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            }
            catch (Exception e) {
                // Also reached on an empty reply, since JSONObject throws on "", after the overlay
                // is already hidden.
                Toast.makeText(PopupNewOrder.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    @SuppressLint("StaticFieldLeak")
    public class RejectOrderTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String req = "";
            try{
                MultipartEntity postRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                postRequest.addPart("id_driver", new StringBody(user_id));
                postRequest.addPart("token", new StringBody(token));
                postRequest.addPart("id_transaction", new StringBody(String.valueOf(id_transaction)));
                req = serverClient.postToServer("?cmd=lakmcnb546dfge", postRequest);
            }catch (Exception ignored) { }
            return req;
        }

        @Override
        protected void onPreExecute() {
            DialogLoading.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final String result) {
            try {
                DialogLoading.setVisibility(View.GONE);
                JSONObject jArray = new JSONObject(result);
                if(jArray.has("res_code")) {
                    int res_code = Integer.parseInt(jArray.getString("res_code"));
                    Intent intent;
                    switch (res_code){
                        case 0:
                            Toast.makeText(PopupNewOrder.this, jArray.getString("res_message"), Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            Toast.makeText(PopupNewOrder.this, jArray.getString("res_message"), Toast.LENGTH_LONG).show();
                            finish();
                            break;
                        case 9:
                            db.openDatabase();
                            db.clearSession();
                            db.close();

                            intent = new Intent(PopupNewOrder.this, SignIn.class);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
            }
            catch (Exception ignored) { }
        }
    }

    // ===== Static accessors =====

    public static Integer getPriority(PopupNewOrder popup) {
        // 1 for a priority order; 0 before the order loads and for every other order.
        return popup.status_langganan;
    }

    public static void stopAlert(PopupNewOrder popup) {
        // Lets listener classes silence the alert; this is the same method that onBackPressed and
        // play_alert use.
        popup.stop_alert();
    }

    public static void openRejectDialog(PopupNewOrder popup) {
        // Builds and shows a new dialog on each call.
        popup.showTolakDialog();
    }

    public static RelativeLayout getLoadingLayout(PopupNewOrder popup) {
        // Null until onCreate gets past the active-order check.
        return popup.DialogLoading;
    }

    public static double getLatitude(PopupNewOrder popup) {
        return popup.lat;
    }

    public static double getLongitude(PopupNewOrder popup) {
        return popup.lng;
    }

    public static double setLatitude(PopupNewOrder popup, double latitude) {
        // Both setters return the value they stored, and the next load request sends it in
        // micro-degrees.
        popup.lat = latitude;
        return latitude;
    }

    public static double setLongitude(PopupNewOrder popup, double longitude) {
        popup.lng = longitude;
        return longitude;
    }

    public static LocationListener getLocationListener(PopupNewOrder popup) {
        // Null when permission is missing or the network provider was off in onCreate.
        return popup.locationListener;
    }

    public static LocationManager getLocationManager(PopupNewOrder popup) {
        return popup.locationManager;
    }

    public static void dial(PopupNewOrder popup, String url) {
        // Passes the string to calling unchanged, so it must already be a URI the dialer accepts.
        popup.calling(url);
    }
}
