/*
 * Shows one order's details to a driver. On creation it reads the driver id and token from the
 * local database, takes the transaction id from the launching intent, and posts all three to the
 * server in a background task. The reply fills the text views, builds an HTML item table for some
 * order types, and stores the pickup and destination coordinates that drawRoute puts on the map.
 * The map and the reply arrive independently, so drawRoute is called from both onMapReady and the
 * reply handler, and it draws only when the map and all four coordinates are present. A
 * session-expired reply clears the stored session and returns to sign-in.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.DriverDatabase;
import app.listeners.ServerClient;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.util.Locale;

import org.json.JSONObject;

public class DetailOrder extends AppCompatActivity implements OnMapReadyCallback {
    public ServerClient apiClient = new ServerClient(this);
    public DriverDatabase database = new DriverDatabase(this);
    public TextView userNameView, priceView, distanceView, fromView, toView, noteView;
    /**
     * drawRoute reads all four coordinate fields. Until OrderLoadTask stores them, three of them
     * are null and only toLongitude starts as an empty string.
     */
    public String toLongitude = "", transactionId, fromLatitude, fromLongitude, toLatitude, driverId, token;
    public RelativeLayout loadingDialog, detailLayout;
    /**
     * Stays null until onMapReady stores it, and drawRoute skips drawing while it is null.
     */
    public GoogleMap map = null;
    public WebView contentWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new app.listeners.CrashHandler(DetailOrder.this));
        setContentView(R.layout.detail_order_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Permits network and disk work on the main thread, which matters because the database is
        // opened and read directly in onCreate below.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // On a fresh creation map is always null, so the asynchronous map request is made here and
        // its result arrives in onMapReady.
        if (map == null) {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFragment.getMapAsync(this);
        }

        // A failure in createDatabase is ignored, and openDatabase below still runs.
        try {
            database.createDatabase();
        } catch (Exception e) {
        }

        Intent callerIntent = getIntent();
        transactionId = callerIntent.getStringExtra("id_transaction");

        database.openDatabase();
        // Index 0 of driverData is the driver id and index 2 is the token; both are sent with
        // every order request, and index 1 is not used here.
        String[] driverData = database.getDriverData();
        database.close();
        driverId = driverData[0];
        token = driverData[2];

        RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.inc_header);
        TextView headerTitle = (TextView) rlHeader.findViewById(R.id.TVJudul);
        // transactionId fills the placeholder in the header title's format string.
        String headerTitleText = getResources().getString(R.string.DetailOrderTVJudul, transactionId);
        headerTitle.setText(headerTitleText);
        ImageButton closeButton = (ImageButton) rlHeader.findViewById(R.id.BTBack);
        closeButton.setOnClickListener(new app.listeners.DetailOrderCloseClickListener(this));
        ImageButton reloadButton = (ImageButton) rlHeader.findViewById(R.id.BTRefresh);
        reloadButton.setOnClickListener(new app.listeners.DetailOrderReloadClickListener(this));

        userNameView = (TextView) findViewById(R.id.TVNamaUser);
        distanceView = (TextView) findViewById(R.id.TVDistance);
        priceView = (TextView) findViewById(R.id.TVPrice);
        fromView = (TextView) findViewById(R.id.TVFrom);
        toView = (TextView) findViewById(R.id.TVTo);
        noteView = (TextView) findViewById(R.id.TVUsrNote);
        detailLayout = (RelativeLayout) findViewById(R.id.RLDO);
        contentWebView = (WebView) findViewById(R.id.WVKonten);
        contentWebView.setWebViewClient(new app.listeners.DetailOrderWebViewClient(this));
        contentWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        loadingDialog = (RelativeLayout) findViewById(R.id.DialogLoading);
        loadingDialog.setOnClickListener(new app.listeners.DetailOrderHideClickListener(this));

        // Starts the first fetch. Calling loadOrder again refetches, and each call runs a new
        // task.
        loadOrder();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // An order that loaded before the map was ready is drawn now.
            drawRoute();
        } catch (SecurityException e) {
        }
    }

    /**
     * Clears the map, places a pickup marker and a destination marker, and centers on the
     * destination. It does nothing while the map is absent or any coordinate is empty. Any
     * exception, including a parse failure or an unset coordinate, is swallowed.
     */
    public final void drawRoute() {
        try {
            if (map != null && !fromLatitude.equals("") && !fromLongitude.equals("") && !toLatitude.equals("") && !toLongitude.equals("")) {
                map.clear();
                // Coordinates arrive as integer micro-degrees
                double doubleFromLatitude = Double.parseDouble(fromLatitude) / 1E6;
                double doubleFromLongitude = Double.parseDouble(fromLongitude) / 1E6;
                double doubleToLatitude = Double.parseDouble(toLatitude) / 1E6;
                double doubleToLongitude = Double.parseDouble(toLongitude) / 1E6;
                LatLng latlngFrom = new LatLng(doubleFromLatitude, doubleFromLongitude);
                LatLng latlngTo = new LatLng(doubleToLatitude, doubleToLongitude);
                BitmapDescriptor iconFrom = BitmapDescriptorFactory.fromResource(R.mipmap.marker_from);
                BitmapDescriptor iconTo = BitmapDescriptorFactory.fromResource(R.mipmap.marker_to);
                MarkerOptions markerFrom = new MarkerOptions().position(latlngFrom);
                markerFrom.icon = iconFrom;
                map.addMarker(markerFrom);
                MarkerOptions markerTo = new MarkerOptions().position(latlngTo);
                markerTo.icon = iconTo;
                map.addMarker(markerTo);
                // Jumps to zoom 15 on the destination, then animates out to zoom 10 over 2000 ms
                // without moving the center.
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latlngTo, 15));
                map.animateCamera(CameraUpdateFactory.zoomTo(10.0F), 2000, null);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the dialer with phone parsed as the intent's data URI. Any failure to start the
     * activity is silently dropped.
     */
    public final void dialNumber(String phone) {
        try {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse(phone));
            startActivity(dialIntent);
        } catch (Exception e) {

        }
    }

    public final void loadOrder() {
        // Each call creates a fresh task, because an AsyncTask instance can be executed only once.
        new DetailOrder.OrderLoadTask().execute();
    }

    @SuppressLint("StaticFieldLeak")
    private class OrderLoadTask extends AsyncTask<String, String, String> {
        public void onPreExecute() {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        /**
         * Any failure while building or sending the request leaves hasil empty. The empty string
         * then fails JSON parsing in onPostExecute, and the screen stays unchanged.
         */
        public String doInBackground(String... urls) {
            String hasil = "";
            try {
                MultipartEntity req = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                req.addPart("id_driver", new StringBody(driverId));
                req.addPart("token", new StringBody(token));
                req.addPart("id_transaction", new StringBody(String.valueOf(transactionId)));
                hasil = apiClient.postToServer("?cmd=slamnv67dfgtrw", req);
            } catch (Exception e) {
            }

            return hasil;
        }

        public void onPostExecute(String hasil) {
            try {
                loadingDialog.setVisibility(View.GONE);

                JSONObject json = new JSONObject(hasil);
                if (json.has("res_code")) {
                    // res_code arrives as a string and is parsed. Code 0 reports the server
                    // message, 1 fills the screen, 9 ends the session, and any other code is
                    // ignored.
                    int res_code = Integer.parseInt(json.getString("res_code"));

                    switch (res_code) {
                        case 0:
                            Toast.makeText(DetailOrder.this, json.getString("res_message"), Toast.LENGTH_LONG).show();
                            // The message is always shown, but the screen closes only when the
                            // reply also carries a status key.
                            if (json.has("status")) {
                                finish();
                            }
                            break;
                        case 1:
                            int tipe = Integer.parseInt(json.getString("tipe"));
                            String userName = json.getString("name_user");
                            String fromAddress = json.getString("from_address");
                            fromLatitude = json.getString("from_latitude");
                            fromLongitude = json.getString("from_longitude");
                            String toAddress = json.getString("to_address");
                            toLatitude = json.getString("to_latitude");
                            toLongitude = json.getString("to_longitude");
                            String distance = json.getString("distance");
                            String price = json.getString("price");
                            String detail = json.getString("detail");
                            String note = json.getString("note");
                            String feeMerchant = json.getString("fee_merchant");

                            userNameView.setText(String.format(": %s", userName));
                            distanceView.setText(String.format(": %s Km", distance));
                            // The price must be an integer. Under Locale.US, 25000 formats as
                            // "25,000" and becomes "25.000" after the comma swap. A non-integer
                            // price throws here, and the outer catch then skips everything after
                            // it, including drawRoute.
                            int priceIntOld = Integer.parseInt(price);
                            String priceNew = String.format(Locale.US, "%,d", priceIntOld).replace(',', '.');
                            priceView.setText(String.format(": Rp. %s", priceNew));
                            fromView.setText(fromAddress);
                            toView.setText(toAddress);
                            if (note.equals("")) {
                                noteView.setText("-");
                            } else {
                                noteView.setText(note);
                            }

                            // Only types 4 and 5 build the item table; every other type hides
                            // detailLayout instead.
                            if (tipe == 4 || tipe == 5) {
                                // A parse error inside this block skips only the table, and the
                                // route is still drawn below.
                                try {
                                    String strWebContent = "<html><body style='font-size:20px;  min-height:200px;'>";
                                    strWebContent += "<table width='100%' border='1' cellspacing='0'> <tr style='background-color:#EAF4FF;'> <td align='center'><b>Jumlah</b></td> <td align='center'><b>Nama</b></td> <td align='center' style='white-space: nowrap'><b>Harga</b></td></tr>";
                                    // The first segment carries the total, each following one an item
                                    String[] detailParts = detail.split("\\|");
                                    // Only field 0 of the first segment is read, and it is the
                                    // total. For example, "45000|a:2:Nasi:30000|b:1:Teh:15000"
                                    // gives a total of 45000 and two item rows.
                                    String[] firstIndex = detailParts[0].split(":");
                                    String total = firstIndex[0];
                                    for (int i = 1; i < detailParts.length; i++) {
                                        // Field 1 fills the Jumlah column, field 2 the Nama column
                                        // and field 3 the Harga column; field 0 is not shown. The
                                        // text fields are HTML-escaped, and the amount is an
                                        // integer formatted with dot separators.
                                        String[] itemFields = detailParts[i].split(":");
                                        String amountInFormat = "";
                                        int amountIntOld = Integer.parseInt(itemFields[3]);
                                        amountInFormat = String.format(Locale.US, "%,d", amountIntOld).replace(',', '.');
                                        strWebContent = String.format("%s<tr><td align='center' valign='top'>%s</td><td>%s</td><td align='right'  valign='top' style='white-space: nowrap'>%s</td></tr>", strWebContent, TextUtils.htmlEncode(itemFields[1]), TextUtils.htmlEncode(itemFields[2]), amountInFormat);
                                    }
                                    String totalInFormat = "";
                                    int totalIntOld = Integer.parseInt(total);
                                    totalInFormat = String.format(Locale.US, "%,d", totalIntOld).replace(',', '.');
                                    strWebContent += "<tr><td colspan='2' align='right'><b>Total</b></td><td align='right' style='white-space: nowrap'><b>Rp. " + totalInFormat + "</b></td></tr>";
                                    strWebContent += "</table>";
                                    if (tipe == 4) {
                                        // Type 4 adds a note with the fee_merchant value,
                                        // formatted the same way as the other amounts.
                                        strWebContent += "<div style='font-size:14px'>Catatan :<br>Harga diatas sudah termasuk fee merchant sebesar <b>Rp. " + String.format(Locale.US, "%,d", Integer.parseInt(feeMerchant)).replace(',', '.') + "</b></div>";
                                    }
                                    strWebContent += "</body></html>";
                                    // Resets the view to a blank page before the generated table
                                    // is loaded.
                                    contentWebView.loadUrl("about:blank");
                                    contentWebView.loadDataWithBaseURL("", strWebContent, "text/html", "UTF-8", "");
                                } catch (Exception e) {
                                }

                            } else {
                                detailLayout.setVisibility(View.GONE);
                            }

                            // Runs after the coordinates are stored above; if the map callback has
                            // not fired yet, onMapReady draws the route instead.
                            drawRoute();
                            break;
                        case 9:
                            // Clears the stored session before SignIn opens, and finish then
                            // removes this screen.
                            database.openDatabase();
                            database.clearSession();
                            database.close();

                            Intent loginIntent = new Intent(DetailOrder.this, SignIn.class);
                            startActivity(loginIntent);
                            finish();
                            break;
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen.
        finish();
    }

    /**
     * Static forwarders that take the activity as an argument and call its instance members.
     */
    public static void loadOrder(DetailOrder order) {
        order.loadOrder();
    }

    public static RelativeLayout getLoadingLayout(DetailOrder order) {
        return order.loadingDialog;
    }

    public static void dialNumber(DetailOrder order, String phone) {
        order.dialNumber(phone);
    }
}
