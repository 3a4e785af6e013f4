/*
 * Drives the driver sign-in screen. It gathers a username and password, waits for a push token and
 * a non-zero location, then posts them to the server. A successful reply is saved through
 * DriverDatabase and starts a chain of three AsyncTasks, each launching the next from
 * onPostExecute: SignInTask, FetchDriverTask, then SaveQrCodeTask. The chain downloads the driver
 * photo and a QR image, writes both under AppPaths.dir and finally opens Home or OrderOnProcess.
 * Coordinates come from last-known fixes and from separate listener classes, which reach this
 * activity's state through the static accessors at the end.
 */
package com.lordedor.bangojekdriver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.AppPaths;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ForgotPasswordListener;
import app.listeners.LoadingDialogListener;
import app.listeners.PushTokenListener;
import app.listeners.ServerClient;
import app.listeners.SignInClickListener;
import app.listeners.SignInGpsLocationListener;
import app.listeners.SignInNetworkLocationListener;
import app.listeners.SignInPasswordVisibilityListener;
import app.listeners.SignUpListener;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.firebase.iid.FirebaseInstanceId;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

@SuppressLint("StaticFieldLeak")
public class SignIn extends AppCompatActivity {

	public EditText usernameField, passwordField;
	public String username, password;
	public ImageButton showPasswordButton;
	public RelativeLayout loadingDialog;
	public ServerClient api = new ServerClient(this);
	public DriverDatabase database = new DriverDatabase(this);
	/**
	 * attemptSignIn treats an empty gcmToken as no token yet; qrCode and activeTransaction are
	 * filled from the sign-in reply.
	 */
	public String gcmToken = "" , token, driverId, qrCode = "", activeTransaction;
	public int passwordShown = 0;
	public LocationManager locationManager = null;
	public LocationListener gpsListener, networkListener = null;
	/**
	 * 0.0 doubles as no fix: attemptSignIn refuses to sign in while either coordinate is 0.0, and
	 * startLocationUpdates registers the network listener only while both are 0.0.
	 */
	public double latitude = 0.0, longitude = 0.0;
	/**
	 * Counts sign-in presses made without a push token; the error toast appears only from the
	 * third such press.
	 */
	public int gcmRetries;
	public Bitmap driverPhoto;
	public Bitmap qrBitmap = null;

