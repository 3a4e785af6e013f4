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

import b.d.a.h;

import com.lordedor.bangojekdriver.Home;
import com.lordedor.bangojekdriver.R;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class LocationUpdater {

	public Context context;
	public ServerClient serverClient;
	public String driverId, token="";
	public double latitude=0, longitude=0;
	
	public LocationUpdater(Context context, List<Location> data) {
		this.context = context;
		if (!data.isEmpty()) {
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
            	db.createDatabase();
            } catch (Exception ex) {
            	// ignored
            }
            db.openDatabase();
            String [] driverData = db.getDriverData();
            db.close();
            
			driverId = driverData[0];
			token = driverData[2];
			
			if (latitude!=0 && longitude!=0 && !driverId.equals("") && !token.equals("")) {

				db.openDatabase();
	            String [] locationData = db.getLastLocation();
	            db.close();				
				
				int lat = 0;
				int lng = 0;
				
				if (!locationData[0].equals("0")){
					lat = Integer.parseInt(locationData[0]);
				}
				if (!locationData[1].equals("0")){
					lng = Integer.parseInt(locationData[1]);
				}	
				
				int newLat = (int) (latitude * 1E6);
				int newLng = (int) (longitude * 1E6);

				// Publishing update request
		        if (lat!=0 && lng!=0 && (newLat>(lat+4000)||newLat<(lat-4000) || newLng>(lng+4000)||newLng<(lng-4000))) {             	
		                                     	
		        	db.openDatabase();
		        	db.saveLastLocation(String.valueOf(newLat), String.valueOf(newLng));
		        	db.close();

		        	new LocationUploadTask(null).execute();
		        }					
				
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				h builder;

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
					
				    builder = new h(context, "auto_update_lokasi_bangojek");
				    
				    Intent appIntent = new Intent(context, Home.class);
				    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
	
				    builder.c("Auto Update Lokasi");
				    builder.b(nm);
				    builder.d(nm);
				    builder.N.icon = R.mipmap.ic_launcher;
				    builder.a(Color.WHITE);
				    builder.a(true);
				    builder.f = pendingIntent;
				    builder.N.vibrate = new long[]{0, 100};

				} else {
					builder = new h(context, "auto_update_lokasi_bangojek");
					
				    Intent appIntent = new Intent(context, Home.class);
				    appIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
									   | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, appIntent, 0);
	
				    builder.c("Auto Update Lokasi");
				    builder.b(nm);
				    builder.d(nm);
				    builder.N.icon = R.mipmap.ic_launcher;
				    builder.a(Color.WHITE);
				    builder.a(true);
				    builder.f = pendingIntent;
				    builder.N.vibrate = new long[]{0, 100};
				    
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						builder.l = Notification.VISIBILITY_SECRET;
					}
					
				}

				                           
				notificationManager.notify(9002, builder.a());
												 
			}
			
		} catch (Exception ex) {
			// ignored
		}
	}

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

	@SuppressLint("StaticFieldLeak")
	private class LocationUploadTask extends AsyncTask<String, String, String> {

		public LocationUploadTask(NullMarker marker) {
		}

        @Override
        public void onPreExecute() {
        }

        @Override
        public String doInBackground(String... params) {
        	String paramName, responText = "";
        	try {
        		if (latitude==0||longitude==0) {
        			return responText;
        		}
				d.a.a.a.a.g formEntity = new d.a.a.a.a.g(d.a.a.a.a.d_2.BROWSER_COMPATIBLE);

				paramName = driverId;  d.a.a.a.a.a.d_2 driver_id = new d.a.a.a.a.a.d_2(paramName);
				formEntity.a("id_driver", driver_id);

				paramName = token;  d.a.a.a.a.a.d_2 token_params = new d.a.a.a.a.a.d_2(paramName);
				formEntity.a("token", token_params);

				paramName = String.valueOf((int) (getLatitude(LocationUpdater.this) * 1E6));
				d.a.a.a.a.a.d_2 latitude_params = new d.a.a.a.a.a.d_2(paramName);
				formEntity.a("latitude", latitude_params);

				paramName = String.valueOf((int) (getLongitude(LocationUpdater.this) * 1E6));
				d.a.a.a.a.a.d_2 longitude_params = new d.a.a.a.a.a.d_2(paramName);
				formEntity.a("longitude", longitude_params);

				responText = serverClient.postToServer("?cmd=flsgdh45hcnvhj", formEntity);

			} catch (Exception ignored) {
        	}
        	
            return responText;
        }


        @Override
        public void onPostExecute(String responseText) {}
    }
	
	public static double getLatitude(LocationUpdater updater) {
    	return updater.latitude;
    }
	
	public static double getLongitude(LocationUpdater updater) {
    	return updater.longitude;
    }	

}
