/*
 * Shows a map around the driver's position and marks the points the server returns for that
 * position. onCreate reads the driver id and token from DriverDatabase and takes a start position
 * from the intent extras. It then replaces that position with any last-known fix and asks for the
 * map. onMapReady centres the camera and starts one HeatPointsTask, which posts the position,
 * rebuilds heatPoints from the reply and calls drawHeatMarkers. The latitude and longitude fields
 * are shared by onCreate, the map callback and the background task.
 */
package com.lordedor.bangojekdriver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.listeners.BackButtonListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.HeatMapLocationListener;
import app.listeners.LoadingOverlayClickListener;
import app.listeners.RefreshButtonListener;
import app.listeners.ServerClient;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HeatMapOrder extends AppCompatActivity implements OnMapReadyCallback {
    public String driverId;
    public String token;
    /**
     * ServerClient and DriverDatabase get this activity as context in field initialisers, which
     * run before onCreate.
     */
    public ServerClient api = new ServerClient(this);
    public GoogleMap map = null;

    public RelativeLayout loadingLayout;

    /**
     * Position in degrees, where 0 means unknown: onMapReady needs both values nonzero, and
     * fetchHeatPoints needs at least one.
     */
    public double latitude;
    public double longitude;
    /**
     * Points from the last reply that held entries, in degrees; set to null when the reply's array
     * is empty.
     */
    public MarkerPoint[] heatPoints;
    public LocationManager locationManager;

    /**
     * Set on the first onMapReady that has a position, so that path starts the fetch only once.
     */
    public Boolean mapCentered = false;

    public LocationListener locationListener = null;

    /**
     * A latitude/longitude pair in degrees, already divided back from the server's micro-degree
     * integers.
     */
    private class MarkerPoint {
        public double latitude;
        public double longitude;

        public MarkerPoint(double lat, double lng) {
            this.latitude = lat;
            this.longitude = lng;
        }
    }

    public DriverDatabase sessionStore = new DriverDatabase(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.heat_map_order_layout);

        // Lifts StrictMode's checks for this thread, so disk or network calls made on the main
        // thread are not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Init Map
        if (map == null) ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);

        // Keep the soft keyboard hidden
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // A failure to prepare the database is ignored, so the openDatabase and getDriverData calls
        // below still run.
        try { sessionStore.createDatabase(); } catch (Exception e) {}

        // Get params
        Intent thisIntent = getIntent();
        // Both default to 0.0 when the extra is absent, which the later checks read as no
        // position.
        latitude = thisIntent.getDoubleExtra("curlat", 0.0);
        longitude = thisIntent.getDoubleExtra("curlng", 0.0);

        // Retrieve login data
        sessionStore.openDatabase();
        final String[] loginContent = sessionStore.getDriverData();
        // The database is closed right after the read; only the two strings below are kept.
        sessionStore.close();
        // The login row is read by position: index 0 is the driver id and index 2 is the token.
        // getDriverData must return at least three entries.
        driverId = loginContent[0];
        token = loginContent[2];


        // The header is an included layout, so its views are looked up inside inc_header rather
        // than the activity root.
        RelativeLayout inctHeader = findViewById(R.id.inc_header);
        TextView TVJudulbar = inctHeader.findViewById(R.id.TVJudul);
        ImageButton BTBack = inctHeader.findViewById(R.id.BTBack);
        ImageButton BTRefresh = inctHeader.findViewById(R.id.BTRefresh);
        TVJudulbar.setText(getResources().getString(R.string.HeatMapOrderTVJudul));
        BTBack.setOnClickListener(new BackButtonListener(this));
        BTRefresh.setOnClickListener(new RefreshButtonListener(this));

        loadingLayout = findViewById(R.id.DialogLoading);
        loadingLayout.setOnClickListener(new LoadingOverlayClickListener(this));

        // Check for Location Permission Granted
        if (ContextCompat.checkSelfPermission(HeatMapOrder.this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            // Reached only with fine location permission. The last-known reads run network, then
            // GPS, then passive, and each one overwrites the position, so a passive fix wins when
            // present. The intent extras survive only when no provider has a fix. Each read has
            // its own catch, so one failing provider does not stop the next.
            try {
                if (locationManager == null) locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                try {
                    if (locationManager != null) {
                        if (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                            Location locationN = locationManager.getLastKnownLocation(android.location.LocationManager.NETWORK_PROVIDER);
                            if (locationN != null) {
                                latitude = locationN.getLatitude();
                                longitude = locationN.getLongitude();
                            }
                        }
                    }
                } catch (Exception tempE) {}

                try {
                    if (locationManager != null) {
                        if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                            Location locationG = locationManager.getLastKnownLocation(android.location.LocationManager.GPS_PROVIDER);
                            if (locationG != null) {
                                latitude = locationG.getLatitude();
                                longitude = locationG.getLongitude();
                            }
                        }
                    }
                } catch (Exception tempE) {}

                try {
                    if (locationManager != null) {
                        if (locationManager.isProviderEnabled(android.location.LocationManager.PASSIVE_PROVIDER)) {
                            Location locationP = locationManager.getLastKnownLocation(android.location.LocationManager.PASSIVE_PROVIDER);
                            if (locationP != null) {
                                latitude = locationP.getLatitude();
                                longitude = locationP.getLongitude();
                            }
                        }
                    }
                } catch (Exception tempE) {}

                // Listen for location updates from the network provider
                if (locationManager != null) {
                    if (locationManager.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
                        locationListener = new HeatMapLocationListener(this);
                        // Zero minimum time and zero minimum distance ask for every update. The
                        // listener removes itself on its first fix, or onDestroy removes it.
                        locationManager.requestLocationUpdates(android.location.LocationManager.NETWORK_PROVIDER,0,0, locationListener);
                    }
                }
            } catch (Exception tempE) {}
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Kept in the field because drawHeatMarkers draws on it later; map stays null until this
        // callback runs.
        map = googleMap;
        try {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(false);
            map.getUiSettings().setZoomControlsEnabled(true);
            map.getUiSettings().setMyLocationButtonEnabled(false);

            // Example: with no extras and no last-known fix, both values are 0, so the camera
            // keeps the map default and no fetch starts here. A position of (-6.2, 106.8) moves
            // the camera there at zoom 12.
            if (latitude != 0 && longitude != 0) {
                LatLng currentLatLng = new LatLng(latitude, longitude);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 12f));

                if (!mapCentered) {
                    mapCentered = true;
                    fetchHeatPoints();
                }
            }
        } catch (SecurityException secex) {
        }
    }

    @Override
    public void onBackPressed() {
        // Closes the screen directly; onDestroy then removes any location listener.
        finish();
    }

    @Override
    public void onDestroy() {
        try {
            // The listener exists only when permission was granted and the network provider was
            // enabled, hence both null checks.
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception ext) {}
        super.onDestroy();
    }

    public final void fetchHeatPoints() {
        // Skips only when both coordinates are 0, so a position on the equator or prime meridian
        // still fetches. Each call starts a new task.
        if (latitude != 0 || longitude != 0) {
            new HeatPointsTask().execute();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class HeatPointsTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                MultipartEntity srequester = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                srequester.addPart("id_driver", new StringBody(driverId));
                srequester.addPart("token", new StringBody(token));
                // Degrees are sent as integer micro-degrees, truncated toward zero: -6.2 becomes
                // -6200000 and 106.816666 becomes 106816666.
                srequester.addPart("latitude", new StringBody(String.valueOf((int)(latitude * 1E6))));
                srequester.addPart("longitude", new StringBody(String.valueOf((int)(longitude * 1E6))));
                // A network error comes back as res_code 0 with res_message; a form error leaves
                // result as "". onPostExecute shows either.
                result = api.postToServer("?cmd=updftcre46gsft", srequester);
            } catch (Exception ext) {
            }
            // Stays "" when building the form throws; new JSONObject("") then throws in
            // onPostExecute and the connection toast shows.
            return result;
        }

        @Override
        public void onPreExecute() {
            // Runs on the main thread before doInBackground, so the overlay is up for the whole
            // request.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String result) {
            // The overlay is hidden before parsing, so it also goes away when the response is bad;
            // the catch then shows the connection error.
            try {
                loadingLayout.setVisibility(View.GONE);
                JSONObject json = new JSONObject(result);
                // A reply without data_lokasi is read as an error carrying res_message. heatPoints
                // keeps its earlier value, so the check below may redraw the previous points.
                if (json.has("data_lokasi")) {
                    JSONArray jSarray = json.getJSONArray("data_lokasi");
                    if (jSarray.length() != 0) {
                        // The array is replaced whole. Each entry's latitude and longitude are
                        // read as strings and divided by 1E6, so "-6200000" gives -6.2.
                        heatPoints = new MarkerPoint[jSarray.length()];
                        for (int i = 0; i < jSarray.length(); i++) {
                            double midlat = Double.parseDouble(jSarray.getJSONObject(i).getString("latitude")) / 1E6;
                            double midlng = Double.parseDouble(jSarray.getJSONObject(i).getString("longitude")) / 1E6;
                            heatPoints[i] = new MarkerPoint(midlat, midlng);
                        }
                    } else heatPoints = null;
                } else Toast.makeText(HeatMapOrder.this, json.getString("res_message"), Toast.LENGTH_LONG).show();
                if (heatPoints != null) drawHeatMarkers();
            } catch (Exception ext) {
                // Bad JSON, missing fields, unparsable numbers and a null map in drawHeatMarkers
                // all end here.
                Toast.makeText(HeatMapOrder.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    public void drawHeatMarkers() {
        // Clearing first means the map shows only the current heatPoints. The camera is recentred
        // on the driver at zoom 14, closer than the 12 used in onMapReady.
        map.clear();
        LatLng currentLatLng = new LatLng(latitude, longitude);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, 14f));

        for (MarkerPoint mpoint : heatPoints) {
            // Each marker uses the same mipmap icon with an empty title and snippet.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_near_user);
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(mpoint.latitude, mpoint.longitude));
            markerOptions.title = "";
            markerOptions.snippet = "";
            markerOptions.icon = icon;
            map.addMarker(markerOptions);
        }
    }
}
