/*
 * Shows one incoming order for the driver to accept, skip or reject. onCreate first checks the
 * local database for an active order and, if there is one, hands off to OrderOnProcess. Otherwise
 * it reads the driver id and token from the database and the transaction id and type from the
 * intent. It then wires the views and listeners, takes a last-known location, and runs
 * LoadOrderTask. The three AsyncTask inner classes post multipart requests through apiClient and
 * branch on res_code: 1 is success, 0 is a server message, and 9 clears the session and opens
 * SignIn. The subscriptionStatus value set by the load decides the reject button's look and what
 * the back key does.
 */
package com.lordedor.bangojekdriver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.BackButtonListener;
import app.listeners.RefreshClickListener;
import app.listeners.GetNewOrderWebClient;
import app.listeners.RejectClickListener;
import app.listeners.AcceptClickListener;
import app.listeners.GetNewOrderLoadingClickListener;
import app.listeners.RejectConfirmListener;
import app.listeners.RejectCancelListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;
import app.listeners.GetNewOrderLocationListener;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.util.Locale;

import org.json.JSONObject;

public class GetNewOrder extends AppCompatActivity {
    /**
     * All three tasks use this client in their background step to post requests. It is built with
     * this activity when the instance is created.
     */
    public ServerClient apiClient = new ServerClient(this);
    public RelativeLayout loadingDialog;
    public TextView titleView;
    public TextView userNameView;
    public TextView distanceView;
    public TextView priceView;
    public TextView fromView;
    public TextView toView;
    public TextView noteView;
    public WebView webContent;
    public RelativeLayout detailLayout;
    public Button rejectButton;
    public String driverId;
    public String token;
    /**
     * Starts as "" but is replaced in onCreate by the id_transaction extra. For a priority order
     * it is replaced again by the id the server returns.
     */
    public String transactionId = "";
    /**
     * Type codes 1 to 5 choose the title label in updateTitle, and only 4 and 5 show the item
     * table. LoadOrderTask overwrites this value with the server's type.
     */
    public Integer transactionType;
    /**
     * A value of 1 makes every exit path open ListNewOrder. Any other value opens Home, and only
     * when this activity is the task root.
     */
    public Integer activityFrom = 0;
    /**
     * Set to 1 by the server for a priority order. The reject button then turns red, and the back
     * key opens the reject dialog instead of leaving.
     */
    public Integer subscriptionStatus;
    /**
     * Each use in this class opens the database, makes one call and closes it again.
     */
    public DriverDatabase orderDatabase = new DriverDatabase(this);
    public LocationManager locationManager = null;
    public LocationListener locationListener = null;
    /**
     * Latitude and longitude stay 0 until requestLocation finds a last-known fix. LoadOrderTask
     * sends whatever values they hold when its background step runs.
     */
    public double latitude = 0;
    public double longitude = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Thread.setDefaultUncaughtExceptionHandler is process-wide, so it covers every thread
        // that has no handler of its own, not just this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(GetNewOrder.this));
        setContentView(R.layout.get_new_order_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // permitAll lifts StrictMode's thread checks, so the database calls below can run on the
        // main thread without StrictMode penalties.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // A failure to create the database is ignored, and openDatabase runs next either way.
        try {
            orderDatabase.createDatabase();
        } catch (Exception er) {
        }
        orderDatabase.openDatabase();
        String[] driverData = orderDatabase.getActiveOrder();
        orderDatabase.close();
        // A first element of "0" means there is no active order. Any other value redirects, and
        // that path skips location, view setup and the load, leaving those fields unset.
        if (!driverData[0].equals("0")) {
            Intent intentPage = new Intent(GetNewOrder.this, OrderOnProcess.class);
            // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing OrderOnProcess instance forward
            // instead of stacking a new one.
            intentPage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intentPage);
            finish();
        } else {
            requestLocation();
            orderDatabase.openDatabase();
            String[] dataAccount = orderDatabase.getDriverData();
            orderDatabase.close();
            // In the driver record, index 0 is the driver id and index 2 is the token. Both are
            // sent with every request below.
            driverId = dataAccount[0];
            token = dataAccount[2];
            Intent intentData = getIntent();
            transactionId = intentData.getStringExtra("id_transaction");
            transactionType = 0;
            subscriptionStatus = 0;
            try {
                // A missing or non-numeric type leaves transactionType at 0, so the title keeps
                // its generic text and the detail panel stays hidden until the order loads.
                transactionType = Integer.parseInt(intentData.getStringExtra("tipe_transaction"));
            } catch (Exception er) {
            }
            // A missing act_from extra gives 0, which makes the exit paths use the Home or
            // task-root branch.
            activityFrom = intentData.getIntExtra("act_from", 0);

            RelativeLayout header = findViewById(R.id.inc_header);
            titleView = header.findViewById(R.id.TVJudul);
            // updateTitle runs only after titleView is found and transactionId and transactionType
            // have been read from the intent.
            updateTitle();
            ImageButton backButton = header.findViewById(R.id.BTBack);
            backButton.setOnClickListener(new BackButtonListener(GetNewOrder.this));
            ImageButton refreshButton = header.findViewById(R.id.BTRefresh);
            refreshButton.setOnClickListener(new RefreshClickListener(GetNewOrder.this));
            userNameView = findViewById(R.id.TVNamaUser);
            distanceView = findViewById(R.id.TVDistance);
            priceView = findViewById(R.id.TVPrice);
            fromView = findViewById(R.id.TVFrom);
            toView = findViewById(R.id.TVTo);
            noteView = findViewById(R.id.TVUsrNote);
            detailLayout = findViewById(R.id.RLDO);
            webContent = findViewById(R.id.WVKonten);
            webContent.setWebViewClient(new GetNewOrderWebClient(GetNewOrder.this));
            // Software layer rendering is chosen for the WebView that shows the item table.
            webContent.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            rejectButton = findViewById(R.id.BTTolak);
            rejectButton.setOnClickListener(new RejectClickListener(GetNewOrder.this));
            Button acceptButton = findViewById(R.id.BTTerima);
            acceptButton.setOnClickListener(new AcceptClickListener(GetNewOrder.this));
            // Types up to 3 hide the item table until the order loads. In onPostExecute, only
            // types 4 and 5 fill and show it, and any other type hides it.
            if (transactionType <= 3) {
                detailLayout.setVisibility(View.GONE);
            }
            loadingDialog = findViewById(R.id.DialogLoading);
            loadingDialog.setOnClickListener(new GetNewOrderLoadingClickListener(GetNewOrder.this));
            // The load starts last because its callbacks touch loadingDialog, the text views,
            // rejectButton, detailLayout and webContent, and all of them must be assigned first.
            new LoadOrderTask().execute();
        }
    }

    /**
     * tujuan is parsed as a URI, for example a "tel:" URI. ACTION_DIAL only opens the dialer with
     * it and places no call. Any failure to start the dialer is swallowed.
     */
    public final void dialPhone(String tujuan) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse(tujuan));
            startActivity(intent);
        } catch (Exception er) {
        }
    }

    /**
     * With activityFrom 1 it opens ListNewOrder. Otherwise it opens Home only when nothing lies
     * beneath this screen in the task. In every case it finishes. LoadOrderTask and
     * AcceptOrderTask repeat the same branching inline.
     */
    public final void returnToPrevious() {
        Intent intentPage;
        if (activityFrom == 1) {
            intentPage = new Intent(GetNewOrder.this, ListNewOrder.class);
            startActivity(intentPage);
        } else {
            if (isTaskRoot()) {
                intentPage = new Intent(GetNewOrder.this, Home.class);
                startActivity(intentPage);
            }
        }
        finish();
    }

    /**
     * Asks the driver to confirm the reject with positive and negative buttons, handled by
     * RejectConfirmListener and RejectCancelListener. The window background is made transparent so
     * only the Holo light dialog content is drawn.
     */
    public final void showRejectDialog() {
        AlertDialog.Builder dialogBuilder;
        AlertDialog alertDialog;
        dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
        dialogBuilder.setMessage(getResources().getString(R.string.GetNewOrderTolakDialog));
        dialogBuilder.setPositiveButton(getResources().getString(R.string.DialogPositiveBT), new RejectConfirmListener(GetNewOrder.this));
        dialogBuilder.setNegativeButton(getResources().getString(R.string.DialogNegativeBT), new RejectCancelListener(this));
        alertDialog = dialogBuilder.create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        alertDialog.show();
    }

    /**
     * Without fine location permission it asks with request code 1, and onRequestPermissionsResult
     * calls this method again once the permission is granted. With permission it reads the last
     * known fixes, then subscribes to network updates.
     */
    public final void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        } else {
            try {
                if (locationManager == null) {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                }
                // Network, GPS and passive fixes are read in that order, and each non-null fix
                // overwrites the previous one. If network gives fix A, GPS gives none and passive
                // gives B, then B is kept. Each read has its own try, so one failing provider does
                // not skip the rest.
                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        Location tempLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (tempLoc != null) {
                            latitude = tempLoc.getLatitude();
                            longitude = tempLoc.getLongitude();
                        }
                    }
                } catch (Exception err) {
                }
                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Location tempLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (tempLoc != null) {
                            latitude = tempLoc.getLatitude();
                            longitude = tempLoc.getLongitude();
                        }
                    }
                } catch (Exception err) {
                }
                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                        Location tempLoc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        if (tempLoc != null) {
                            latitude = tempLoc.getLatitude();
                            longitude = tempLoc.getLongitude();
                        }
                    }
                } catch (Exception err) {
                }
                // Minimum time 0 and distance 0 ask for updates as often as the network provider
                // reports them. The listener is kept in a field so onDestroy can unregister it.
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    locationListener = new GetNewOrderLocationListener(GetNewOrder.this);
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
                }
            } catch (Exception er) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // For a priority order the back key opens the reject confirmation instead of leaving the
        // screen.
        if (subscriptionStatus == 1) {
            showRejectDialog();
        } else {
            returnToPrevious();
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering stops the manager from delivering updates to a listener that was built
        // with this finished activity.
        try {
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception err) {
        }
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent as the current one, then recreate tears down and rebuilds the
        // screen. This runs onCreate again with the new extras.
        setIntent(intent);
        recreate();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Request code 1 matches the one used in requestLocation. On denial, or an empty
            // result when the request is cancelled, nothing happens and the coordinates stay 0.
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
                return;
            }
        }
    }

    public final void updateTitle() {
        // Sets the generic GetNewOrderTVJudul text with transactionId first. Types 1 to 5 then
        // replace it with their label, so for type 2 and id "123" the title is the Layanan2 text
        // followed by " #123". Any other type keeps the generic text.
        titleView.setText(getResources().getString(R.string.GetNewOrderTVJudul, transactionId));
        switch (transactionType) {
            case 1: {
                titleView.setText(String.format("%s #%s", getResources().getString(R.string.Layanan1), transactionId));
                break;
            }
            case 2: {
                titleView.setText(String.format("%s #%s", getResources().getString(R.string.Layanan2), transactionId));
                break;
            }
            case 3: {
                titleView.setText(String.format("%s #%s", getResources().getString(R.string.Layanan3), transactionId));
                break;
            }
            case 4: {
                titleView.setText(String.format("%s #%s", getResources().getString(R.string.Layanan4), transactionId));
                break;
            }
            case 5: {
                titleView.setText(String.format("%s #%s", getResources().getString(R.string.Layanan5), transactionId));
                break;
            }
        }
    }

    /**
     * Fetches the order details for transactionId along with the driver's coordinates, then fills
     * the screen from the JSON response.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadOrderTask extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            // The loading overlay stays visible until onPostExecute hides it.
            loadingDialog.setVisibility(View.VISIBLE);
        }

        /**
         * params is not read. Every value comes from the activity's fields.
         */
        @Override
        public String doInBackground(String... params) {
            String responseServer = "";
            try {
                MultipartEntity webRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                webRequest.addPart("id_driver", new StringBody(driverId));
                webRequest.addPart("token", new StringBody(token));
                // coordinates are sent as integer microdegrees
                webRequest.addPart("latitude", new StringBody(String.valueOf((int) (latitude * 1000000))));
                // The int cast truncates toward zero, so a longitude of 1.2345678 becomes
                // 1234567.8 and then 1234567.
                webRequest.addPart("longitude", new StringBody(String.valueOf((int) (longitude * 1000000))));
                webRequest.addPart("id_transaction", new StringBody(String.valueOf(transactionId)));
                // The response text is returned as is. When an exception is swallowed, "" is
                // returned, and onPostExecute then shows the connection error.
                responseServer = apiClient.postToServer("?cmd=ipdfgc62hdb8sx", webRequest);
            } catch (Exception er) {
            }
            return responseServer;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                loadingDialog.setVisibility(View.GONE);
                // An empty or unreadable response fails to parse here. The loading overlay is
                // already hidden, so the screen stays as it was, and the catch shows the
                // connection error.
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("res_code")) {
                    // Codes other than 1, 9 and 0 match no case, and the screen stays as it is.
                    int resCode = Integer.parseInt(jObject.getString("res_code"));
                    switch (resCode) {
                        case 1: {
                            // The server's type replaces the intent's type here, so the item table
                            // decision below follows the server.
                            transactionType = Integer.parseInt(jObject.getString("tipe"));
                            String userName = jObject.getString("name_user");
                            String fromAdress = jObject.getString("from_address");
                            String toAdress = jObject.getString("to_address");
                            String distance = jObject.getString("distance");
                            String price = jObject.getString("price");
                            String orderDetail = jObject.getString("detail");
                            String orderNote = jObject.getString("note");
                            subscriptionStatus = Integer.parseInt(jObject.getString("status_langganan"));
                            // Only a priority order takes the server's transaction id and redraws
                            // the title. Otherwise the title set in onCreate remains, built from
                            // the intent's type.
                            if (subscriptionStatus == 1) {
                                userName = userName + " (PRIORITAS)";
                                transactionId = jObject.getString("id_transaction");
                                updateTitle();
                                rejectButton.setBackgroundResource(R.drawable.bt_red);
                                rejectButton.setText(R.string.GetNewOrderBTTolak);
                            } else {
                                rejectButton.setBackgroundResource(R.drawable.bt_yellow);
                                rejectButton.setText(R.string.GetNewOrderBTLewati);
                            }
                            userNameView.setText(String.format(": %s", userName));
                            distanceView.setText(String.format(": %s Km", distance));
                            String tempAngka = "";
                            // Locale.US groups with commas, which are then swapped for dots, so
                            // "25000" becomes "25,000" and then "25.000", shown as ": Rp. 25.000".
                            // A non-integer price throws here, and the catch shows the connection
                            // error while the views filled so far keep their text.
                            tempAngka = String.format(Locale.US, "%,d", Integer.parseInt(price)).replace(',', '.');
                            priceView.setText(String.format(": Rp. %s", tempAngka));
                            fromView.setText(fromAdress);
                            toView.setText(toAdress);
                            // An empty note shows "-" instead of a blank line.
                            if (orderNote.equals("")) {
                                noteView.setText("-");
                            } else {
                                noteView.setText(orderNote);
                            }
                            if (transactionType == 4 || transactionType == 5) {
                                String tempWeb = "";
                                tempWeb = "<html><body style='font-size:20px;  min-height:200px;'>";
                                tempWeb += "<table width='100%' border='1' cellspacing='0'>";
                                tempWeb += " <tr style='background-color:#EAF4FF;'> <td align='center'><b>Jumlah</b></td> <td align='center'><b>Nama</b></td> <td align='center' style='white-space: nowrap'><b>Harga</b></td></tr>";
                                // first entry holds the total, the rest are "x:quantity:name:price" items
                                String[] sepData = orderDetail.split("\\|");
                                // The total comes from the first colon-separated field of the
                                // first entry. So for "75000|x:2:Nasi:50000", the total is 75.000
                                // and one row shows 2, Nasi and 50.000. An item with fewer than
                                // four fields throws, and the catch reports the connection error.
                                String totPriceItem = sepData[0].split(":")[0];
                                for (int i = 1; i < sepData.length; i++) {
                                    String[] itemData = sepData[i].split(":");
                                    String itemPrice = String.format(Locale.US, "%,d", Integer.parseInt(itemData[3])).replace(',', '.');
                                    // Quantity and name are HTML-encoded so characters such as <
                                    // or & show as text in the table. The price is built from a
                                    // parsed integer and needs no encoding.
                                    tempWeb = String.format("%s<tr><td align='center' valign='top'>%s</td><td>%s</td><td align='right'  valign='top' style='white-space: nowrap'>%s</td></tr>", tempWeb, TextUtils.htmlEncode(itemData[1]), TextUtils.htmlEncode(itemData[2]), itemPrice);
                                }
                                tempWeb += "<tr><td colspan='2' align='right'><b>Total</b></td><td align='right' style='white-space: nowrap'><b>Rp. " + String.format(Locale.US, "%,d", Integer.parseInt(totPriceItem)).replace(',', '.') + "</b></td></tr>";
                                tempWeb += "</table></body></html>";
                                // Loading about:blank first clears the previous table before the
                                // new HTML is loaded.
                                webContent.loadUrl("about:blank");
                                webContent.loadDataWithBaseURL("", tempWeb, "text/html", "UTF-8", "");
                                detailLayout.setVisibility(View.VISIBLE);
                            } else {
                                detailLayout.setVisibility(View.GONE);
                            }
                            break;
                        }
                        case 9: {
                            // Code 9 clears the stored session and sends the driver to SignIn,
                            // closing this screen.
                            orderDatabase.openDatabase();
                            orderDatabase.clearSession();
                            orderDatabase.close();
                            Intent intentPage = new Intent(GetNewOrder.this, SignIn.class);
                            startActivity(intentPage);
                            finish();
                            break;
                        }
                        case 0: {
                            // Without a status key only the message is shown and the screen stays.
                            // With it, the message is shown and the screen exits the same way as
                            // returnToPrevious.
                            if (!jObject.has("status")) {
                                Toast.makeText(GetNewOrder.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(GetNewOrder.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                                Intent intentPage;
                                if (activityFrom == 1) {
                                    intentPage = new Intent(GetNewOrder.this, ListNewOrder.class);
                                    startActivity(intentPage);
                                } else {
                                    if (isTaskRoot()) {
                                        intentPage = new Intent(GetNewOrder.this, Home.class);
                                        startActivity(intentPage);
                                    }
                                }
                                finish();
                            }
                            break;
                        }
                    }
                }
            } catch (Exception er) {
                // Any exception while parsing or filling views shows ErrConnectionUnavailable,
                // including bad field values in an otherwise valid response.
                Toast.makeText(GetNewOrder.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the accept request for transactionId. On success it records the order locally and
     * moves to OrderOnProcess.
     */
    @SuppressLint("StaticFieldLeak")
    public class AcceptOrderTask extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            String responseServer = "";
            try {
                MultipartEntity webRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                webRequest.addPart("id_driver", new StringBody(driverId));
                webRequest.addPart("token", new StringBody(token));
                webRequest.addPart("id_transaction", new StringBody(String.valueOf(transactionId)));
                responseServer = apiClient.postToServer("?cmd=jalncbv345dghs", webRequest);
            } catch (Exception er) {
            }
            return responseServer;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                // The overlay is hidden before parsing, so even an unreadable response leaves the
                // screen usable.
                loadingDialog.setVisibility(View.GONE);
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("res_code")) {
                    int resCode = Integer.parseInt(jObject.getString("res_code"));
                    Intent intentPage;
                    switch (resCode) {
                        case 1: {
                            orderDatabase.openDatabase();
                            // Stores transactionId, the current transactionType as text, and "1"
                            // before switching screens.
                            orderDatabase.updateOrder(transactionId, String.valueOf(transactionType), "1");
                            orderDatabase.close();
                            intentPage = new Intent(GetNewOrder.this, OrderOnProcess.class);
                            intentPage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(intentPage);
                            finish();
                            break;
                        }
                        case 0: {
                            // With active_transaction it opens OrderOnProcess and finishes.
                            // Without status it shows the message, and the break leaves the switch
                            // before finish, so the screen stays. Otherwise it shows the message,
                            // navigates back like returnToPrevious and finishes.
                            if (jObject.has("active_transaction")) {
                                intentPage = new Intent(GetNewOrder.this, OrderOnProcess.class);
                                intentPage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(intentPage);
                            } else if (!jObject.has("status")) {
                                Toast.makeText(GetNewOrder.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                                break;
                            } else {
                                Toast.makeText(GetNewOrder.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                                if (activityFrom == 1) {
                                    intentPage = new Intent(GetNewOrder.this, ListNewOrder.class);
                                    startActivity(intentPage);
                                } else {
                                    if (isTaskRoot()) {
                                        intentPage = new Intent(GetNewOrder.this, Home.class);
                                        startActivity(intentPage);
                                    }
                                }
                            }
                            finish();
                            break;
                        }
                        case 9: {
                            orderDatabase.openDatabase();
                            orderDatabase.clearSession();
                            orderDatabase.close();
                            intentPage = new Intent(GetNewOrder.this, SignIn.class);
                            startActivity(intentPage);
                            finish();
                            break;
                        }
                    }
                }
            } catch (Exception er) {
                Toast.makeText(GetNewOrder.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Posts the reject request for transactionId. Code 1 shows the server message and leaves
     * through returnToPrevious, code 0 only shows the message, and code 9 ends the session.
     */
    @SuppressLint("StaticFieldLeak")
    public class RejectOrderTask extends AsyncTask<String, Integer, String> {
        @Override
        public void onPreExecute() {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... params) {
            String responseServer = "";
            try {
                MultipartEntity webRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                webRequest.addPart("id_driver", new StringBody(driverId));
                webRequest.addPart("token", new StringBody(token));
                webRequest.addPart("id_transaction", new StringBody(String.valueOf(transactionId)));
                responseServer = apiClient.postToServer("?cmd=lakmcnb546dfge", webRequest);
            } catch (Exception er) {
            }
            return responseServer;
        }

        @Override
        public void onPostExecute(String response) {
            try {
                // The overlay is hidden before parsing. The catch below is empty, so an unreadable
                // response leaves the screen in place with no message.
                loadingDialog.setVisibility(View.GONE);
                JSONObject jObject = new JSONObject(response);
                if (jObject.has("res_code")) {
                    int resCode = Integer.parseInt(jObject.getString("res_code"));
                    switch (resCode) {
                        case 1: {
                            Toast.makeText(GetNewOrder.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            returnToPrevious();
                            break;
                        }
                        case 9: {
                            orderDatabase.openDatabase();
                            orderDatabase.clearSession();
                            orderDatabase.close();
                            Intent intentPage = new Intent(GetNewOrder.this, SignIn.class);
                            startActivity(intentPage);
                            finish();
                            break;
                        }
                        case 0: {
                            // On code 0 the screen stays open, so the driver can try to reject
                            // again or accept instead.
                            Toast.makeText(GetNewOrder.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            break;
                        }
                    }
                }
            } catch (Exception er) {
            }
        }
    }
}
