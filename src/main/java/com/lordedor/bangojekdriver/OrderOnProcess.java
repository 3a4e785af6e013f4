/*
 * Runs the driver's screen for one active order. It reads the driver session and the active order
 * from the local driver database, fetches the order details from the server, fills the text views
 * and an HTML detail table, and draws pickup, destination and driver markers plus route lines on
 * the map. Step, complete and cancel requests run as AsyncTask inner classes; each one rewrites
 * the local order row and then moves on to Home, Invoice or SignIn. The driver's position is
 * pushed to a Firebase RealTimeTracker child keyed by the order's reff_id. Listener classes reach
 * the activity's state through its public fields and the static accessors at the end.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.CrashHandler;
import app.listeners.DirectionsParser;
import app.listeners.DriverDatabase;
import app.listeners.GpsLocationListener;
import app.listeners.LoadingClickListener;
import app.listeners.MessageOptionListener;
import app.listeners.NavFromClickListener;
import app.listeners.NavToClickListener;
import app.listeners.NextOrderConfirmListener;
import app.listeners.OrderOnProcessRefreshListener;
import app.listeners.OrderOnProcessDoneListener;
import app.listeners.OrderOnProcessCallListener;
import app.listeners.OrderOnProcessCancelListener;
import app.listeners.OrderOnProcessDetailToggleListener;
import app.listeners.OrderOnProcessDialogCancel;
import app.listeners.OrderOnProcessDialogDismiss;
import app.listeners.CompleteOrderConfirmListener;
import app.listeners.OrderOnProcessSendListener;
import app.listeners.OrderOnProcessWebClient;
import app.listeners.OrderPollingRunnable;
import app.listeners.OrderProcessStartTask;
import app.listeners.OrderStopReceiver;
import app.listeners.ServerClient;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.core.Path;
import com.google.firebase.database.core.utilities.Validation;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The map arrives asynchronously through onMapReady, so the map field stays null until then. Every
 * method here that draws or moves the camera first checks map for null and does nothing while it
 * is still unset.
 */
public class OrderOnProcess extends AppCompatActivity implements OnMapReadyCallback {

    // View references
    public RelativeLayout loadingLayout;
    public ImageButton navFromButton;
    public ImageButton navToButton;
    public TextView noteText;
    public TextView toText;
    public TextView distanceText;
    public Button doneButton;
    public TextView customerNameText;
    public TextView fromText;
    public TextView priceText;
    public RelativeLayout detailLayout;
    public WebView contentWebView;
    public Button detailButton;

    /**
     * Built while the activity is being constructed, with the activity as its argument. Every
     * server call in the tasks below goes through postToServer on this instance. Each task turns a
     * thrown exception into an empty string result.
     */
    public ServerClient apiClient = new ServerClient(this);
    /**
     * Each use in this class opens the database, makes one or two calls and closes it again, so no
     * connection stays open between calls.
     */
    public DriverDatabase driverDb = new DriverDatabase(this);

    /**
     * Filled from index 0 of getDriverData in onCreate and sent as id_driver with every server
     * request.
     */
    public String driverId;
    /**
     * Filled from index 2 of getDriverData and sent as the token part with every server request.
     */
    public String token;
    /**
     * Held in decimal degrees. The value 0 means no fix yet: onMapReady, requestLocation,
     * drawRouteMarkers and UpdateLocationTask all skip their work while either coordinate is 0.
     */
    public double driverLatitude;
    public double driverLongitude;
    /**
     * Taken from index 0 of getActiveOrder. The string "0" means there is no active order, and
     * onCreate and onResume both leave for Home in that case.
     */
    public String transactionId;
    public String userPhone;
    /**
     * Chooses how the order detail is shown. Type 3 gets a receiver table, types 4 and 5 get an
     * item list with a total, and any other type hides the detail layout. In showStatusDialog it
     * also picks the message for status 1.
     */
    public int serviceType = 0;
    /**
     * Status 1 shows the next button and the pickup navigation button, and status 2 shows the done
     * button and the destination navigation button. The status also chooses which dialog
     * showStatusDialog opens and which route fetch is allowed.
     */
    public int orderStatus;
    /**
     * The pickup and destination coordinates are stored in decimal degrees after LoadOrderTask
     * divides the server values by 1E6. They stay 0 until then, and drawRouteMarkers returns early
     * while any of them is 0.
     */
    public double pickupLatitude;
    public double pickupLongitude;
    public double destLatitude;
    public double destLongitude = 0.0;

    // Realtime tracking
    public DatabaseReference trackingRef = null;
    /**
     * Holds the reff_id from the server and names the child node under RealTimeTracker. An empty
     * string means there is no node to write, and stopTracking resets the key to empty after it
     * removes the node.
     */
    public String trackingKey = "";
    /**
     * This handler is only assigned through setRefreshHandler. startTracking posts its delayed
     * start task only while the handler is null, and stopTracking removes refreshRunnable from it.
     */
    public Handler refreshHandler = null;
    /**
     * updateTrackingLocation skips every write while this flag is true. stopTracking sets it and
     * startTracking clears it.
     */
    public boolean trackingPaused = false;

    // Whether the pickup route has been drawn
    public boolean pickupRouteDrawn = false;
    // Route line from the driver to the pickup point
    public Polyline routePolyline = null;
    /**
     * Only written through setDetailState and read through getDetailState, so its meaning lives
     * with the listeners that use those accessors.
     */
    public int detailState = 0;

    /**
     * Guards fetchDestRoute in the same way pickupRouteDrawn guards fetchPickupRoute.
     * drawRouteMarkers resets both flags because map.clear() also erases the route lines.
     */
    public boolean destRouteDrawn = false;

    /**
     * onCreate resets it to 0. After that it is only reached through getRouteStep and
     * setRouteStep.
     */
    public int routeStep = 0;

    /**
     * The location manager is obtained lazily in requestLocation. The listener is kept in a field
     * so that onDestroy can pass the same instance to removeUpdates.
     */
    public LocationManager locationManager = null;
    public LocationListener locationListener = null;
    /**
     * Keeps registerReceiver in onResume and unregisterReceiver in onPause paired, so the receiver
     * is never registered twice or unregistered while not registered.
     */
    public boolean receiverRegistered = false;

    public GoogleMap map = null;
    /**
     * drawRouteMarkers sets this to null before map.clear() and then stores the newly added driver
     * marker here. Code holding the old value would otherwise point at a marker that is no longer
     * on the map.
     */
    public Marker driverMarker = null;
    /**
     * Starts as the default marker resource in onCreate and is replaced by the car resource when
     * the stored vehicle type is "2". drawRouteMarkers uses it for the driver marker.
     */
    public BitmapDescriptor driverIcon = null;
    static {
        // setPersistenceEnabled must run before the FirebaseDatabase instance is used for anything
        // else. Placing it in a static initializer runs it once, when the class is first loaded.
        FirebaseDatabase.getInstance().setPersistenceEnabled(true);
    }

