/*
 * Collects a phone number for a password reset and sends it to the server, but only once idGcm
 * holds a token and a location fix is stored. On creation it either asks for fine-location
 * permission or, if that is already granted, reads last known positions and subscribes to network
 * and GPS updates. It also requests the Firebase instance id when Play services are usable.
 * submitForm validates the number, then does one of four things: prompts for GPS, asks the user to
 * wait for a fix, retries the token fetch, or starts ResetPasswordTask. A successful reply hands
 * the phone, token and coordinates to ConfirmForgotPassword.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.DriverDatabase;
import app.listeners.ServerClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;


import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import org.json.JSONObject;

public class ForgotPassword extends AppCompatActivity {
    public ServerClient apiClient = new ServerClient(this);
    public DriverDatabase database = new DriverDatabase(this);
    public EditText phoneField;
    public RelativeLayout loadingDialog;
    /**
     * phone holds the normalized number from the last submit. Nothing in this class gives idGcm a
     * value, and submitForm refuses to send while it is empty.
     */
    public String phone = "", idGcm = "";
    public LocationManager locationManager = null;
    public LocationListener gpsListener, networkListener = null;
    /**
     * Counts submits made without a token; onCreate resets it to 0.
     */
    public int attempts = 0;
    /**
     * latitude and longitude both start at 0.0, which submitForm treats as "no fix yet".
     */
    public double latitude;
    public double longitude = 0.0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new app.listeners.CrashHandler(ForgotPassword.this));
        setContentView(R.layout.forgot_password_layout);
        getWindow().setSoftInputMode(InputMethodManager.RESULT_HIDDEN);

        try {
            database.createDatabase();
        } catch (Exception e) {
        }

        // Either shows the permission prompt or starts the location reads and subscriptions.
        requestLocation();

        phoneField = (EditText) findViewById(R.id.ETPhone);

        Button resetButton = (Button) findViewById(R.id.BTReset);
        resetButton.setOnClickListener(new app.listeners.ResetClickListener(this));
        loadingDialog = (RelativeLayout) findViewById(R.id.DialogLoading);
        loadingDialog.setOnClickListener(new app.listeners.ForgotLoadingClickListener(this));

        attempts = 0;
        // Fetches the instance id only when Play services are usable; otherwise checkPlayServices
        // has already shown a dialog or a toast.
        if (checkPlayServices()) {
            fetchInstanceId();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes to SignIn rather than to whatever activity is below this one.
        Intent intent = new Intent(ForgotPassword.this, SignIn.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void onDestroy() {
        // Unsubscribes each location listener that was registered, so no updates reach a destroyed
        // activity.
        try {
            if (locationManager != null) {
                if (gpsListener != null) {
                    locationManager.removeUpdates(gpsListener);
                }
                if (networkListener != null) {
                    locationManager.removeUpdates(networkListener);
                }
            }
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 matches the request made in requestLocation. A grant calls that method again,
            // and this time it takes the permitted branch.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    requestLocation();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The result is ignored. This call only shows the error dialog or toast again when
        // services are unavailable.
        checkPlayServices();
    }

    /**
     * Returns true only on SUCCESS. A user-recoverable error shows Google's error dialog and any
     * other error shows a toast; both cases return false.
     */
    public final boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this, 12451000);
        if (resultCode != com.google.android.gms.common.ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtilLight.isUserRecoverableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, 9003, null).show();
            } else {
                String errLoginGoogle = getResources().getString(R.string.ErrNoPlayService);
                Toast.makeText(this, errLoginGoogle, Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    public final void requestLocation() {
        // Without the permission this only asks and returns, and the permission callback calls it
        // again after a grant.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                    1);
        } else {
            try {
                if (locationManager == null) {
                    locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                }

                try {
                    // The last-known reads run network, then GPS, then passive, each one
                    // overwriting the previous, so the last provider with a cached fix wins. Each
                    // read has its own try, so a failing provider does not stop the others.
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
                        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                } catch (Exception e) {
                }

                // Live updates come from network and GPS with zero minimum time and distance. The
                // listeners are kept in fields so onDestroy can remove them.
                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        // Define a listener that responds to location updates
                        networkListener = new app.listeners.ForgotPasswordNetworkLocationListener(ForgotPassword.this);
                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
                    }
                } catch (Exception e) {
                }

                try {
                    if (locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        // Define a listener that responds to location updates
                        gpsListener = new app.listeners.ForgotPasswordGpsLocationListener(ForgotPassword.this);
                        // Register the listener with the Location Manager to receive location updates
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
                    }
                } catch (Exception e) {
                }

            } catch (Exception e) {
            }
        }
    }

    public final void fetchInstanceId() {
        try {
            // The completion result goes to FcmTokenListener, which is given this activity.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new app.listeners.FcmTokenListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates and submits the activity's form. Each check that fails shows a message or a dialog
     * and stops there.
     */
    public static void submitForm(ForgotPassword activity) {
        activity.phone = activity.phoneField.getText().toString();
        if (activity.phone.equals("")) {
            String errFormEmpty = activity.getResources().getString(R.string.ErrFormEmpty);
            Toast.makeText(activity, errFormEmpty, Toast.LENGTH_LONG).show();
        } else {
            // Every "+62" is replaced by "0", so "+6281234567" becomes "081234567". That is nine
            // characters, which passes the length check.
            activity.phone = activity.phone.replace("+62", "0");
            // Rejects numbers shorter than nine characters, and numbers containing anything other
            // than digits after an optional leading plus.
            if (activity.phone.length() < 9 || !activity.phone.matches("^[+]?[0-9]*$")) {
                String errPhoneInvalid = activity.getResources().getString(R.string.ErrPhoneUnvalid);
                Toast.makeText(activity, errPhoneInvalid, Toast.LENGTH_LONG).show();
            } else {
                if (!activity.idGcm.equals("")) {
                    // A coordinate still at 0.0 counts as no fix. With GPS off the user is offered
                    // a settings prompt; with GPS on they are asked to wait.
                    if (activity.latitude == 0.0 || activity.longitude == 0.0) {
                        try {
                            LocationManager locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                            if (locationManager != null) {
                                if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                                    AlertDialog.Builder dialog = new AlertDialog.Builder(activity, android.R.style.Theme_Holo_Light_Dialog);
                                    String message = activity.getResources().getString(R.string.DialogActivateGPS);
                                    String dialogPositiveBT = activity.getResources().getString(R.string.DialogPositiveBT);
                                    String dialogNegativeBT = activity.getResources().getString(R.string.DialogNegativeBT);
                                    dialog.setMessage(message).setPositiveButton(dialogPositiveBT, new app.listeners.ForgotPasswordGpsSettingsClickListener(activity));
                                    dialog.setNegativeButton(dialogNegativeBT, new app.listeners.ForgotPasswordCancelClickListener(activity));
                                    final AlertDialog alert = dialog.create();
                                    alert.show();
                                } else {
                                    activity.showLocationWaitDialog();
                                }
                            }
                        } catch (Exception e) {
                        }
                    } else {
                        activity.getWindow().setSoftInputMode(InputMethodManager.RESULT_HIDDEN);
                        activity.new ResetPasswordTask().execute();
                    }
                } else {
                    // Without a token, each submit counts an attempt and retries the fetch. From
                    // the third attempt on, the user also sees a connection error.
                    activity.attempts++;
                    boolean isPlayServiceInstalled = activity.checkPlayServices();
                    if (isPlayServiceInstalled) {
                        activity.fetchInstanceId();
                    }
                    if (activity.attempts > 2) {
                        String errConnectionToServerGoogle = activity.getResources().getString(R.string.ErrConnectionToServerGoogle);
                        Toast.makeText(activity, errConnectionToServerGoogle, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Shows the wait-for-location message with a transparent window background. The message view
     * is looked up after show(), once the dialog has built its views, and then centered.
     */
    public final void showLocationWaitDialog() {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
            String message = getResources().getString(R.string.ErrWaitLocation);

            dialog.setMessage(message).setPositiveButton("OK", new app.listeners.LocationWaitOkListener(this));
            final AlertDialog alert = dialog.create();
            alert.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            TextView textMessage = alert.findViewById(android.R.id.message);
            textMessage.setGravity(Gravity.CENTER_HORIZONTAL);
        } catch (Exception e) {
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class ResetPasswordTask extends AsyncTask<String, String, String> {
        public void onPreExecute() {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        /**
         * Only the phone is sent; idGcm and coordinates go to the next screen instead. A failure here
         * returns "", which fails JSON parsing after the loader is hidden and shows the connection
         * error.
         */
        public String doInBackground(String... urls) {
            String hasil = "";
            try {
                MultipartEntity req = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                req.addPart("phone", new StringBody(phone));

                hasil = apiClient.postToServer("?cmd=cmxnbcgdht63hs", req);
            } catch (Exception e) {
            }

            return hasil;
        }

        public void onPostExecute(String hasil) {
            try {
                loadingDialog.setVisibility(View.GONE);

                JSONObject json = new JSONObject(hasil);
                if (json.has("res_code")) {
                    // Code 0 shows the server's message and stays on this screen, 1 moves on, and
                    // other codes do nothing.
                    int res_code = Integer.parseInt(json.getString("res_code"));
                    switch (res_code) {
                        case 0:
                            Toast.makeText(ForgotPassword.this, json.getString("res_message"), Toast.LENGTH_LONG).show();
                            break;
                        case 1:
                            // The normalized phone, idGcm and the current coordinates travel as
                            // extras, and this screen finishes so that back does not return to it.
                            Intent confirmIntent = new Intent(ForgotPassword.this, ConfirmForgotPassword.class);
                            confirmIntent.putExtra("phone", phone);
                            confirmIntent.putExtra("id_gcm", idGcm);
                            confirmIntent.putExtra("curlat", latitude);
                            confirmIntent.putExtra("curlng", longitude);
                            startActivity(confirmIntent);
                            finish();
                            break;
                    }
                }
            } catch (Exception e) {
                // Also reached when res_code cannot be parsed as an integer or res_message is
                // missing.
                Toast.makeText(ForgotPassword.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Static accessors that let other classes store a new fix and reach the listeners and the
     * location manager.
     */
    public static void setLatitude(ForgotPassword activity, double value) {
        activity.latitude = value;
    }

    public static void setLongitude(ForgotPassword activity, double value) {
        activity.longitude = value;
    }

    public static LocationListener getGpsListener(ForgotPassword activity) {
        return activity.gpsListener;
    }

    public static LocationListener getNetworkListener(ForgotPassword activity) {
        return activity.networkListener;
    }

    public static LocationManager getLocationManager(ForgotPassword activity) {
        return activity.locationManager;
    }
}
