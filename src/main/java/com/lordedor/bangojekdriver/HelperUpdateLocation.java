/*
 * Background service that reports the driver's position every 15 seconds. onCreate loads the
 * driver id and token, seeds the position from the passive provider's last fix and registers an
 * UpdateLocationListener on GPS. onStart starts LocationLoopThread once, and while both
 * coordinates are nonzero it launches a SendLocationTask on each pass. onDestroy interrupts the
 * thread, which ends the loop, and removes the listener.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.IBinder;

import app.listeners.DriverDatabase;
import app.listeners.ServerClient;
import app.listeners.UpdateLocationListener;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

public class HelperUpdateLocation extends Service {
    public String driverId;
    public ServerClient api = new ServerClient(this);

    public LocationLoopThread locationThread = null;
    /**
     * Loop flag shared by onStart, the loop thread and its interrupt handler.
     */
    public boolean running = false;

    /**
     * Position in degrees; 0 in both means none is known, and no send happens.
     */
    public double latitude = 0;
    public double longitude = 0;
    public String token = "";
    public LocationManager locationManager = null;
    public LocationListener locationListener = null;


    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Retrieve Stored Data For temporary login data
        DriverDatabase theSession = new DriverDatabase(this);
        try { theSession.createDatabase(); } catch (Exception ext) {}

        latitude=0;
        longitude=0;

        theSession.openDatabase();
        String[] userProfile = theSession.getDriverData();
        theSession.close();
        driverId = userProfile[0];
        token = userProfile[2];

        // Created here but started only in onStart. A Thread can be started once, which the
        // running check there enforces.
        locationThread = new LocationLoopThread();

        try {
            if (locationManager == null) locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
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

            //Jika GPS aktif pakai GPS sebagai prioritas
            if (locationManager != null) {
                // Only GPS gets a listener; with GPS off the position stays at the passive fix or
                // 0.
                if (locationManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
                    locationListener = new UpdateLocationListener(this);
                    locationManager.requestLocationUpdates(android.location.LocationManager.GPS_PROVIDER,0,0, locationListener);
                }
            }
        } catch (Exception tempE) {}
    }

	@Override
    public void onDestroy() {
		// The interrupt wakes the sleep with InterruptedException, which clears running. If the
		// thread is not sleeping, the interrupt flag makes its next sleep throw at once.
		locationThread.interrupt();
		try {
            if (locationManager != null && locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
        } catch (Exception ignore_ext) {}
		super.onDestroy();
	}

    @Override
	public synchronized void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
        if (!running) {
            // Set the flag before starting so the loop does not exit immediately
            running = true;
            locationThread.start();
        }
	}

    class LocationLoopThread extends Thread{
		
		public LocationLoopThread(){}
		
		@Override
        public void run() {
			while (running) {
				try {
					if (latitude != 0 && longitude != 0) new SendLocationTask().execute();
                    // 15000 ms between passes; a round with position 0,0 sends nothing.
                    Thread.sleep(15000);
				} catch (InterruptedException ext) {
					running = false;
				}
			}
		}
	}

    @SuppressLint("StaticFieldLeak")
    private class SendLocationTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... strings) {
            String result = "";
            try {
                // Send Location
                if (latitude != 0 && longitude != 0) {
                    MultipartEntity srequester = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                    srequester.addPart("id_driver", new StringBody(driverId));
                    srequester.addPart("token", new StringBody(token));
                    // Sent as integer micro-degrees truncated toward zero, e.g. -6.2 becomes
                    // -6200000.
                    srequester.addPart("latitude", new StringBody(String.valueOf((int)(latitude * 1E6))));
                    srequester.addPart("longitude", new StringBody(String.valueOf((int)(longitude * 1E6))));
                    result = api.postToServer("?cmd=flsgdh45hcnvhj", srequester);
                }
            } catch (Exception ext) {
            }
            // The reply is not used; onPostExecute ignores it.
            return result;
        }

        @Override
        public void onPreExecute() { }

        @Override
        public void onPostExecute(String result) {
            // Do Nothing...
        }
    }
}
