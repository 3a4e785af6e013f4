/*
 * Reports the device position for the stored driver and shows a status notification. The
 * constructor keeps the last Location of the given list. updateLocation reads the driver id and
 * token from DriverDatabase. When coordinates, id and token are all set, it compares the position
 * with the last saved one; if the device moved far enough, it saves the position and uploads it in
 * the background through LocationUploadTask, then posts or replaces the notification. The upload
 * task reads fields that updateLocation sets, so it must only run after them. Every failure inside
 * updateLocation is swallowed.
 */
package app.listeners;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import com.lordedor.bangojekdriver.Home;
import com.lordedor.bangojekdriver.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class LocationUpdater {

	public Context context;
	public ServerClient serverClient;
	/**
	 * Filled from DriverDatabase in updateLocation; the value "0" in either one stops the update.
	 */
	public String driverId, token="";
	/**
	 * Degrees; 0 also means "no fix", so a real coordinate of exactly 0 is treated as missing.
	 */
	public double latitude=0, longitude=0;
	
	public LocationUpdater(Context context, List<Location> data) {
		this.context = context;
		if (!data.isEmpty()) {
			// Each iteration overwrites both fields, so the last entry of the list wins; an empty
			// list leaves both at 0.
			for (Location location : data) {
		 	   latitude = location.getLatitude();
		 	   longitude = location.getLongitude();
			}
		}
	}

	public void updateLocation() {
		try {
			String nm = buildStatusText();
			
			serverClient = new ServerClient(this.context);
			DriverDatabase db = new DriverDatabase(this.context);
            try {
            	// Any failure here is ignored, and openDatabase is still attempted.
            	db.createDatabase();
            } catch (Exception ex) {
            	// ignored
            }
            db.openDatabase();
            String [] driverData = db.getDriverData();
            db.close();
            
			// Index 0 of getDriverData holds the driver id and index 2 holds the token.
			driverId = driverData[0];
			token = driverData[2];
			
			if (latitude!=0 && longitude!=0 && !driverId.equals("0") && !token.equals("0")) {

				db.openDatabase();
	            String [] locationData = db.getLastLocation();
	            db.close();				
				
				int lat = 0;
				int lng = 0;
				
				// Stored values are micro-degree strings; "0" means none stored, which leaves the
				// int at 0.
				if (!locationData[0].equals("0")){
					lat = Integer.parseInt(locationData[0]);
				}
				if (!locationData[1].equals("0")){
					lng = Integer.parseInt(locationData[1]);
				}	
				
				// Scales to micro-degrees, truncating toward zero: -6.2 becomes -6200000, and ±180
				// degrees stays well inside int range.
				int newLat = (int) (latitude * 1E6);
				int newLng = (int) (longitude * 1E6);

				// Publishing update request
		        if (lat!=0 && lng!=0 && (newLat>(lat+4000)||newLat<(lat-4000) || newLng>(lng+4000)||newLng<(lng-4000))) {             	
		                                     	
		        	// Saving and uploading happen only when a previous position is stored and the
		        	// new one differs by more than 4000 micro-degrees (0.004°) on either axis. For
		        	// example, with a stored lat of 1000000, a new lat of 1004500 qualifies and
		        	// 1003000 does not. Saving first makes the new point the baseline for the next
		        	// comparison.
		        	db.openDatabase();
		        	db.saveLastLocation(String.valueOf(newLat), String.valueOf(newLng));
		        	db.close();

		        	new LocationUploadTask().execute();
		        }					
				
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				NotificationCompat.Builder builder;

				// Android O and later need a notification channel; it is created only when no
				// channel with this id exists yet.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					// Create the NotificationChannel
		            String NOTIFICATION_CHANNEL_ID = "auto_update_lokasi_bangojek";

		            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL_ID);
		            if (notificationChannel == null) {
			            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Notifikasi Update Lokasi", NotificationManager.IMPORTANCE_LOW);
			            // Configure the notification channel.
			            mChannel.enableVibration(true);
			            mChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
	
				        notificationManager.createNotificationChannel(mChannel);
		            }
					
				    builder = new NotificationCompat.Builder(context, "auto_update_lokasi_bangojek");
				    
				    Intent appIntent = new Intent(context, Home.class);
				    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
	
				    builder.setContentTitle("Auto Update Lokasi");
				    builder.setContentText(nm);
				    builder.setTicker(nm);
				    builder.setSmallIcon(R.mipmap.ic_launcher);
				    builder.setDefaults(Notification.DEFAULT_ALL);
				    builder.setAutoCancel(true);
				    builder.setContentIntent(pendingIntent);
				    builder.setVibrate(new long[]{0, 100});

				} else {
					builder = new NotificationCompat.Builder(context, "auto_update_lokasi_bangojek");
					
				    Intent appIntent = new Intent(context, Home.class);
				    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
	
				    builder.setContentTitle("Auto Update Lokasi");
				    builder.setContentText(nm);
				    builder.setTicker(nm);
				    builder.setSmallIcon(R.mipmap.ic_launcher);
				    builder.setDefaults(Notification.DEFAULT_ALL);
				    builder.setAutoCancel(true);
				    builder.setContentIntent(pendingIntent);
				    builder.setVibrate(new long[]{0, 100});
				    
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						builder.setPriority(NotificationCompat.PRIORITY_LOW);
					}
					
				}

				                           
				// The fixed id 9002 makes each update replace the previous notification instead of
				// adding another one.
				notificationManager.notify(9002, builder.build());
												 
			}
			
		} catch (Exception ex) {
			// ignored
		}
	}

    /**
     * Builds the notification text: the current date and time in the locale format, followed by
     * the coordinates in parentheses when both are non-zero.
     */
    public final String buildStatusText() {
    	StringBuilder nm = new StringBuilder();

		if (latitude!=0 && longitude!=0) {
			nm.append("(");
			nm.append(latitude);
			nm.append(", ");
			nm.append(longitude);
			nm.append(")");
			nm.append("\n");
	    }
		
		return "Update Terakhir : " + DateFormat.getDateTimeInstance().format(new Date()) + " : " + nm;
    }

	/**
	 * Posts the position off the main thread and discards the response; serverClient, driverId and
	 * token must already be set by updateLocation.
	 */
	@SuppressLint("StaticFieldLeak")
	private class LocationUploadTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
        	String paramName, responText = "";
        	try {
        		// Zero coordinates skip the request and return an empty string.
        		if (latitude==0||longitude==0) {
        			return responText;
        		}
				MultipartEntity formEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

				paramName = driverId;  StringBody driver_id = new StringBody(paramName);
				formEntity.addPart("id_driver", driver_id);

				paramName = token;  StringBody token_params = new StringBody(paramName);
				formEntity.addPart("token", token_params);

				// Sent as micro-degree integers, the same scale as the saved last location.
				paramName = String.valueOf((int) (getLatitude(LocationUpdater.this) * 1E6));
				StringBody latitude_params = new StringBody(paramName);
				formEntity.addPart("latitude", latitude_params);

				paramName = String.valueOf((int) (getLongitude(LocationUpdater.this) * 1E6));
				StringBody longitude_params = new StringBody(paramName);
				formEntity.addPart("longitude", longitude_params);

				responText = serverClient.postToServer("?cmd=flsgdh45hcnvhj", formEntity);

			} catch (Exception ignored) {
        	}
        	
            return responText;
        }


        @Override
        public void onPostExecute(String responseText) {}
    }
	
	/**
	 * Static accessors that the inner task uses to read the coordinates of the outer instance.
	 */
	public static double getLatitude(LocationUpdater updater) {
    	return updater.latitude;
    }
	
	public static double getLongitude(LocationUpdater updater) {
    	return updater.longitude;
    }	

}