    /**
     * A single instance is kept for the whole activity. stopTracking's removeCallbacks only
     * removes posts of this exact object, and runPolling runs this same instance directly.
     */
    public Runnable refreshRunnable = new OrderPollingRunnable(this);
    /**
     * Registered in onResume for the "DoOrderRefresh" action and unregistered in onPause, so it
     * only receives broadcasts while the activity is in the foreground.
     */
    public BroadcastReceiver orderStopReceiver = new OrderStopReceiver(this);
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Installs the crash handler as the default handler for uncaught exceptions on every
        // thread in the process. Each onCreate installs it again, including after recreate().
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.order_on_process_layout);
        // permitAll lifts all StrictMode thread checks for the thread that runs onCreate, so disk
        // and network calls on that thread are not reported.
        android.os.StrictMode.ThreadPolicy policy = new android.os.StrictMode.ThreadPolicy.Builder().permitAll().build();
        android.os.StrictMode.setThreadPolicy(policy);

        MapsInitializer.initialize(this.getApplicationContext());
        // The map is still null here, so the fragment is always asked for it. onMapReady later
        // fills the map field, after the rest of onCreate has run.
        if (map == null) {
            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            mapFrag.getMapAsync(this);
        }

        // Any failure while creating the database is ignored, and openDatabase below runs in every
        // case.
        try {
            driverDb.createDatabase();
        } catch (Exception e) {
        }
        driverDb.openDatabase();
        // getDriverData's index order is relied on here: 0 is the driver id, 1 is the vehicle type
        // and 2 is the token.
        String[] userSessionData = driverDb.getDriverData();
        driverDb.close();
        driverId = userSessionData[0];
        String vehicleType = userSessionData[1];
        token = userSessionData[2];

        driverIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_iam_ojek);

        if (vehicleType != null) {
            if (vehicleType.equals("2")) {
                driverIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_iam_car);
            }
        }

        driverDb.openDatabase();
        // getActiveOrder returns the transaction id, the service type and the status, in that
        // order. The second and third entries must be plain decimal integers for the parseInt
        // calls below.
        String[] orderData = driverDb.getActiveOrder();
        driverDb.close();

        transactionId = orderData[0];
        serviceType = Integer.parseInt(orderData[1]);
        orderStatus = Integer.parseInt(orderData[2]);

        // Every coordinate starts at 0, which the rest of the class reads as unknown, until
        // requestLocation and LoadOrderTask fill them in.
        driverLatitude = 0;
        driverLongitude = 0;
        pickupLatitude = 0;
        pickupLongitude = 0;
        destLatitude = 0;
        destLongitude = 0;
        detailState = 0;
        driverMarker = null;
        userPhone = "";
        routeStep = 0;

        // When the stored transaction id is null, neither branch runs. The layout is then shown
        // with no listeners attached and no order loaded.
        if (transactionId != null) {

            if (!transactionId.equals("0")) {

                // The map is not ready yet, so requestLocation only records a fix here. onMapReady
                // moves the camera to it later.
                requestLocation();


                RelativeLayout incHeader = findViewById(R.id.inc_header);


                TextView ReqName = incHeader.findViewById(R.id.TVJudul);
                ReqName.setText(getResources().getString(R.string.OrderOnProcessTVJudul, transactionId));

                ImageButton btnBack = incHeader.findViewById(R.id.BTBack);
                // Hiding the header's back button matches onBackPressed, which also ignores back
                // presses while an order is open.
                btnBack.setVisibility(View.INVISIBLE);

                ImageButton btnRefresh = incHeader.findViewById(R.id.BTRefresh);
                btnRefresh.setOnClickListener(new OrderOnProcessRefreshListener(OrderOnProcess.this));

                customerNameText = findViewById(R.id.TVNamaUser);
                distanceText = findViewById(R.id.TVDistance);
                priceText = findViewById(R.id.TVPrice);
                fromText = findViewById(R.id.TVFrom);
                toText = findViewById(R.id.TVTo);
                noteText = findViewById(R.id.TVUsrNote);
                detailLayout = findViewById(R.id.RLDO);
                contentWebView = findViewById(R.id.WVKonten);
                contentWebView.setWebViewClient(new OrderOnProcessWebClient(OrderOnProcess.this));
                contentWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
                // Declared final because it is handed to the detail toggle listener below.
                final ScrollView rlDetailText = findViewById(R.id.SCDetail);

                doneButton = findViewById(R.id.BTSelesai);
                doneButton.setOnClickListener(new OrderOnProcessDoneListener(OrderOnProcess.this));

                detailButton = findViewById(R.id.BTDetail);
                detailButton.setOnClickListener(new OrderOnProcessDetailToggleListener(OrderOnProcess.this, rlDetailText));

                ImageButton btnCall = findViewById(R.id.BTTelp);
                btnCall.setOnClickListener(new OrderOnProcessCallListener(OrderOnProcess.this));
                ImageButton btnChat = findViewById(R.id.BTSMS);
                btnChat.setOnClickListener(new OrderOnProcessSendListener(OrderOnProcess.this));


                Button cancelOrderButton = findViewById(R.id.IBCancel);
                cancelOrderButton.setOnClickListener(new OrderOnProcessCancelListener(OrderOnProcess.this));

                // loadingLayout must be assigned before LoadOrderTask starts, because the task's
                // onPreExecute makes it visible right away.
                loadingLayout = findViewById(R.id.DialogLoading);
                loadingLayout.setOnClickListener(new LoadingClickListener(OrderOnProcess.this));

                navFromButton = findViewById(R.id.BTNavFrom);
                navFromButton.setOnClickListener(new NavFromClickListener(OrderOnProcess.this));

                navToButton = findViewById(R.id.BTNavTo);
                navToButton.setOnClickListener(new NavToClickListener(OrderOnProcess.this));

                // Started only after every view field is assigned, because onPostExecute writes to
                // those fields on the main thread.
                new LoadOrderTask().execute();


                try {
                    // startService on a service that is already running calls its onStartCommand
                    // again. The running check avoids that second call. Any failure while checking
                    // or starting is ignored.
                    if (!isLocationServiceRunning()) {
                        startService(new Intent(getApplicationContext(), HelperUpdateLocation.class));
                    }
                } catch (Exception e) {
                }


            } else {
                // The stored transaction id is "0", so there is no order to show. The service and
                // tracking are stopped, and the flag brings an existing Home activity to the front
                // instead of starting a new one.
                stopLocationService();
                stopTracking();
                Intent i = new Intent(OrderOnProcess.this, Home.class);
                i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                OrderOnProcess.this.startActivity(i);
                OrderOnProcess.this.finish();
            }

        }
    }

    // Called once the map is ready.
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Storing the map here is what allows the map-null guards in requestLocation,
            // drawRouteMarkers and the route tasks to pass from now on.
            map = googleMap;
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);
            // Applies the fix that requestLocation took in onCreate, before the map existed. The
            // camera centres on it at zoom 15.
            if (driverLatitude != 0 && driverLongitude != 0) {
                LatLng cameraPos = new LatLng(driverLatitude, driverLongitude);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos, 15.0f));
            }
        }
        catch (SecurityException e) {
        }

    }


    public final void requestLocation() {

        // Permission request code 1 comes back through onRequestPermissionsResult, which calls
        // this method again once the permission is granted.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1);


        } else {
            try {
                if (locationManager == null) {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                }


                // The network, GPS and passive providers are read in that order. Each non-null fix
                // overwrites the previous one, so the last available fix wins. Example: if network
                // gives point A, GPS gives null and passive gives point B, the driver position
                // ends up at B.
                try {
                    // Each provider is read inside its own try, so an exception from one provider
                    // does not skip the ones after it.
                    if (locationManager != null) {
                        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            Location loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (loc != null) {
                                driverLatitude = loc.getLatitude();
                                driverLongitude = loc.getLongitude();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (locationManager != null) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                            Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                            if (loc != null) {
                                driverLatitude = loc.getLatitude();
                                driverLongitude = loc.getLongitude();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                try {
                    if (locationManager != null) {
                        if (locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                            Location loc = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                            if (loc != null) {
                                driverLatitude = loc.getLatitude();
                                driverLongitude = loc.getLongitude();
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                // Only runs when the map was ready before this call, as when permission is granted
                // after onMapReady. The camera centres on the fix at zoom 15.
                if (driverLatitude != 0 && driverLongitude != 0 && map != null) {
                    LatLng cameraPos = new LatLng(driverLatitude, driverLongitude);
                    map.moveCamera(CameraUpdateFactory.newLatLngZoom(cameraPos, 15.0f));
                }


                // A minimum time of 0 and a minimum distance of 0 ask for every GPS fix. The
                // listener is kept in a field so that onDestroy can remove it.
                if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    locationListener = new GpsLocationListener(this);
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                }
            } catch (Exception ignored) {
            }

        }


    }

    /**
     * Reads the database rather than the transactionId field, so it sees resets made by the tasks'
     * updateOrder("0","0","0") calls after the activity was created.
     */
    public final boolean isIdle() {
        driverDb.openDatabase();
        String[] orderData = driverDb.getActiveOrder();
        driverDb.close();

        // Returns true only when the stored transaction id is exactly "0".
        return orderData[0].equals("0");

    }


    /**
     * Loads the full order from the server and applies it to the fields, the database row and the
     * views. The inner class holds a reference to the activity for as long as the task runs.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadOrderTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... urls) {

            String param = "";
            try {
                MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                // If building the request or posting it throws, param stays "". new JSONObject("")
                // then throws in onPostExecute, which lands in the catch that shows the connection
                // error toast.
                httpFormRequest.addPart("id_driver", new StringBody(driverId));
                httpFormRequest.addPart("token", new StringBody(token));
                httpFormRequest.addPart("id_transaction", new StringBody(String.valueOf(transactionId)));

                param = apiClient.postToServer("?cmd=lvbdnfg23fsghw", httpFormRequest);
            } catch (Exception e) {
            }

            return param;
        }

        protected void onPreExecute() {
            // Let the user know our query is running...
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String jsonData) {
            try {
                // The overlay is hidden before any parsing, so every failure path below leaves it
                // hidden.
                loadingLayout.setVisibility(View.GONE);

                JSONObject jObject = new JSONObject(jsonData);

                // A response without res_code changes nothing on screen apart from hiding the
                // overlay.
                if (jObject.has("res_code")) {

                    switch (Integer.parseInt(jObject.getString("res_code"))) {
                        // res_code 0 shows the server message. Only when the response also has a
                        // status key is the local order reset and the activity left for Home.
                        case 0:
                            Toast.makeText(OrderOnProcess.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            if (jObject.has("status")) {
                                driverDb.openDatabase();
                                driverDb.updateOrder("0", "0", "0");
                                driverDb.close();

                                stopUpdateService(OrderOnProcess.this);
                                stopTracking();

                                Intent mainActivity = new Intent(OrderOnProcess.this, Home.class);
                                startActivity(mainActivity);
                                finish();
                            }
                            break;
                        case 1:
                            // The server's tipe and status replace the values read from the
                            // database in onCreate. They are then written back to the database
                            // below.
                            setServiceType(OrderOnProcess.this, Integer.parseInt(jObject.getString("tipe")));
                            setOrderStatus(OrderOnProcess.this, Integer.parseInt(jObject.getString("status")));
                            String custName = jObject.getString("name_user");
                            userPhone = jObject.getString("phone_user");
                            String pickupAddress = jObject.getString("from_address");
                            // The server sends coordinates as integers scaled by one million.
                            // Example: "-6175392" divided by 1E6 gives -6.175392 degrees.
                            pickupLatitude = Double.parseDouble(jObject.getString("from_latitude")) / 1E6;
                            pickupLongitude = Double.parseDouble(jObject.getString("from_longitude")) / 1E6;
                            String destAddress = jObject.getString("to_address");
                            destLatitude = Double.parseDouble(jObject.getString("to_latitude")) / 1E6;
                            destLongitude = Double.parseDouble(jObject.getString("to_longitude")) / 1E6;
                            String distance = jObject.getString("distance");
                            String total_price = jObject.getString("price");
                            String detail_order = jObject.getString("detail");
                            String note_order = jObject.getString("note");

                            trackingKey = jObject.getString("reff_id");
                            String feeMerchantString = jObject.getString("fee_merchant");

                            // Tracking starts only when the server gave a non-empty reff_id.
                            // Otherwise trackingRef stays null and updateTrackingLocation does
                            // nothing.
                            if (!getTrackingKey(OrderOnProcess.this).equals("")) {
                                beginTracking(OrderOnProcess.this);
                            }

                            // Persists the transaction id together with the server's type and
                            // status, so isIdle and a later onCreate see the same order state.
                            driverDb.openDatabase();
                            driverDb.updateOrder(getTransactionId(OrderOnProcess.this), String.valueOf(getServiceType(OrderOnProcess.this)), String.valueOf(getOrderStatus(OrderOnProcess.this)));
                            driverDb.close();

                            // A status other than 1 or 2 leaves the buttons as the layout defines
                            // them.
                            if (getOrderStatus(OrderOnProcess.this) == 1) {
                                doneButton.setText(getResources().getString(R.string.OrderOnProcessBTNext));
                                navFromButton.setVisibility(View.VISIBLE);
                            }
                            else if (getOrderStatus(OrderOnProcess.this) == 2 ) {
                                navFromButton.setVisibility(View.GONE);
                                navToButton.setVisibility(View.VISIBLE);
                                doneButton.setText(getResources().getString(R.string.OrderOnProcessBTDone));
                            }

                            customerNameText.setText(String.format(": %s", custName));
                            distanceText.setText(String.format(": %s Km", distance));
                            // Locale.US groups digits with commas no matter what the device locale
                            // is, and the commas are then swapped for dots. Example: "25000"
                            // becomes "25,000", then ": Rp. 25.000". A price that is not an
                            // integer throws here, which skips the rest of the case and shows the
                            // connection toast.
                            priceText.setText(String.format(": Rp. %s", String.format(Locale.US,"%,d", Integer.parseInt(total_price)).replace(',', '.')));
                            fromText.setText(pickupAddress);
                            toText.setText(destAddress);

                            // A null note leaves the text view unchanged, and an empty note is
                            // shown as "-".
                            if (note_order != null) {
                                if (note_order.equals("")) {
                                    noteText.setText("-");
                                }
                                else {
                                    noteText.setText(note_order);
                                }
                            }

                            String webContent;
                            if (getServiceType(OrderOnProcess.this) == 3) {
                                try {
                                    // The detail for type 3 is expected as three fields separated
                                    // by "|", in the order receiver, phone, goods. With fewer than
                                    // three fields the array index throws, the catch swallows it,
                                    // and the web view keeps its old content.
                                    String[] detailParts = detail_order.split("\\|");

                                    String goodReceiver = detailParts[0];
                                    String receiverPhone = detailParts[1];
                                    String goodDetail = detailParts[2];

                                    // Skips the literal text "null" as well as an empty phone. A
                                    // leading 0 is replaced with +62. Example: "0812345" becomes
                                    // "+62812345".
                                    if (!receiverPhone.equals("") && !receiverPhone.equals("null")) {
                                        if (receiverPhone.substring(0,1).equals("0")) {
                                            receiverPhone = "+62" + receiverPhone.substring(1);
                                        }
                                    }
                                    // Every server value is passed through htmlEncode before it
                                    // goes into the HTML, so characters like < and & are shown as
                                    // text.
                                    webContent = "<html><body " +
                                            "style='font-size:20px;  min-height:200px;'>" +
                                            "<table width='100%' border='0' cellspacing='1'>" +
                                            "<tr><td valign='top' style='white-space: nowrap'>Deskripsi Barang</td><td valign='top'>:</td><td>"+TextUtils.htmlEncode(goodDetail)+"</td></tr>" +
                                            "<tr><td valign='top' style='white-space: nowrap'>Nama Penerima</td><td valign='top'>:</td><td>"+TextUtils.htmlEncode(goodReceiver)+"</td></tr>";

                                    // The tel: link row is added only when a receiver phone is
                                    // present.
                                    if (!receiverPhone.equals("") && !receiverPhone.equals("null")) {
                                        String receiverPhoneHtml = TextUtils.htmlEncode(receiverPhone);
                                        webContent += "<tr><td valign='top' style='white-space: nowrap'>No. HP Penerima</td><td valign='top'>:</td><td><a href='tel:"+receiverPhoneHtml+"'>"+receiverPhoneHtml+"</a></td></tr>";
                                    }

                                    webContent += "</table></body></html>";
                                    // Loading about:blank first clears the previous page before
                                    // the new HTML is loaded with an empty base URL.
                                    contentWebView.loadUrl("about:blank");

                                    contentWebView.loadDataWithBaseURL("", webContent, "text/html", "UTF-8", "");

                                }
                                catch (Exception e) {
                                }
                            }
                            else if (getServiceType(OrderOnProcess.this) == 4 || getServiceType(OrderOnProcess.this) == 5) {
                                try {
                                    webContent = "<html><body style='font-size:20px;  min-height:200px;'>" +
                                            "<table width='100%' border='1' cellspacing='0'> <tr style='background-color:#EAF4FF;'> <td align='center'><b>Jumlah</b></td> <td align='center'><b>Nama</b></td> <td align='center' style='white-space: nowrap'><b>Harga</b></td></tr>";

                                    // The detail for types 4 and 5 is a chain of "|"-separated
                                    // segments. In the first segment, the field before ":" is the
                                    // order total. Each later segment is split on ":" and its
                                    // fields 1, 2 and 3 become quantity, name and price, while
                                    // field 0 is not used. Example: "50000|1:2:Tea:10000" gives
                                    // one row with quantity 2, name Tea and price 10.000, and a
                                    // total of Rp. 50.000.
                                    String[] detailParts = detail_order.split("\\|");

                                    String[] priceArrays = detailParts[0].split(":");

                                    String total_order = priceArrays[0];

                                    for (int x = 1; x < detailParts.length; x++) {
                                        String[] tempDetailOrder = detailParts[x].split(":");

                                        String p_qty = TextUtils.htmlEncode(tempDetailOrder[1]);
                                        String p_name = TextUtils.htmlEncode(tempDetailOrder[2]);
                                        String p_price = String.format(Locale.US,"%,d", Integer.parseInt(tempDetailOrder[3])).replace(',', '.');

                                        // Each pass rebuilds the whole string with the new row
                                        // appended at the end.
                                        webContent = String.format("%s<tr><td align='center' valign='top'>%s</td><td>%s</td><td align='right'  valign='top' style='white-space: nowrap'>%s</td></tr>", webContent, p_qty, p_name, p_price);
                                    }

                                    webContent += "<tr>"+
                                            "<td colspan='2' align='right'><b>Total</b></td>"+
                                            "<td align='right' style='white-space: nowrap'><b>Rp. "+String.format(Locale.US,"%,d", Integer.parseInt(total_order)).replace(',', '.')+"</b></td>"+
                                            "</tr></table>";


                                    // The merchant fee note is added only for type 4, and
                                    // fee_merchant must be an integer string for the formatting.
                                    if (getServiceType(OrderOnProcess.this) == 4) {
                                        webContent += "<div style='font-size:14px'>Catatan :<br>Harga diatas sudah termasuk fee merchant sebesar <b>Rp. " + String.format(Locale.US,"%,d", Integer.parseInt(feeMerchantString)).replace(',', '.') + "</b></div>";
                                    }

                                    webContent += "</body></html>";

                                    contentWebView.loadUrl("about:blank");
                                    contentWebView.loadDataWithBaseURL("", webContent, "text/html", "UTF-8", "");

                                }
                                catch (Exception e) {
                                }
                            }
                            else {
                                // Any other service type has no detail to show, so the whole
                                // detail layout is hidden.
                                detailLayout.setVisibility(View.GONE);
                            }

                            // Draws only when the map is ready and the driver, pickup and
                            // destination coordinates are all non-zero. Otherwise this call does
                            // nothing.
                            drawRouteMarkers(OrderOnProcess.this);


                            break;
                        // Session expired
                        case 9:

                            // The order row is reset before the session is cleared, and each step
                            // uses its own open and close pair. SignIn is started without the
                            // reorder flag.
                            driverDb.openDatabase();
                            driverDb.updateOrder("0", "0", "0");
                            driverDb.close();

                            stopUpdateService(OrderOnProcess.this);
                            stopTracking();

                            driverDb.openDatabase();
                            driverDb.clearSession();
                            driverDb.close();

                            Intent signInIntent = new Intent(OrderOnProcess.this, SignIn.class);
                            startActivity(signInIntent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Reached for an empty or malformed response and for any exception thrown while
                // applying it, including one from a missing JSON key.
                Toast.makeText(OrderOnProcess.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Asks the server to advance the order from status 1 to status 2. On success it updates the
     * local state and the buttons, but it does not draw a route.
     */
    @SuppressLint("StaticFieldLeak")
    public class StepOrderTask extends AsyncTask<String, Byte, String> {

        protected String doInBackground(String... urls) {

            String param = "";
            try {
                MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                httpFormRequest.addPart("id_driver", new StringBody(driverId));
                httpFormRequest.addPart("token", new StringBody(token));
                // Uses the transactionId field, which LoadOrderTask may already have written back
                // to the database.
                httpFormRequest.addPart("id_transaction", new StringBody(getTransactionId(OrderOnProcess.this)));

                param = apiClient.postToServer("?cmd=mvncbhdgu8fjjc", httpFormRequest);
            } catch (Exception e) {
            }

            return param;
        }

        protected void onPreExecute() {
            // Let the user know our query is running...
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String jsonData) {
            try {
                loadingLayout.setVisibility(View.GONE);

                JSONObject jObject = new JSONObject(jsonData);

                if (jObject.has("res_code")) {

                    switch (Integer.parseInt(jObject.getString("res_code"))) {
                        case 0:
                            // Same handling as LoadOrderTask's case 0, except that Home is brought
                            // to the front with the reorder flag.
                            Toast.makeText(OrderOnProcess.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            if (jObject.has("status")) {
                                driverDb.openDatabase();
                                driverDb.updateOrder("0", "0", "0");
                                driverDb.close();

                                stopUpdateService(OrderOnProcess.this);
                                stopTracking();

                                Intent mainActivity = new Intent(OrderOnProcess.this, Home.class);
                                mainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(mainActivity);
                                finish();
                            }
                            break;
                        case 1:

                            // Status 2 makes fetchDestRoute eligible and makes showStatusDialog
                            // offer the done dialog instead of the next dialog.
                            setOrderStatus(OrderOnProcess.this, 2);

                            driverDb.openDatabase();
                            // Records the step locally through markOrderDone, instead of through
                            // updateOrder as in the other branches.
                            driverDb.markOrderDone();
                            driverDb.close();

                            navFromButton.setVisibility(View.GONE);
                            navToButton.setVisibility(View.VISIBLE);
                            doneButton.setText(getResources().getString(R.string.OrderOnProcessBTDone));

                            break;
                        // Session expired
                        case 9:

                            driverDb.openDatabase();
                            driverDb.updateOrder("0", "0", "0");
                            driverDb.close();

                            stopUpdateService(OrderOnProcess.this);
                            stopTracking();

                            driverDb.openDatabase();
                            driverDb.clearSession();
                            driverDb.close();

                            Intent signInIntent = new Intent(OrderOnProcess.this, SignIn.class);
                            startActivity(signInIntent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }


    /**
     * Asks the server to finish the order. On success it clears the local order and opens Invoice
     * for the same transaction.
     */
    @SuppressLint("StaticFieldLeak")
    public class CompleteOrderTask extends AsyncTask<String, Byte, String> {

        protected String doInBackground(String... urls) {

            String param = "";
            try {
                MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                httpFormRequest.addPart("id_driver", new StringBody(driverId));
                httpFormRequest.addPart("token", new StringBody(token));
                httpFormRequest.addPart("id_transaction", new StringBody(getTransactionId(OrderOnProcess.this)));

                param = apiClient.postToServer("?cmd=nsdfxrw3sfhdyk", httpFormRequest);
            } catch (Exception e) {
            }

            return param;
        }

        protected void onPreExecute() {
            // Let the user know our query is running...
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String jsonData) {
            try {
                loadingLayout.setVisibility(View.GONE);

                JSONObject jObject = new JSONObject(jsonData);

                if (jObject.has("res_code")) {

                    switch (Integer.parseInt(jObject.getString("res_code"))) {
                        case 0:
                            Toast.makeText(OrderOnProcess.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            if (jObject.has("status")) {
                                driverDb.openDatabase();
                                driverDb.updateOrder("0", "0", "0");
                                driverDb.close();

                                stopUpdateService(OrderOnProcess.this);
                                stopTracking();

                                Intent mainActivity = new Intent(OrderOnProcess.this, Home.class);
                                mainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(mainActivity);
                                finish();
                            }
                            break;
                        case 1:

                            // Clears the local order row first, so isIdle and onResume treat the
                            // driver as free from now on.
                            driverDb.openDatabase();
                            driverDb.updateOrder("0", "0", "0");
                            driverDb.close();

                            stopUpdateService(OrderOnProcess.this);
                            stopTracking();

                            Intent resIntent = new Intent(OrderOnProcess.this, Invoice.class);
                            // getTransactionId reads the field rather than the database row, so it
                            // still holds the id after updateOrder has reset the row to "0".
                            resIntent.putExtra("id_transaction", getTransactionId(OrderOnProcess.this));
                            startActivity(resIntent);
                            finish();

                            break;
                        // Session expired
                        case 9:

                            driverDb.openDatabase();
                            driverDb.updateOrder("0", "0", "0");
                            driverDb.close();

                            stopUpdateService(OrderOnProcess.this);
                            stopTracking();

                            driverDb.openDatabase();
                            driverDb.clearSession();
                            driverDb.close();

                            Intent signInIntent = new Intent(OrderOnProcess.this, SignIn.class);
                            startActivity(signInIntent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Asks the server to cancel the order. Both res_code 0 with a status key and res_code 1 clear
     * the local order and return to Home.
     */
    @SuppressLint("StaticFieldLeak")
    public class CancelOrderTask extends AsyncTask<String, Byte, String> {

        protected String doInBackground(String... urls) {

            String param = "";
            try {
                MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                httpFormRequest.addPart("id_driver", new StringBody(driverId));
                httpFormRequest.addPart("token", new StringBody(token));
                httpFormRequest.addPart("id_transaction", new StringBody(getTransactionId(OrderOnProcess.this)));

                param = apiClient.postToServer("?cmd=opfghdye43gdjs", httpFormRequest);
            } catch (Exception e) {
            }

            return param;
        }

        protected void onPreExecute() {
            // Let the user know our query is running...
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(String jsonData) {
            try {
                loadingLayout.setVisibility(View.GONE);

                JSONObject jObject = new JSONObject(jsonData);

                if (jObject.has("res_code")) {

                    switch (Integer.parseInt(jObject.getString("res_code"))) {
                        case 0:
                            Toast.makeText(OrderOnProcess.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
                            if (jObject.has("status")) {
                                driverDb.openDatabase();
                                driverDb.updateOrder("0", "0", "0");
                                driverDb.close();

                                stopUpdateService(OrderOnProcess.this);
                                stopTracking();

                                Intent mainActivity = new Intent(OrderOnProcess.this, Home.class);
                                mainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                startActivity(mainActivity);
                                finish();
                            }
                            break;
                        case 1:

                            driverDb.openDatabase();
                            driverDb.updateOrder("0", "0", "0");
                            driverDb.close();

                            // The server message is shown on a successful cancel, as it is for
                            // res_code 0.
                            Toast.makeText(OrderOnProcess.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();

                            stopUpdateService(OrderOnProcess.this);
                            stopTracking();

                            Intent homeIntent = new Intent(OrderOnProcess.this, Home.class);
                            homeIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                            startActivity(homeIntent);
                            finish();
                            break;
                        // Session expired
                        case 9:

                            // This branch resets the order and clears the session inside a single
                            // open and close pair, then goes straight to SignIn.
                            driverDb.openDatabase();
                            driverDb.updateOrder("0", "0", "0");
                            driverDb.clearSession();
                            driverDb.close();

                            Intent signInIntent = new Intent(OrderOnProcess.this, SignIn.class);
                            startActivity(signInIntent);
                            finish();
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // The flag is cleared after unregistering, so the next onResume registers the receiver
            // again.
            if (receiverRegistered) {
                unregisterReceiver(orderStopReceiver);
                receiverRegistered = false;
            }
        }
        catch (Exception e) {
            // Receiver not registered, safe to ignore
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. recreate() then runs onCreate again,
        // which reloads the order from the database and the server.
        setIntent(intent);
        recreate();
    }

    @Override
    public void onDestroy() {
        // Clean up GPS listener
        try {
            // Removes the same listener instance that requestLocation registered, so GPS updates
            // stop with the activity.
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception e) {
            // Ignore cleanup errors
        }
        // Clean up location update service
        try {
            // During recreate() this runs before the new onCreate, which starts the service again
            // when an order is still active.
            stopLocationService();
        } catch (Exception e) {
            // Ignore cleanup errors
        }

        // Stop realtime tracking
        stopTracking();

        super.onDestroy();
    }

    /**
     * super is not called, so the back button does nothing while this screen is shown.
     */
    @Override
    public void onBackPressed() {
        // Back navigation is disabled while an order is in progress
        return;
    }


    @Override
    public void onResume() {
        super.onResume();
        try {

            // Checks the database again on every resume, because a task or another screen may have
            // cleared the order while the activity was in the background.
            driverDb.openDatabase();
            String[] orderData = driverDb.getActiveOrder();
            driverDb.close();

            String transactionid = orderData[0];

            if (transactionid != null) {
                if (transactionid.equals("0")) {
                    stopLocationService();
                    stopTracking();

                    Intent i = new Intent(OrderOnProcess.this, Home.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    OrderOnProcess.this.startActivity(i);
                    OrderOnProcess.this.finish();
                } else {
                    // The broadcast receiver is registered only while an order is active. Any
                    // exception in this method is ignored.
                    if (!receiverRegistered) {
                        registerReceiver(orderStopReceiver, new IntentFilter("DoOrderRefresh"));
                        receiverRegistered = true;
                    }
                }
            }
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes 1 and 2 match the requests made in requestLocation and callUserPhone. When
        // permission is denied, or the result array is empty, nothing happens.
        switch (requestCode) {

            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    requestLocation();

                }
                return;
            }
            case 2: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    callUserPhone();

                }
                return;
            }


        }
    }

    /**
     * ACTION_CALL places the call directly and needs CALL_PHONE, which is requested with code 2
     * when missing. Before LoadOrderTask fills userPhone, the URI is just "tel:".
     */
    public final void callUserPhone() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {


            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CALL_PHONE}, 2);


        } else {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + userPhone));
                startActivity(callIntent);
            } catch (Exception ignored) {
            }
        }
    }

    // ===== Realtime Tracking =====

    public final void startTracking() {
        //Resume tracking by clearing pause flag
        try {
            // Clearing the pause flag first lets updateTrackingLocation write again, even when
            // trackingRef already exists from an earlier call.
            trackingPaused = false;

            if (trackingRef == null) {
                FirebaseDatabase database = FirebaseDatabase.getInstance();
                database.ensureRepo();
                // Validates the path string, then builds a reference to the root child
                // RealTimeTracker from the database's repo and a core Path. The reference is
                // created once and reused by later calls.
                Validation.validateRootPathString("RealTimeTracker");
                Path trackerPath = new Path("RealTimeTracker");
                trackingRef = new DatabaseReference(database.repo, trackerPath);

                if (!trackingKey.equals("")) {
                    Map<String, Object> childUpdates = new HashMap<>();

                    // Coordinates are stored as strings of integers scaled by one million and
                    // truncated toward zero. Example: -6.1753924 becomes -6175392. This first
                    // write happens only when the reference is created, not on later calls.
                    int latE6 = (int)(driverLatitude * 1E6);
                    int longE6 = (int)(driverLongitude * 1E6);
                    childUpdates.put("latitude", String.valueOf(latE6));
                    childUpdates.put("longitude", String.valueOf(longE6));

                    trackingRef.child(trackingKey).updateChildren(childUpdates);
                }
            }
            // Start the polling loop after a delay
            if (refreshHandler == null) {
                // The start task is posted once, 10000 ms from now, and only while no refresh
                // handler has been set. new Handler() binds to the looper of the thread that calls
                // this method.
                new Handler().postDelayed(new OrderProcessStartTask(this), 10000L);
            }

            }
        catch (Exception ignored) {
        }

    }

    public final void stopTracking() {

        //Cleanup and remove tracking reference
        try {
            // The node has to be removed before the key is cleared, because removing it needs the
            // key. Once the key is empty, later updates skip the write.
            if (trackingRef != null && !trackingKey.equals("")) {
                trackingRef.child(trackingKey).removeValue();
                trackingKey = "";
            }
        }
        catch (Exception ignored) {

        }

        //Pause tracking before cleanup
        try {
            trackingPaused = true;
            //Cancel pending tasks from queue
            if (refreshHandler != null) {
                // Only cancels posts of this exact refreshRunnable instance on the stored handler.
                // The 10-second start task posted by startTracking went to a different Handler and
                // is not cancelled here.
                refreshHandler.removeCallbacks(refreshRunnable);
            }

        }
        catch (Exception ignored) {

        }

    }

    public static void runPolling(OrderOnProcess process) {
        // Runs the polling runnable synchronously on the calling thread, not through any handler.
        process.refreshRunnable.run();
    }

    /**
     * Pushes the driver's current position to the tracking reference.
     */
    public static void updateTrackingLocation(OrderOnProcess process) {
        // Does nothing when there is no reference yet, when tracking is paused, or when the key is
        // empty. The coordinates use the same scaled-integer form as startTracking.
        if (process.trackingRef != null && !process.trackingPaused) {
            try {
                if (!process.trackingKey.equals("")) {
                    Map<String, Object> childUpdates = new HashMap<>();
                    childUpdates.put("latitude", String.valueOf((int) (process.driverLatitude * 1E6)));
                    childUpdates.put("longitude", String.valueOf((int) (process.driverLongitude * 1E6)));
                    process.trackingRef.child(process.trackingKey).updateChildren(childUpdates);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Background task that sends the driver's GPS position to the server API.
     */
    @SuppressLint("StaticFieldLeak")
    public class UpdateLocationTask extends AsyncTask<String, Integer, String> {

        protected String doInBackground(String... urls) {

            try {

                if (driverLatitude != 0 && driverLongitude != 0) {
                    MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    httpFormRequest.addPart("id_driver", new StringBody(driverId));
                    httpFormRequest.addPart("token", new StringBody(token));
                    String latE6Str = String.valueOf((int)(driverLatitude * 1E6));
                    String lngE6Str = String.valueOf((int)(driverLongitude * 1E6));
                    httpFormRequest.addPart("latitude", new StringBody(latE6Str));
                    httpFormRequest.addPart("longitude", new StringBody(lngE6Str));

                    return apiClient.postToServer("?cmd=flsgdh45hcnvhj", httpFormRequest);
                }
            } catch (Exception ignored) {
            }


            return "";
        }

        protected void onPreExecute() {
        }

        protected void onPostExecute(String jsonData) {
        }
    }

    // ===== Route Loading =====

    /**
     * Draws the route from the driver to the pickup point while heading to pickup.
     */
    public final void fetchPickupRoute() {
        try {
            // The flag is set only when a route is actually drawn, so a failed load leaves the
            // route eligible for another try on the next call.
            if (!pickupRouteDrawn && orderStatus == 1) {
                new RouteToPickupTask().execute();
            }
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Draws the route from the pickup point to the destination once the order is on delivery.
     */
    public final void fetchDestRoute() {
        try {
            // Allowed only after the order reaches status 2, as set by LoadOrderTask or
            // StepOrderTask.
            if (!destRouteDrawn && orderStatus == 2) {
                new RouteToDestinationTask().execute();
            }
        }
        catch (Exception ignored) {
        }
    }

    // ===== Marker Drawing =====

    public static void drawRouteMarkers(OrderOnProcess process) {

        // All six coordinates must be known, because all three markers are placed in a single
        // pass.
        if (process.map == null) return;
        if (process.driverLatitude == 0 || process.driverLongitude == 0) return;
        if (process.pickupLatitude == 0 || process.pickupLongitude == 0) return;
        if (process.destLatitude == 0 || process.destLongitude == 0) return;

        // Reset driver marker so a fresh one is created after map/marker clear
        process.driverMarker = null;
        // clear() removes every marker and polyline on the map, including a route drawn by the
        // route tasks. That is why both route flags are reset right after.
        process.map.clear();
        // Clearing the map also erased the route lines, so they are loaded again
        process.pickupRouteDrawn = false;
        process.destRouteDrawn = false;

        LatLng driverPos = new LatLng(process.driverLatitude, process.driverLongitude);
        LatLng fromPos = new LatLng(process.pickupLatitude, process.pickupLongitude);
        LatLng toPos = new LatLng(process.destLatitude, process.destLongitude);

        // From marker
        MarkerOptions fromMarkerOption = new MarkerOptions();
        fromMarkerOption.position(fromPos);
        fromMarkerOption.title = "";
        fromMarkerOption.snippet = "";
        fromMarkerOption.icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_from);
        process.map.addMarker(fromMarkerOption);

        // To marker
        MarkerOptions toMarkerOption = new MarkerOptions();
        toMarkerOption.position(toPos);
        toMarkerOption.title = "";
        toMarkerOption.snippet = "";
        toMarkerOption.icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_to);
        process.map.addMarker(toMarkerOption);

        // Driver marker
        MarkerOptions driverMarkerOption = new MarkerOptions();
        driverMarkerOption.position(driverPos);
        driverMarkerOption.title = "";
        driverMarkerOption.snippet = "";
        driverMarkerOption.icon = process.driverIcon;
        // The driver marker is the only one kept in a field. It is added last and the camera
        // centres on it at zoom 17.
        process.driverMarker = process.map.addMarker(driverMarkerOption);

        process.map.moveCamera(CameraUpdateFactory.newLatLngZoom(driverPos, 17f));
    }

    // ===== AsyncTask Classes =====

    /**
     * AsyncTask to load the route from the driver to the pickup point.
     * Draws polyline and moves camera to show full route with padding.
     */
    @SuppressLint("StaticFieldLeak")
    private class RouteToPickupTask extends AsyncTask<String, Integer, Object> {

        protected Object doInBackground(String... urls) {
            ArrayList<LatLng> directionPoint;
            PolylineOptions rectLine;
            try {
                DirectionsParser parser = new DirectionsParser();

                MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                httpFormRequest.addPart("id_driver", new StringBody(getDriverId(OrderOnProcess.this)));
                httpFormRequest.addPart("token", new StringBody(getToken(OrderOnProcess.this)));
                httpFormRequest.addPart("id_transaction", new StringBody(getTransactionId(OrderOnProcess.this)));
                httpFormRequest.addPart("mode", new StringBody("xml"));
                httpFormRequest.addPart("from_latitude", new StringBody(String.valueOf(getDriverLatitude(OrderOnProcess.this))));
                httpFormRequest.addPart("from_longitude", new StringBody(String.valueOf(getDriverLongitude(OrderOnProcess.this))));
                httpFormRequest.addPart("to_latitude", new StringBody(String.valueOf(getPickupLatitude(OrderOnProcess.this))));
                httpFormRequest.addPart("to_longitude", new StringBody(String.valueOf(getPickupLongitude(OrderOnProcess.this))));
                String result = apiClient.postToServer("?cmd=xmncbfdt45gajq", httpFormRequest);
                // An empty reply, or any exception while posting or parsing, returns null and
                // nothing is drawn.
                if (result.equals("")) {
                    return null;
                }

                DocumentBuilder builder;
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                Document doc = builder.parse(new InputSource(new StringReader(result)));

                directionPoint = parser.parseRoutePoints(doc);
                rectLine = new PolylineOptions();
                rectLine.width = 6.0f;
                rectLine.color = Color.parseColor("#178FFC");
            }
            catch (Exception e) {
                return null;
            }
            // If copying the points fails, the options are returned with whatever points were
            // copied before the failure.
            try {
                for (int i = 0; i < directionPoint.size(); i++) {
                    LatLng point = directionPoint.get(i);
                    rectLine.points.add(point);
                }
                return rectLine;
            }
            catch (Exception e) {
                return rectLine;
            }
        }

        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Object results) {
            try {
                loadingLayout.setVisibility(View.GONE);

                if (results == null || map == null) return;

                PolylineOptions rectLine = (PolylineOptions) results;
                // Only this pickup route is kept in routePolyline. The destination route task does
                // not store its line.
                routePolyline = map.addPolyline(rectLine);
                pickupRouteDrawn = true;

                // Zoom to show both driver and pickup with padding
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(getDriverLatitude(OrderOnProcess.this), getDriverLongitude(OrderOnProcess.this)));
                builder.include(new LatLng(getPickupLatitude(OrderOnProcess.this), getPickupLongitude(OrderOnProcess.this)));
                LatLngBounds routeBounds = builder.build();

                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                int heightPixels = getResources().getDisplayMetrics().heightPixels;
                // Padding is 20 percent of the display height. Example: a 1920-pixel-high display
                // gives 384 pixels of padding around the two points. The bounds use the full
                // display size, not the map view's size.
                int padding = (int) (heightPixels * 0.20); // padding as 20% height
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(routeBounds, widthPixels, heightPixels, padding);
                map.animateCamera(cu, 2000, null);

            } catch (Exception e) {
            }
        }
    }

    /**
     * AsyncTask to load the route from the pickup point to the destination.
     * Draws polyline and moves camera to show full route with padding.
     */
    @SuppressLint("StaticFieldLeak")
    private class RouteToDestinationTask extends AsyncTask<String, Integer, Object> {

        /**
         * Same request as the pickup route, but from the pickup point to the destination. The line
         * is drawn in orange.
         */
        protected Object doInBackground(String... urls) {
            ArrayList<LatLng> directionPoint;
            PolylineOptions rectLine;
            try {
                DirectionsParser parser = new DirectionsParser();

                MultipartEntity httpFormRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                httpFormRequest.addPart("id_driver", new StringBody(getDriverId(OrderOnProcess.this)));
                httpFormRequest.addPart("token", new StringBody(getToken(OrderOnProcess.this)));
                httpFormRequest.addPart("id_transaction", new StringBody(getTransactionId(OrderOnProcess.this)));
                httpFormRequest.addPart("mode", new StringBody("xml"));
                httpFormRequest.addPart("from_latitude", new StringBody(String.valueOf(getPickupLatitude(OrderOnProcess.this))));
                httpFormRequest.addPart("from_longitude", new StringBody(String.valueOf(getPickupLongitude(OrderOnProcess.this))));
                httpFormRequest.addPart("to_latitude", new StringBody(String.valueOf(getDestLatitude(OrderOnProcess.this))));
                httpFormRequest.addPart("to_longitude", new StringBody(String.valueOf(getDestLongitude(OrderOnProcess.this))));
                String result = apiClient.postToServer("?cmd=xmncbfdt45gajq", httpFormRequest);

                if (result.equals("")) {
                    return null;
                }

                DocumentBuilder builder;
                builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

                Document doc = builder.parse(new InputSource(new StringReader(result)));

                directionPoint = parser.parseRoutePoints(doc);

                rectLine = new PolylineOptions();
                rectLine.width = 6.0f;
                rectLine.color = Color.parseColor("#FF7F00");
            }
            catch (Exception e) {
                return null;
            }
            try {
                for (int i = 0; i < directionPoint.size(); i++) {
                    LatLng point = directionPoint.get(i);
                    rectLine.points.add(point);
                }
                return rectLine;
            }
            catch (Exception e) {
                return rectLine;
            }
        }

        protected void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        protected void onPostExecute(Object results) {
            try {
                loadingLayout.setVisibility(View.GONE);

                // A null result, or a map that is still not ready, leaves destRouteDrawn false, so
                // fetchDestRoute can try again.
                if (results == null || map == null) return;

                PolylineOptions rectLine = (PolylineOptions) results;
                map.addPolyline(rectLine);
                destRouteDrawn = true;

                // Zoom to show both pickup and destination with padding
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(new LatLng(getPickupLatitude(OrderOnProcess.this), getPickupLongitude(OrderOnProcess.this)));
                builder.include(new LatLng(getDestLatitude(OrderOnProcess.this), getDestLongitude(OrderOnProcess.this)));
                LatLngBounds routeBounds = builder.build();

                int widthPixels = getResources().getDisplayMetrics().widthPixels;
                int heightPixels = getResources().getDisplayMetrics().heightPixels;
                int padding = (int) (heightPixels * 0.20); // padding as 20% height
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(routeBounds, widthPixels, heightPixels, padding);
                map.animateCamera(cu, 2000, null);

            } catch (Exception e) {
            }
        }
    }

    // ===== Order Status Dialog =====

    public static void showStatusDialog(OrderOnProcess process) {
        // isIdle reads the database, so a cleared order sends the driver to Home instead of
        // opening a dialog.
        if (!process.isIdle()) {

            if (process.orderStatus == 1) {
                String msg;


                // Service types 1, 2 and 3 get one message, and every other type gets the other.
                // An order status other than 1 or 2 shows no dialog at all.
                if (process.serviceType == 1 || process.serviceType == 2 || process.serviceType == 3) {
                    msg = process.getResources().getString(R.string.OrderOnProcessDialogNextOrderRide);
                } else {
                    msg = process.getResources().getString(R.string.OrderOnProcessDialogNextOrderShop);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(process, android.R.style.Theme_Holo_Light_Dialog);
                builder.setMessage(msg)
                        .setPositiveButton(process.getResources().getString(R.string.DialogPositiveBT), new NextOrderConfirmListener(process));
                builder.setNegativeButton(process.getResources().getString(R.string.DialogNegativeBT), new OrderOnProcessDialogCancel(process));
                AlertDialog dialog = builder.create();

                Window window = dialog.getWindow();
                // Making the window background transparent leaves only the dialog's own content
                // visible, without the default window frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
            else if (process.orderStatus == 2) {
                AlertDialog.Builder builder = new AlertDialog.Builder(process, android.R.style.Theme_Holo_Light_Dialog);
                builder.setMessage(process.getResources().getString(R.string.OrderOnProcessDialogDoneOrder))
                        .setPositiveButton(process.getResources().getString(R.string.DialogPositiveBT), new CompleteOrderConfirmListener(process));
                builder.setNegativeButton(process.getResources().getString(R.string.DialogNegativeBT), new OrderOnProcessDialogDismiss(process));
                AlertDialog dialog = builder.create();

                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }

        } else {
            process.stopLocationService();
            process.stopTracking();
            Intent mainActivity = new Intent(process, Home.class);
            mainActivity.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            process.startActivity(mainActivity);
            process.finish();
        }
    }

    // ===== Location Update Service =====

    public final boolean isLocationServiceRunning() {
        try {
            ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null) {
                // Integer.MAX_VALUE asks for every running service, and the service is matched by
                // its class name.
                for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                    if (HelperUpdateLocation.class.getName().equals(service.service.getClassName())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public final void stopLocationService() {
        try {
            // Stops the service only when it is found running. Any exception is ignored.
            if (isLocationServiceRunning()) {
                Intent stopIntent = new Intent(getApplicationContext(), HelperUpdateLocation.class);
                getApplicationContext().stopService(stopIntent);
            }
        } catch (Exception e) {

        }
    }



    // ===== Messaging & Call =====

    public final void showMessageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
        builder.setTitle(getResources().getString(R.string.OrderOnProcessKirimPesanTitle));

        String[] options = this.getResources().getStringArray(R.array.ArrayOpsiKirimPesan);
        // Handling of the chosen option is left to MessageOptionListener, which receives the index
        // of the picked item.
        builder.setItems(options, new MessageOptionListener(OrderOnProcess.this));

        AlertDialog alert = builder.create();
        Window window = alert.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

    }

    @SuppressLint("IntentReset")
    public final void sendSms(String phoneNumber) {
        boolean smsSend = false;
        try {
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            // setType clears the data set on the line before, so this intent carries only the MIME
            // type and the address extra. The IntentReset lint warning for this pattern is
            // suppressed on the method.
            smsIntent.setData(Uri.parse("smsto:"));
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", phoneNumber);
            startActivity(smsIntent);
            smsSend = true;
        } catch (ActivityNotFoundException e) {
        }

        // Falls back to SENDTO with the number encoded in an smsto: URI. The toast appears only
        // when neither intent finds an activity.
        if (!smsSend) {
            try {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO);
                smsIntent.setData(Uri.parse("smsto:" + Uri.encode(phoneNumber)));
                startActivity(smsIntent);
                smsSend = true;
            } catch (ActivityNotFoundException e) {
            }
        }

        if (!smsSend) {
            Toast.makeText(this, getResources().getString(R.string.OrderOnProcessToastSMSFailed), Toast.LENGTH_SHORT).show();
        }
    }

    public final void openWhatsApp(String phoneNumber) {
        // After spaces are removed the number must have at least one character, because
        // substring(0, 1) reads it. A leading 0 becomes +62. Example: "0812 345" becomes
        // "+62812345".
        String newPhone = phoneNumber.replace(" ", "");
        if (newPhone.substring(0, 1).equals("0")) {
            newPhone = "+62" + newPhone.substring(1);
        }
        boolean installed = false;
        // Either of the two packages counts as installed. An unexpected exception leaves installed
        // false, which leads to SMS.
        try {
            getPackageManager().getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            try {
                getPackageManager().getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                installed = true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        } catch (Exception ignored) {
        }
        if (!installed) {
            sendSms(newPhone);
        } else {
            try {
                // When the app is present, the number goes into the public send URL. If no
                // activity handles the view intent, SMS is used as the fallback.
                String url = "https://api.whatsapp.com/send?phone=" + newPhone;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                sendSms(newPhone);
            }
        }
    }

    public final void dialPhone(String phoneNumber) {
        try {
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // The argument is parsed as a complete URI, so callers must pass a tel: form.
            // ACTION_DIAL only opens the dialer, so it needs no CALL_PHONE permission.
            callIntent.setData(Uri.parse(phoneNumber));
            startActivity(callIntent);
        } catch (Exception e) {

        }
    }

    // ===== Static accessors =====

    public static int getServiceType(OrderOnProcess process) {
        // These static accessors let the listener classes read and write the activity's fields.
        // Each setter returns the value it stores.
        return process.serviceType;
    }

    public static int getOrderStatus(OrderOnProcess process) {
        return process.orderStatus;
    }

    /**
     * Unlike getTransactionId, this reads the database row, so it reflects resets made after
     * onCreate.
     */
    public static boolean checkIdle(OrderOnProcess process) {
        return process.isIdle();
    }

    public static String getTrackingKey(OrderOnProcess process) {
        return process.trackingKey;
    }

    /**
     * Goes through startTracking, so the pause flag is cleared and the reference is created only
     * once.
     */
    public static void beginTracking(OrderOnProcess process) {
        process.startTracking();
    }

    public static Button getDoneButton(OrderOnProcess process) {
        return process.doneButton;
    }

    public static ImageButton getNavFromButton(OrderOnProcess process) {
        return process.navFromButton;
    }

    public static ImageButton getNavToButton(OrderOnProcess process) {
        return process.navToButton;
    }

    public static TextView getCustomerNameText(OrderOnProcess process) {
        return process.customerNameText;
    }

    public static TextView getDistanceText(OrderOnProcess process) {
        return process.distanceText;
    }

    public static TextView getPriceText(OrderOnProcess process) {
        return process.priceText;
    }

    public static TextView getFromText(OrderOnProcess process) {
        return process.fromText;
    }

    public static TextView getToText(OrderOnProcess process) {
        return process.toText;
    }

    public static void stopUpdateService(OrderOnProcess process) {
        process.stopLocationService();
    }

    public static TextView getNoteText(OrderOnProcess process) {
        return process.noteText;
    }

    public static WebView getContentWebView(OrderOnProcess process) {
        return process.contentWebView;
    }

    public static RelativeLayout getDetailLayout(OrderOnProcess process) {
        return process.detailLayout;
    }

    public static int getRouteStep(OrderOnProcess process) {
        return process.routeStep;
    }

    public static Marker getDriverMarker(OrderOnProcess process) {
        return process.driverMarker;
    }

    public static void endTracking(OrderOnProcess process) {
        process.stopTracking();
    }

    /**
     * The driver coordinates set here are what updateTrackingLocation, UpdateLocationTask and the
     * pickup route request send.
     */
    public static double setDriverLatitude(OrderOnProcess process, double latitude) {
        process.driverLatitude = latitude;
        return latitude;
    }

    public static int setDetailState(OrderOnProcess process, int code) {
        process.detailState = code;
        return code;
    }

    public static Handler getRefreshHandler(OrderOnProcess process) {
        return process.refreshHandler;
    }

    /**
     * The handler stored here is the one stopTracking cancels refreshRunnable on. Once it is set,
     * startTracking no longer posts its delayed start task.
     */
    public static Handler setRefreshHandler(OrderOnProcess process, Handler handler) {
        process.refreshHandler = handler;
        return handler;
    }

    public static Polyline setRoutePolyline(OrderOnProcess process, Polyline polyline) {
        process.routePolyline = polyline;
        return polyline;
    }

    public static String setUserPhone(OrderOnProcess process, String phone) {
        process.userPhone = phone;
        return phone;
    }

    /**
     * Setting this to false lets fetchPickupRoute request the route again. Setting it to true
     * blocks further requests until drawRouteMarkers resets it.
     */
    public static boolean setPickupRouteDrawn(OrderOnProcess process, boolean drawn) {
        process.pickupRouteDrawn = drawn;
        return drawn;
    }

    public static double setDriverLongitude(OrderOnProcess process, double longitude) {
        process.driverLongitude = longitude;
        return longitude;
    }

    public static int setServiceType(OrderOnProcess process, int type) {
        process.serviceType = type;
        return type;
    }

    public static void startWhatsApp(OrderOnProcess process, String phoneNumber) {
        process.openWhatsApp(phoneNumber);
    }

    public static boolean setDestRouteDrawn(OrderOnProcess process, boolean drawn) {
        process.destRouteDrawn = drawn;
        return drawn;
    }

    public static double setPickupLatitude(OrderOnProcess process, double latitude) {
        process.pickupLatitude = latitude;
        return latitude;
    }

    public static int getDetailState(OrderOnProcess process) {
        return process.detailState;
    }

    /**
     * Changing the status changes which route fetch is allowed and which dialog showStatusDialog
     * opens.
     */
    public static int setOrderStatus(OrderOnProcess process, int status) {
        process.orderStatus = status;
        return status;
    }

    public static void startSms(OrderOnProcess process, String phoneNumber) {
        process.sendSms(phoneNumber);
    }

    public static double setPickupLongitude(OrderOnProcess process, double longitude) {
        process.pickupLongitude = longitude;
        return longitude;
    }

    public static int setRouteStep(OrderOnProcess process, int step) {
        process.routeStep = step;
        return step;
    }

    public static Button getDetailButton(OrderOnProcess process) {
        return process.detailButton;
    }

    public static String setTrackingKey(OrderOnProcess process, String key) {
        process.trackingKey = key;
        return key;
    }

    public static double setDestLatitude(OrderOnProcess process, double latitude) {
        process.destLatitude = latitude;
        return latitude;
    }

    public static String getUserPhone(OrderOnProcess process) {
        return process.userPhone;
    }

    public static void startDial(OrderOnProcess process, String phoneNumber) {
        process.dialPhone(phoneNumber);
    }

    public static double setDestLongitude(OrderOnProcess process, double longitude) {
        process.destLongitude = longitude;
        return longitude;
    }

    public static void startCall(OrderOnProcess process) {
        process.callUserPhone();
    }

    public static void openMessageDialog(OrderOnProcess process) {
        process.showMessageDialog();
    }

    /**
     * Returns the field read in onCreate, which can still hold the id after the database row has
     * been reset to "0".
     */
    public static String getTransactionId(OrderOnProcess process) {
        return process.transactionId;
    }

    public static RelativeLayout getLoadingLayout(OrderOnProcess process) {
        return process.loadingLayout;
    }

    /**
     * Delegates to fetchPickupRoute, which checks the route flag and status 1 before starting a
     * task.
     */
    public static void loadPickupRoute(OrderOnProcess process) {
        process.fetchPickupRoute();
    }

    public static void loadDestRoute(OrderOnProcess process) {
        process.fetchDestRoute();
    }

    public static String getDriverId(OrderOnProcess process) {
        return process.driverId;
    }

    public static String getToken(OrderOnProcess process) {
        return process.token;
    }

    public static double getDriverLatitude(OrderOnProcess process) {
        return process.driverLatitude;
    }

    public static double getDriverLongitude(OrderOnProcess process) {
        return process.driverLongitude;
    }

    public static double getPickupLatitude(OrderOnProcess process) {
        return process.pickupLatitude;
    }

    public static double getPickupLongitude(OrderOnProcess process) {
        return process.pickupLongitude;
    }

    public static Runnable getRefreshRunnable(OrderOnProcess process) {
        return process.refreshRunnable;
    }

    public static ServerClient getApiClient(OrderOnProcess process) {
        return process.apiClient;
    }

    public static GoogleMap getMap(OrderOnProcess process) {
        return process.map;
    }

    public static Polyline getRoutePolyline(OrderOnProcess process) {
        return process.routePolyline;
    }

    public static boolean isPickupRouteDrawn(OrderOnProcess process) {
        return process.pickupRouteDrawn;
    }

    public static double getDestLatitude(OrderOnProcess process) {
        return process.destLatitude;
    }

    public static double getDestLongitude(OrderOnProcess process) {
        return process.destLongitude;
    }

    /**
     * Returns the same DriverDatabase instance the tasks above use, not a new one.
     */
    public static DriverDatabase getDriverDb(OrderOnProcess process) {
        return process.driverDb;
    }

}
