/*
 * Decides where the app goes at start-up. On create it prepares the local database and stops the
 * HelperUpdateLocation service if it is running. When launched with an "Error" extra, it sends
 * that text to the server in ErrorReportTask and then routes straight on. Otherwise it makes sure
 * location and storage permissions are held, asking through onRequestPermissionsResult when they
 * are not, then checks that the network and GPS providers exist and that GPS is on before starting
 * GpsStartThread. routeByState picks SignIn, Home or OrderOnProcess from the stored driver data
 * and the active order.
 */
package com.lordedor.bangojekdriver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.PermissionRetryListener;
import app.listeners.PermissionCancelListener;
import app.listeners.GpsSettingsListener;
import app.listeners.GpsCancelListener;
import app.listeners.NoGpsDialogOkListener;
import app.listeners.GpsStartThread;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Main extends AppCompatActivity
{
    public ServerClient api = new ServerClient(this);
    public DriverDatabase db = new DriverDatabase(this);
    /**
     * Holds the crash text from the launch intent, URL-encoded in onCreate before ErrorReportTask
     * sends it; null on a normal start.
     */
    public String errorMessage = null;

    /**
     * Sends the crash report and then routes, whatever the reply. Any exception from the post is
     * swallowed so that routing still happens. The permission and GPS checks are not run on this
     * path.
     */
    @SuppressLint("StaticFieldLeak")
    private class ErrorReportTask extends AsyncTask
    {
        @Override
        public void onPreExecute() { }

        @Override
        public Object doInBackground(Object... params) {
            String result = "";

            try
            {
                MultipartEntity body = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                body.addPart("tipe", new StringBody("42"));
                body.addPart("keterangan", new StringBody(errorMessage));

                //send info to server
                result = api.postErrorLog(body);
            }
            catch(Exception ex) { }

            return result;
        }

        /**
         * Runs on the main thread; routeByState starts the next screen and finishes Main.
         */
        public void onPostExecute(Object result)
        {
            //check where to put the user
            routeByState(Main.this);
        }
    }

    /**
     * Reads the driver record first: a first element of "0" means nobody is signed in, and SignIn
     * is chosen without looking at orders. A signed-in driver with an active order goes to
     * OrderOnProcess, brought forward if it is already running, and any other signed-in driver
     * goes to Home. Main finishes in every case.
     */
    public static void routeByState(Main main)
    {
        main.db.openDatabase();
        String[] driverData = main.db.getDriverData();
        main.db.close();

        Intent intent;
        if(driverData[0].equals("0"))
        {
            //not signed in
            intent = new Intent(main, SignIn.class);
        }
        else
        {
            main.db.openDatabase();
            String[] orderData = main.db.getActiveOrder();
            main.db.close();

            if(orderData[0].equals("0"))
            {
                intent = new Intent(main, Home.class);
            }
            else
            {
                intent = new Intent(main, OrderOnProcess.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            }
        }

        main.startActivity(intent);
        main.finish();
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        //define layout resource
        setContentView(R.layout.main_layout);

        try
        {
            db.createDatabase();
        }
        catch(Exception ex) { }

        //remove location updater service
        try
        {
            stopLocationService();
        }
        catch(Exception ex) { }

        //get error message if program crashed
        errorMessage = getIntent().getStringExtra("Error");

        // Only a normal launch checks permissions. checkGps runs now when both permissions are
        // already held, or later from onRequestPermissionsResult once the user answers.
        if(errorMessage == null)
        {
            //check app's permission to access GPS
            if(hasPermissions())
                checkGps();
        }
        else
        {
            // URL-encoding turns spaces into + and escapes other characters, for example "x = 1"
            // becomes "x+%3D+1". If encoding throws, no report is sent and only the permission
            // request is made.
            try
            {
                //encode error message
                errorMessage = URLEncoder.encode(errorMessage, "UTF-8");

                //run async task
                new ErrorReportTask().execute();
            }
            catch(Exception ex)
            {
                hasPermissions();
            }
        }
    }

    /**
     * Collects only the permissions not yet granted and asks for all of them in one request with
     * code 1. It then returns false, so the caller waits for onRequestPermissionsResult. When both
     * permissions are already held it returns true and makes no request.
     */
    public final boolean hasPermissions()
    {
        //check permission
        List<String> permissions = new ArrayList<>();

        if(ContextCompat.checkSelfPermission(
                this, android.Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }

        if(ContextCompat.checkSelfPermission(
                this, Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) != PackageManager.PERMISSION_GRANTED)
        {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if(!permissions.isEmpty())
        {
            ActivityCompat.requestPermissions(
                    this, permissions.toArray(new String[]{}), 1
            );

            return false;
        }

        return true;
    }

    /**
     * Both the network and the GPS provider must exist on the device. If they do, an enabled GPS
     * starts GpsStartThread and a disabled one shows a dialog whose buttons go to
     * GpsSettingsListener or GpsCancelListener. Every other case shows the no-GPS dialog, whose OK
     * goes to NoGpsDialogOkListener.
     */
    public final void checkGps()
    {
        boolean hasNetworkGps = false;
        boolean hasPhoneGps = false;

        LocationManager locationManager = (LocationManager)getSystemService(
                Context.LOCATION_SERVICE
        );

        if(locationManager != null)
        {
            // getAllProviders lists providers whether or not they are enabled, so these flags
            // record what the device has, not what is switched on.
            List<String> locationProviders = locationManager.getAllProviders();
            if(locationProviders.contains(LocationManager.NETWORK_PROVIDER))
                hasNetworkGps = true;

            if(locationProviders.contains(LocationManager.GPS_PROVIDER))
                hasPhoneGps = true;

            //check that both providers exist
            if(hasNetworkGps && hasPhoneGps)
            {
                //get location from phone's gps
                LocationManager phoneGps = (LocationManager)getSystemService(
                        Context.LOCATION_SERVICE
                );

                // This is a second lookup of the same system service; its null branch shows the
                // same message as the missing-provider case.
                if(phoneGps != null)
                {
                    if(phoneGps.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        (new GpsStartThread(Main.this)).start();
                    }
                    else //gps is disabled
                    {
                        //show dialog to do the job
                        AlertDialog.Builder builder = new AlertDialog.Builder(
                                Main.this, android.R.style.Theme_Holo_Light_Dialog
                        );

                        builder.setMessage(getResources().getString(R.string.MainDialogActivateGPS))
                                .setPositiveButton(
                                        getResources().getString(R.string.DialogPositiveBT),
                                        new GpsSettingsListener(this)
                                );

                        builder.setNegativeButton(
                                getResources().getString(R.string.DialogNegativeBT),
                                new GpsCancelListener(this)
                        );

                        AlertDialog dialog = builder.create();
                        // The window background is set before show, so the dialog first appears
                        // over a transparent background.
                        Window window = dialog.getWindow();
                        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                        //show dialog
                        dialog.show();
                    }
                }
                else //phone don't have location service
                {
                    //show dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            Main.this, android.R.style.Theme_Holo_Light_Dialog
                    );

                    builder.setMessage(getResources().getString(R.string.MainToastHasNoGPS))
                            .setPositiveButton("OK", new NoGpsDialogOkListener(this));

                    AlertDialog dialog = builder.create();
                    Window window = dialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                    dialog.show();
                }

            }
            else //phone has no network or phone gps
            {
                //show dialog

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        Main.this, android.R.style.Theme_Holo_Light_Dialog
                );

                builder.setMessage(getResources().getString(R.string.MainToastHasNoGPS))
                        .setPositiveButton("OK", new NoGpsDialogOkListener(this));

                AlertDialog dialog = builder.create();
                Window window = dialog.getWindow();
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                dialog.show();
            }
        }
        else //phone has no location service
        {
            //show dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    Main.this, android.R.style.Theme_Holo_Light_Dialog
            );

            builder.setMessage(getResources().getString(R.string.MainToastHasNoGPS))
                    .setPositiveButton("OK", new NoGpsDialogOkListener(this));

            AlertDialog dialog = builder.create();
            Window window = dialog.getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            dialog.show();
        }
    }

    /**
     * Looks up the running services and stops HelperUpdateLocation only if its class name is among
     * them. Any failure in the lookup or the stop is swallowed, so onCreate carries on.
     */
    public final void stopLocationService()
    {
        try
        {
            boolean bgServiceIsRunning = false;

            //detect activity service's presence
            ActivityManager manager = (ActivityManager)getSystemService(
                    Context.ACTIVITY_SERVICE
            );

            if(manager != null)
            {
                // Integer.MAX_VALUE puts no limit on how many running services are returned.
                List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(
                        Integer.MAX_VALUE
                );

                // Matches on the fully qualified class name and stops at the first hit.
                for(ActivityManager.RunningServiceInfo service : services)
                {
                    if(HelperUpdateLocation.class.getName().equals(service.service.getClassName()))
                    {
                        bgServiceIsRunning = true;
                        break;
                    }
                }
            }

            if(bgServiceIsRunning)
            {
                //turn off background service
                Intent bgOnlineService = new Intent(
                        getApplicationContext(), HelperUpdateLocation.class
                );

                // Stopped through the application context with an explicit intent that names the
                // service class.
                getApplicationContext().stopService(bgOnlineService);
            }
        }
        catch(Exception ex) { }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // The map starts with both permissions marked as granted, so a permission left out
                // of this request because it was already held still passes the check. For example,
                // if only storage was requested and granted, location keeps its default and
                // checkGps runs.
                Map<String, Integer> perms = new HashMap<>();
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // An empty result means the request was interrupted; nothing happens and Main
                // stays on screen.
                if (grantResults.length > 0)
                {
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    if (perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    {
                        checkGps();
                    }
                    else
                    {
                        // shouldShowRequestPermissionRationale returns false after a denial with
                        // "don't ask again", so that case ends in the toast and finish. Otherwise
                        // a dialog offers a retry through PermissionRetryListener or a cancel
                        // through PermissionCancelListener.
                        boolean showRationale =
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION) ||
                                ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if(showRationale)
                        {
                            //show dialog to do the job
                            AlertDialog.Builder builder = new AlertDialog.Builder(
                                    Main.this, android.R.style.Theme_Holo_Light_Dialog
                            );

                            builder.setMessage(getResources().getString(R.string.MainDialogReqPermission))
                                    .setPositiveButton(
                                            getResources().getString(R.string.DialogPositiveBT),
                                            new PermissionRetryListener(Main.this)
                                    );

                            builder.setNegativeButton(
                                    getResources().getString(R.string.DialogNegativeBT),
                                    new PermissionCancelListener(Main.this)
                            );

                            AlertDialog dialog = builder.create();
                            Window window = dialog.getWindow();
                            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                            dialog.show();
                        }
                        else
                        {
                            Toast.makeText(
                                    this,
                                    getResources().getString(R.string.MainToastPermissionDenied),
                                    Toast.LENGTH_LONG
                            ).show();

                            finish();
                        }
                    }
                }
                break;
        }
    }
}