	/**
	 * Static, so it is shared by all instances; it holds the time of the previous back press for
	 * the double-press exit.
	 */
	public static long lastBackPressTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Installed before the rest of onCreate so later failures here also reach CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
		setContentView(R.layout.sign_in_layout);
		// permitAll switches off StrictMode's checks for the current thread.
		StrictMode.ThreadPolicy defaultPolicy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(defaultPolicy);
		try {
			// A failure to create the database is swallowed so the screen still loads.
			database.createDatabase();
		} catch (Exception   e) { }
		passwordShown = 0; gcmRetries = 0; latitude = 0.0; longitude = 0.0;
		// Without location permission this only requests it, and the flow resumes in
		// onRequestPermissionsResult.
		startLocationUpdates();
		usernameField = (EditText)findViewById(R.id.ETUsername);
		passwordField = (EditText)findViewById(R.id.ETPassword);
		showPasswordButton = (ImageButton)findViewById(R.id.BTShow);
		showPasswordButton.setOnClickListener(new SignInPasswordVisibilityListener(this));
		Button signInButton = (Button)findViewById(R.id.BTSignIn);
		signInButton.setOnClickListener(new SignInClickListener(this));
		TextView forgotPasswordTV = (TextView)findViewById(R.id.TVForgotPassword);
		forgotPasswordTV.setOnClickListener(new ForgotPasswordListener(this));
		Button signUpButton = (Button)findViewById(R.id.BTSignUp);
		signUpButton.setOnClickListener(new SignUpListener(this));
		loadingDialog = (RelativeLayout)findViewById(R.id.DialogLoading);
		loadingDialog.setOnClickListener(new LoadingDialogListener(this));
		// When Play Services are unavailable, checkPlayServices has already shown a dialog or
		// toast, and no token is requested.
		if (checkPlayServices()) {
			try {
				FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenListener(this));
			} catch (Exception   e) { }
		}
	}

	/**
	 * Checks run in a fixed order: empty fields, then push token, then location, then e-mail
	 * format. Only when all pass does SignInTask start. Every failed check ends in one toast,
	 * except the first two token-less presses, which return silently.
	 */
	public static void attemptSignIn(SignIn activity) {
		activity.username = activity.usernameField.getText().toString().trim();
		// only letters and digits are kept from the password
		activity.password = activity.passwordField.getText().toString().replaceAll("[^A-Za-z0-9]", "").trim();
		Resources resources;
		int messageId;
		if (!activity.username.equals("") && !activity.password.equals("")) {
			if (!activity.gcmToken.equals("")) {
				// A fix lying exactly on the equator or the prime meridian counts as no location.
				if ((activity.latitude != 0.0) && (activity.longitude != 0.0)) {
					// a username with lowercase letters has to be a valid e-mail address
					if (activity.username.matches(".*[a-z].*")) {
						String email = activity.username;
						if (TextUtils.isEmpty(email) || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
							resources = activity.getResources();
							messageId = R.string.SignInEmailUnvalid;
							Toast.makeText(activity, resources.getString(messageId), Toast.LENGTH_LONG).show();
							return;
						}
					}
					// The activity.new qualifier is required because SignInTask is an inner class
					// and this method is static.
					activity.new SignInTask().execute();
					return;
				}
				resources = activity.getResources();
				messageId = R.string.SignInNoCurLocation;
			} else {
				// no push token yet: request it again and report an error after repeated attempts
				activity.gcmRetries++;
				if (activity.checkPlayServices()) {
					activity.fetchPushToken();
				}
				// Example: the first press makes gcmRetries 1 and the second makes it 2, so both
				// return silently; the third makes it 3 and shows ErrConnectionToServerGoogle.
				// Only onCreate resets the counter.
				if (activity.gcmRetries <= 2) {
					return;
				}
				resources = activity.getResources();
				messageId = R.string.ErrConnectionToServerGoogle;
			}
		} else {
			resources = activity.getResources();
			messageId = R.string.SignInFieldEmpty;
		}
		Toast.makeText(activity, resources.getString(messageId), Toast.LENGTH_LONG).show();
	}

	/**
	 * With permission granted, last-known fixes are read from the network, GPS and passive
	 * providers in that order. Each later non-null fix overwrites the earlier one, so the passive
	 * fix wins when all three exist. Each read has its own try, so a failure in one provider does
	 * not skip the others.
	 */
	public final void startLocationUpdates() {
		if (ContextCompat.checkSelfPermission(SignIn.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.requestPermissions(SignIn.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
		} else {
			try {
				if (locationManager == null) {
					locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				}
				try {
					if ((locationManager != null) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				} catch (Exception   e) { }
				try {
					if ((locationManager != null) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
						Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				} catch (Exception   e) { }
				try {
					if ((locationManager != null) && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)){
						Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				} catch (Exception   e) { }
				// The network listener is added only when no last-known fix was found. The GPS
				// listener below is added whenever GPS is enabled. A minimum time and distance of
				// 0 deliver every update.
				if ((latitude == 0.0) && (longitude == 0.0)) {
					try {
						if ((locationManager != null) && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)){
							networkListener = new SignInNetworkLocationListener(this);
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, networkListener);
						}
					} catch (Exception   e) { }
				}
				if ((locationManager != null) && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)){
					gpsListener = new SignInGpsLocationListener(this);
					locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
				}
			} catch (Exception   e) { }
		}
	}

	/**
	 * Returns true only when the availability check reports 0, meaning success. A user-recoverable
	 * error shows Google's resolution dialog, any other error shows a toast, and both return
	 * false.
	 */
	public final boolean checkPlayServices() {
		int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, 12451000);
		if (resultCode != 0) {
			if (GooglePlayServicesUtilLight.isUserRecoverableError(resultCode)) {
				GoogleApiAvailability.getInstance().getErrorDialog(this, resultCode, 9001, null).show();
			} else {
				Toast.makeText(this, getResources().getString(R.string.ErrNoPlayService), Toast.LENGTH_LONG).show();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The result is ignored; this only re-shows the dialog or toast each time the screen comes
		// back.
		checkPlayServices();
	}

	@Override
	public void onDestroy() {
		// Removes whichever listeners were registered so no further updates reach this destroyed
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
		} catch (SecurityException   e) { }
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Example: with the last press at 10000 ms, a press at 11500 exits because 12000 > 11500,
		// while a press at 12500 shows the toast again. The timestamp is updated on every press.
		if (lastBackPressTime + 2000 > System.currentTimeMillis()) {
			super.onBackPressed();
		} else {
			Toast.makeText(getBaseContext(), getResources().getString(R.string.SignInToastCloseApp), Toast.LENGTH_SHORT).show();
		}
		lastBackPressTime = System.currentTimeMillis();
	}

	/**
	 * Shows the loading overlay, posts the credentials as a multipart form and parses the JSON
	 * reply.
	 */
	private class SignInTask  extends AsyncTask<String, String, String> {

		@Override
		public void onPreExecute() {
			loadingDialog.setVisibility(View.VISIBLE);
		}

		@Override
		public String doInBackground(String... strings) {
			String result = "";
			try {
				MultipartEntity form = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				form.addPart("username", new StringBody(username));
				form.addPart("password", new StringBody(password));

				form.addPart("gcm", new StringBody(gcmToken));
				// coordinates are sent as integer microdegrees
				form.addPart("latitude", new StringBody(String.valueOf((int)(latitude*1000000))));
				form.addPart("longitude", new StringBody(String.valueOf((int)(longitude*1000000))));
				// On any exception result stays "", and parsing "" in onPostExecute throws, which
				// shows the connection-unavailable toast.
				result = api.postToServer("?cmd=agshdt23dghudm", form);
			} catch (Exception   e) { }
			return result;
		}

		@Override
		public void onPostExecute(String result) {
			try {
				JSONObject jsonData = new JSONObject(result);
				// Only res_code "1" counts as success; any other code hides the overlay and shows
				// the server's res_message. A missing key throws and lands in the catch below.
				if (jsonData.getString("res_code").equals("1")) {
					driverId = jsonData.getString("id_driver");
					String driverType = jsonData.getString("tipe");
					token = jsonData.getString("token");
					String driverName = jsonData.getString("name");
					qrCode = jsonData.getString("qr_code");
					activeTransaction = jsonData.getString("active_transaction");
					// The database is opened and closed around each write instead of being held
					// open.
					database.openDatabase();
					database.saveDriver(driverId, driverType, token, driverName, qrCode);
					database.close();
					// A non-empty activeTransaction is recorded locally, and the same field later
					// makes openNextScreen choose OrderOnProcess.
					if (!activeTransaction.equals("")) {
						database.openDatabase();
						database.updateOrder(activeTransaction, "0", "0");
						database.close();
					}
					// The loading overlay stays visible through the rest of the chain until
					// openNextScreen hides it.
					new FetchDriverTask().execute();
				} else {
					loadingDialog.setVisibility(View.GONE);
					Toast.makeText(SignIn.this, jsonData.getString("res_message"),  Toast.LENGTH_LONG).show();
				}
			} catch (Exception   e) {
				loadingDialog.setVisibility(View.GONE);
				Toast.makeText(SignIn.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
			}
		}
	}

	private class FetchDriverTask  extends AsyncTask<String, String, String> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public String doInBackground(String... strings) {
			try {
				// Uses driverId and token from the sign-in reply; on failure driverPhoto keeps its
				// previous value, which is null in a fresh activity.
				driverPhoto = api.loadBitmap(
						"?cmd=dplakm72ghdtey" +
								"&id_driver=" + driverId +
								"&token=" + token);
			} catch (Exception   e) { }
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (driverPhoto != null) {
					writeDriverPhoto();
				}
			} catch (Exception   e) { }
			// Runs whether the photo download or write succeeded or not, so a missing photo never
			// stops sign-in.
			new SaveQrCodeTask().execute();
		}
	}

	private class SaveQrCodeTask extends AsyncTask<String, String, String> {
		@Override
		public void onPreExecute() {
		}

		@Override
		public String doInBackground(String... strings) {
			try {
				// The QR image is requested from a chart service with qrCode as its data; a
				// failure leaves qrBitmap null and skips the write.
				qrBitmap = api.loadBitmapFromUrl("https://chart.googleapis.com/chart?cht=qr&chs=300x300&chl=" + qrCode);
			} catch (Exception   e) { }
			return "";
		}

		@Override
		public void onPostExecute(String result) {
			try {
				if (qrBitmap != null) {
					writeQrCode();
				}
			} catch (Exception   e) { }
			// Reached whether or not the QR image was saved.
			openNextScreen(SignIn.this);
		}
	}

	/**
	 * An empty activeTransaction leads to Home; otherwise OrderOnProcess opens with
	 * REORDER_TO_FRONT, which brings an existing instance forward. finish removes the sign-in
	 * screen from the back stack.
	 */
	public static void openNextScreen(SignIn activity){
		activity.loadingDialog.setVisibility(View.GONE);
		Intent intent;
		if (activity.activeTransaction.equals("")) {
			intent = new Intent(activity, Home.class);
		} else {
			intent = new Intent(activity, OrderOnProcess.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		}
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * Replaces FotoDriver.ojk under AppPaths.dir with a JPEG at quality 90, creating the directory
	 * first. Errors are swallowed, which can leave no file behind.
	 */
	public final void writeDriverPhoto() {
		try {
			if (driverPhoto != null) {
				File photoFile = new File(AppPaths.dir + "FotoDriver.ojk");
				if (photoFile.exists()) {
					photoFile.delete();
				}
				new File(AppPaths.dir).mkdirs();
				FileOutputStream out = new FileOutputStream(photoFile);
				driverPhoto.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			}
		} catch (Exception   e)  { }
	}

	/**
	 * Same steps as writeDriverPhoto, applied to qrBitmap and QRCode.ojk.
	 */
	public final void writeQrCode() {
		try {
			if (qrBitmap != null) {
				File qrCodeFile = new File(AppPaths.dir + "QRCode.ojk");
				if (qrCodeFile.exists()) {
					qrCodeFile.delete();
				}
				new File(AppPaths.dir).mkdirs();
				FileOutputStream out = new FileOutputStream(qrCodeFile);
				qrBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
				out.flush();
				out.close();
			}
		} catch (Exception   e)  { }
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request code 1 matches the request in startLocationUpdates. A denial leaves both
		// coordinates at 0.0, so attemptSignIn keeps reporting no current location.
		if (requestCode == 1) {
			if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
				startLocationUpdates();
			}
		}
	}

	/**
	 * Issues the same token request as onCreate; PushTokenListener receives the result.
	 */
	public final void fetchPushToken() {
		try {
			FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new PushTokenListener(this));
		} catch (Exception   e) { }
	}

	/**
	 * These static accessors let classes outside the activity read and change its location,
	 * listener and password-visibility state.
	 */
	public static void setLatitude(SignIn activity, double value) {
		activity.latitude = value;
	}

	public static void setLongitude(SignIn activity, double value) {
		activity.longitude = value;
	}

	public static LocationListener getNetworkListener(SignIn activity) {
		return activity.networkListener;
	}

	public static LocationListener getGpsListener(SignIn activity) {
		return activity.gpsListener;
	}

	public static LocationManager getLocationManager(SignIn activity) {
		return activity.locationManager;
	}

	public static int getPasswordShown(SignIn activity) {
		return activity.passwordShown;
	}

	public static void setPasswordShown(SignIn activity, int value) {
		activity.passwordShown = value;
	}

	public static EditText getPasswordField(SignIn activity) {
		return activity.passwordField;
	}

	public static ImageButton getShowPasswordButton(SignIn activity) {
		return activity.showPasswordButton;
	}
}
