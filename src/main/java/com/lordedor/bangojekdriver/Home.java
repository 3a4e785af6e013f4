/*
 * Runs the driver's home screen. On launch it either forwards to OrderOnProcess when the local
 * database holds an active order, or it loads the stored driver profile, wires the header,
 * switches, map and sliding menu, and starts tracking location. Location fixes fill the shared
 * latitude and longitude fields, which showCurrentLocationOnMap stores, draws and then sends to
 * the server through NearbyDriversTask so that nearby drivers are drawn too. Background AsyncTasks
 * post forms through ServerClient and act on the JSON res_code, where 9 clears the session and
 * returns to SignIn. Permission requests carry codes 1 to 6, which onRequestPermissionsResult
 * routes back to the method that asked. Static accessors expose single fields and methods of an
 * instance, and a preference listener keeps the auto-update switch in step with the stored
 * location-updates flag.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.utils.LocationUpdatesUtils;

import app.listeners.AppPaths;
import app.listeners.AppUpdatePositiveListener;
import app.listeners.BatteryOptimizationPositiveListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.FadeInAnimationListener;
import app.listeners.FadeOutAnimationListener;
import app.listeners.HomeAutoUpdateSwitchListener;
import app.listeners.HomeCloseListener;
import app.listeners.HomeDialogCancelListener;
import app.listeners.HomeDialogDismissListener;
import app.listeners.HomeEmergencyOptionListener;
import app.listeners.HomeExitListener;
import app.listeners.HomeGpsLocationListener;
import app.listeners.HomeGroupClickListener;
import app.listeners.HomeHideClickListener;
import app.listeners.HomeMenuButtonListener;
import app.listeners.HomeNegativeDialogListener;
import app.listeners.HomeNetworkLocationListener;
import app.listeners.HomeNeutralDialogListener;
import app.listeners.HomeOpenListener;
import app.listeners.HomeRefreshButtonListener;
import app.listeners.HomeStatusSwitchListener;
import app.listeners.ServerClient;
import app.listeners.SlidingMenuAdapter;
import app.listeners.SlidingMenuSection;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtilLight;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.LifecycleActivity;
import com.google.android.gms.common.internal.DialogRedirect;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity that is also the map-ready callback, the Google API client callback and a
 * shared-preference listener; its public fields are shared with the inner tasks, the menu fragment
 * and the static accessors below.
 */
@SuppressWarnings("deprecation")
public class Home extends AppCompatActivity implements OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Both helpers are built with this activity as context when the instance is created, before
	 * onCreate runs; each database use below opens and closes around one call.
	 */
	public ServerClient apiService = new ServerClient(this);
	public DriverDatabase database = new DriverDatabase(this);
	
	/**
	 * Built together in checkLocationPermissionAndPlayServices, and only once Play services pass;
	 * startLocationUpdates and stopLocationUpdates use both.
	 */
	public LocationRequest locationRequest;
	public GoogleApiClient apiClient;
	
	/**
	 * Set only in onMapReady; drawing code checks it for null because a location fix can arrive
	 * before the map.
	 */
	public GoogleMap map;
	public SwitchCompat autoUpdateSwitch, driverStatusSwitch;
	public RelativeLayout loadingDialog;
	public ImageView blackTransView;
	/**
	 * Static so the menu fragment's onChildClick can close the menu; each new Home replaces it in
	 * onCreate.
	 */
	public static SlidingMenu slidingMenu;
	
	/**
	 * Picked in onCreate by vehicle type: myLocationIcon marks this driver, driverIcon marks
	 * drivers from the nearby-drivers reply.
	 */
	public BitmapDescriptor driverIcon = null, myLocationIcon;
	/**
	 * Each comes either from a cache file under AppPaths.dir or from a background download that
	 * also writes that file.
	 */
	public Bitmap qrCodeBitmap = null, driverPhoto;
	/**
	 * Filled from the stored driver profile in onCreate; driverId and token go into every server
	 * request made here.
	 */
	public String driverId, vehicleType, driverName, token, qrCodeData = "";
	/**
	 * Both start at 0.0, and a zero in either is read as "no fix yet" by the map code.
	 */
	public double latitude, longitude = 0.0;
	/**
	 * 1 is read as online and anything else as offline; DriverStatusUpdateTask posts whatever
	 * value this holds.
	 */
	public int driverStatus = 0;

	/**
	 * Fetched lazily by startLocationTracking; a non-null listener marks its provider as already
	 * registered, which stops a second registration, and onDestroy removes both.
	 */
	public LocationManager locationManager = null;
	public LocationListener gpsListener, networkListener = null;

	/**
	 * Copy of the persisted flag read through LocationUpdatesUtils, refreshed in onCreate,
	 * onResume and on preference change.
	 */
	public boolean locationUpdatesRequested = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		
		// Installed first so that an uncaught exception on any thread of the process goes to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Home.this));

        setContentView(R.layout.home_layout);
		
		// Permits disk and network work on the main thread, where the database calls in onCreate
		// and in the task callbacks run.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
        
        // Load map & its settings
        if (map == null) {
			((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
        }

		// A failure here is swallowed, so the code still goes on to openDatabase.
		try{
			//Prepare local database
			database.createDatabase();
		}catch(Exception e){}
		
		// Stops a running HelperUpdateLocation service before this screen sets up its own
		// tracking.
		try{
			//Stop Location Update Service
			stopUpdateLocationService();
		}catch(Exception e){}

		//Get & Check Session
		database.openDatabase();
		// A first element other than "0" means an order is still active; for example a stored id
		// of "57" sends the driver straight to OrderOnProcess.
		String[] sesi = database.getActiveOrder();
		database.close();
		
		if(!sesi[0].equals("0")){
			//Active transaction found, move directly to OrderOnProcess.java
			Intent intent = new Intent(Home.this, OrderOnProcess.class);
			// REORDER_TO_FRONT brings an existing OrderOnProcess in the task to the front instead
			// of making a new one, and finish() drops Home. None of the setup below runs in this
			// branch, so views such as autoUpdateSwitch stay null.
			intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(intent);
			finish();
			
		}else{
			//Read Driver Profile
			database.openDatabase();
			// The profile array is read by index: 0 id, 1 vehicle type, 2 token, 3 name, 4 QR
			// data, 5 status.
			String[] profileDriver = database.getDriverData();
			database.close();

			//Set Driver Data
			driverId = profileDriver[0];
			vehicleType = profileDriver[1];
			token = profileDriver[2];
			driverName = profileDriver[3];
			qrCodeData = profileDriver[4];
			
			//Reset Transaction ID, Status, Location
			database.openDatabase();
			database.updateOrder("0", "0", "0");
			database.close();
			
			//Get Driver Status
			driverStatus = 0;
			// Falls back to 0 (offline) when the stored status is missing or not a number, such as
			// "abc".
			try{driverStatus = Integer.parseInt(profileDriver[5]);}catch(Exception e){}
			
			//Reset Location
			latitude = 0; longitude = 0;
			// Nulling these makes startLocationTracking fetch the manager again and register the
			// GPS listener anew.
			locationManager = null; gpsListener = null;
			
			//Set Driver & My Location Icon
			if(vehicleType.equals("2")){
				// Vehicle type "2" picks the car markers; every other value, unknown ones
				// included, picks the ojek markers.
				myLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_iam_car);
				driverIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_driver_car);
			}else{
				myLocationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_iam_ojek);
				driverIcon = BitmapDescriptorFactory.fromResource(R.mipmap.marker_driver_ojek);
			}
			
			//Set Header	
			RelativeLayout RLHeader = findViewById(R.id.inc_header);
			
			ImageButton BTMenu = RLHeader.findViewById(R.id.BTMenu);
			// Header buttons get listener objects that hold this activity, so their clicks can
			// call back into it.
			BTMenu.setOnClickListener(new HomeMenuButtonListener(this));

			ImageButton BTRefresh = RLHeader.findViewById(R.id.BTRefresh);
			BTRefresh.setOnClickListener(new HomeRefreshButtonListener(this));
			
			//Others Attribute
			blackTransView = findViewById(R.id.IVBlackTrans);

			// The switch starts from the stored status, checked only for 1; from then on it is set
			// by the server reply in DriverStatusUpdateTask.
			driverStatusSwitch = findViewById(R.id.SWStatusDriver);
			driverStatusSwitch.setOnClickListener(new HomeStatusSwitchListener(this));
			
			if(driverStatus==1)
				driverStatusSwitch.setChecked(true);
			else
				driverStatusSwitch.setChecked(false);

			autoUpdateSwitch = findViewById(R.id.SWStatusAutoUpdate);
			autoUpdateSwitch.setOnClickListener(new HomeAutoUpdateSwitchListener(this));

			// Reads the persisted flag that startLocationUpdates and stopLocationUpdates write, so
			// the switch shows whether fused updates were left running.
			locationUpdatesRequested = LocationUpdatesUtils.isLocationUpdatesRequested(this);
			
			if(locationUpdatesRequested)
				autoUpdateSwitch.setChecked(true);
			else
				autoUpdateSwitch.setChecked(false);
			
			//Loading Dialog
			loadingDialog = (RelativeLayout)findViewById(R.id.DialogLoading);
			// Giving the overlay a click listener makes it clickable, so it takes taps while it is
			// visible.
			loadingDialog.setOnClickListener(new HomeHideClickListener(this));

			// Load or download Driver Photo
			if((new File(AppPaths.dir+"FotoDriver.ojk")).exists()){
				// A cached photo is decoded at once; only when the file is missing does a download
				// start, and that download writes the file for later launches.
				driverPhoto = BitmapFactory.decodeFile(AppPaths.dir+"FotoDriver.ojk");
			}else{
				new DriverPhotoTask().execute();
			}
			// Load or download QR Code
			if((new File(AppPaths.dir+"QRCode.ojk")).exists()){
				// Same cache-or-download rule for the QR code; QrCodeTask only saves it, and
				// showQrDialog reads the field when asked.
				qrCodeBitmap = BitmapFactory.decodeFile(AppPaths.dir+"QRCode.ojk");
			}else{
				QrCodeTask taskQRCode = new QrCodeTask();
				taskQRCode.execute();
			}

			/* ------------ Sliding Menu Function ------------ */
			try{
				// Both animations are built once and handed to the menu's open and close
				// listeners.
				Animation fadeInAnimation = AnimationUtils.loadAnimation(Home.this, R.anim.fadein); 
				fadeInAnimation.setAnimationListener(new FadeInAnimationListener(this));
	
				Animation fadeOutAnimation = AnimationUtils.loadAnimation(Home.this, R.anim.fadeout); 
				fadeOutAnimation.setAnimationListener(new FadeOutAnimationListener(this));
	
				FragmentManager fragmentMng = getFragmentManager();
				// Reuses a fragment with this tag if the FragmentManager still holds one, else
				// adds a new one; setRetainInstance keeps it across configuration changes.
				Fragment slideMenuFragment = fragmentMng.findFragmentByTag("task_fragment");
				if (slideMenuFragment == null) {
					slideMenuFragment = new SlidingMenuFragment();
					fragmentMng.beginTransaction().add(R.id.slidingmenu, slideMenuFragment, "task_fragment").commit();
					slideMenuFragment.setRetainInstance(true);
				}else{
					fragmentMng.beginTransaction().replace(R.id.slidingmenu, slideMenuFragment, "task_fragment").commit();
				}
	 
				// Attaching with SLIDING_CONTENT wraps the activity's content view; any exception
				// anywhere in this block is caught and skipped.
				slidingMenu = new SlidingMenu(this, null, 0);
				slidingMenu.setMode(SlidingMenu.LEFT);
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
				slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
				slidingMenu.setShadowDrawable(R.drawable.slidemenu_shadow);
				// The content stays 140 px in view when the menu is open, and fade degree 0.65
				// sets how strongly the fade is applied while sliding.
				slidingMenu.setBehindOffset(140);
				slidingMenu.setFadeEnabled(true);
				slidingMenu.setFadeDegree(0.65f);
				slidingMenu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
				slidingMenu.setMenu(R.layout.slidingmenu);
				slidingMenu.setOnOpenListener(new HomeOpenListener(this, fadeInAnimation));
				slidingMenu.setOnCloseListener(new HomeCloseListener(this, fadeOutAnimation));
			}catch(Exception e){}
			/* ------------ Sliding Menu Function ------------ */

			//Start Driver Location Tracking from Network Provider
			startLocationTracking();

			// Check Location Permission & Google Play Services
			checkLocationPermissionAndPlayServices();

			// Check App's Version & Battery Optimization
			VersionCheckTask taskVersion = new VersionCheckTask();
			// The version check's reply leads either to the update dialog or to the battery
			// optimization check.
			taskVersion.execute();
		}
    }

	//------------------------------------------------------------------------------------------------------------------
	// Location Updates
	//------------------------------------------------------------------------------------------------------------------
	
	// Check Location Permission
	public final void checkLocationPermissionAndPlayServices() {
		// Without fine location it only asks, with code 6, and onRequestPermissionsResult calls
		// back here on grant. With the permission, Play services must pass before the API client
		// and location request are built, and an existing apiClient makes later calls return
		// early, so both are built once.
		if (ContextCompat.checkSelfPermission(Home.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			// Ask Location Permission
			ActivityCompat.requestPermissions(Home.this,new String[]{"android.permission.ACCESS_FINE_LOCATION"},6);
		} else {
			// Check Google Play Services
			boolean playServicesAvailable = false;

			GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
			// The second argument is the minimum Play services version the check accepts; an older
			// install gives a non-success code.
			int resultCode = apiAvailability.isGooglePlayServicesAvailable(Home.this, 12451000);
			if (resultCode != ConnectionResult.SUCCESS) {
				// Recoverable errors get the library's resolution dialog, started with request
				// code 9001; any other error only gets a toast. In both cases the method returns
				// without building a client.
				if (GooglePlayServicesUtilLight.isUserRecoverableError(resultCode)) {
					GoogleApiAvailability.createErrorDialog(Home.this, resultCode, DialogRedirect.getInstance(Home.this,apiAvailability.getErrorResolutionIntent(Home.this, resultCode,"d"), 9001), null).show();
				} else {
					Toast.makeText(Home.this,this.getResources().getString(R.string.ErrNoPlayService), Toast.LENGTH_LONG).show();
				}
			}else{
				playServicesAvailable = true;
			}

			if(!playServicesAvailable){
				return;
			}

			//Create Google API Client
			if (apiClient != null) {
				return;
			}

			//Google API Client
			GoogleApiClient.Builder builder = new GoogleApiClient.Builder(this);
			Preconditions.checkNotNull(this, "Listener must not be null");
			builder.connectionCallbacks.add(this);
			LifecycleActivity locationOptions = new LifecycleActivity(this);
			Preconditions.checkArgument(true, "clientId must be non-negative");
			builder.clientId = 0;
			builder.connectionFailedListener = this;
			builder.lifecycleActivity = locationOptions;
			builder.addApi(LocationServices.API);
			apiClient = builder.build();

			//Location Request
			locationRequest = new LocationRequest();
			// Times in milliseconds: 10*60*1000 = 600000 (10 min) desired interval, 300000 (5 min)
			// fastest, and delivery may be batched up to 1800000.
			locationRequest.setInterval(10 * 60 * 1000L);
			locationRequest.setFastestInterval(5 * 60 * 1000L);
			locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
			locationRequest.setMaxWaitTime(30 * 60 * 1000L);//30 minutes
		}

	}

	//Show Location On Map
	public final void showCurrentLocationOnMap() {
		// Does nothing until the map is ready and both coordinates are non-zero. It stores the
		// fix, redraws the map with only this driver's marker, centers it at zoom 15, then asks
		// the server for nearby drivers, whose markers are added after the clear.
		if (map != null && longitude!=0 && latitude!=0) {
			//Save Last Location
			database.openDatabase();
			// Stored as truncated integers of degrees*1E6; for example -6.5 becomes "-6500000".
			database.saveLastLocation(String.valueOf((int)(latitude*1E6)), String.valueOf((int)(longitude*1E6)));
			database.close();
			
			//Clear Map
			map.clear();

			//Draw Marker
			LatLng posisi = new LatLng(latitude, longitude);
			MarkerOptions markerOptions = new MarkerOptions();
			markerOptions.title = "";
			markerOptions.position(posisi);
			markerOptions.snippet = "";
			markerOptions.flat = true;
			// zIndex 10 draws this marker above the nearby-driver markers, which keep the default;
			// flat makes it lie against the map.
			markerOptions.zIndex = 10.0f;
			markerOptions.icon = myLocationIcon;
			map.addMarker(markerOptions);

            //Move Camera To That Position
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(posisi, 15.0f));
			map.animateCamera(CameraUpdateFactory.zoomTo(15.0f),2000,null);

            //Cari Driver Sekitar
            NearbyDriversTask taskDriverDekat = new NearbyDriversTask();
            // The request sends the coordinates just drawn, and its reply adds markers onto the
            // map cleared above.
            taskDriverDekat.execute();
		}
	}
 
	// Save Driver Photo
	public final void saveDriverPhotoFile(){
		// Writes driverPhoto as JPEG at quality 90, replacing any old file and creating
		// AppPaths.dir if needed; a null photo writes nothing and I/O errors are swallowed.
		try {
			if(driverPhoto!=null){
				File mFile = new File(AppPaths.dir+"FotoDriver.ojk");
				if(mFile.exists())  mFile.delete();
				new File(AppPaths.dir).mkdirs();
				FileOutputStream out = new FileOutputStream(mFile);
    			driverPhoto.compress(Bitmap.CompressFormat.JPEG, 90, out);
    			out.flush(); out.close();
			}
		} catch (Exception e){}
	}

	// Save QR Code
	public final void saveQrCodeFile(){
		// Same steps as saveDriverPhotoFile, for the QR bitmap and its own file name.
		try {
			if(qrCodeBitmap!=null){
				File mFile = new File(AppPaths.dir+"QRCode.ojk");
				if(mFile.exists())  mFile.delete();
				new File(AppPaths.dir).mkdirs();
				FileOutputStream out = new FileOutputStream(mFile);
    			qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
    			out.flush(); out.close();
			}
		} catch (Exception e){}
	}

	//Show Dialog for Battery Optimization
	public final void showBatteryOptimizationDialog(){
		try{
			// The positive button goes to BatteryOptimizationPositiveListener and the negative one
			// to HomeNeutralDialogListener; the window background is set after create(), once the
			// dialog and its window exist.
			AlertDialog.Builder builder = new AlertDialog.Builder(Home.this, android.R.style.Theme_Holo_Light_Dialog);
			builder.setMessage(this.getResources().getString(R.string.OthersDisableBatteryOptimization))
					.setPositiveButton(this.getResources().getString(R.string.DialogBatteryPositiveBT), new BatteryOptimizationPositiveListener(this));
			builder.setNegativeButton(this.getResources().getString(R.string.DialogBatteryNegativeBT), new HomeNeutralDialogListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.show();
		}catch(Exception e){}
	}

	//------------------------------------------------------------------------------------------------------------------
	// Dialog Handler
	//------------------------------------------------------------------------------------------------------------------

	// Dialog QR Code
	public final void showQrDialog() {
		try{
			// Shows nothing while the QR bitmap has not loaded; otherwise it shows a title-less
			// dialog with the image and a back button whose listener is given the dialog.
			if(qrCodeBitmap!=null){
				// Show QR Code Dialog
				final Dialog mDialog = new Dialog(Home.this);

				mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
				mDialog.setContentView(R.layout.inc_dialog_qrcode);

				// QR Code Image
				ImageView IVPromo = (ImageView)mDialog.findViewById(R.id.IVPromo);
				IVPromo.setImageBitmap(qrCodeBitmap);

				// Hide Button
				ImageButton BTBack = (ImageButton)mDialog.findViewById(R.id.BTBack);
				BTBack.setOnClickListener(new HomeDialogCancelListener(this, mDialog));

				// Show Dialog
				mDialog.show();
			}
		} catch(Exception e){}
	}

	// Dialog Update App
	public final void showAppUpdateDialog(){
		try{
			// Reached from VersionCheckTask when the server's number is above 41; the positive
			// button goes to AppUpdatePositiveListener.
			AlertDialog.Builder builder = new AlertDialog.Builder(Home.this, android.R.style.Theme_Holo_Light_Dialog);
			builder.setMessage(this.getResources().getString(R.string.DialogAppNeedUpdate))
					.setPositiveButton(this.getResources().getString(R.string.DialogPositiveBT), new AppUpdatePositiveListener(this));
			builder.setNegativeButton(this.getResources().getString(R.string.DialogNegativeBT), new HomeDialogDismissListener(this));
			AlertDialog alertDialog = builder.create();
			alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			alertDialog.show();
		}catch(Exception e){}
	}

	// Dialog Option Emergency
	public final void showEmergencyDialog() {
		// Lists the ArrayOpsiEmergency entries, and the chosen index goes to
		// HomeEmergencyOptionListener. Unlike the other dialogs, errors here are not caught.
		AlertDialog.Builder build = new AlertDialog.Builder(Home.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
		build.setTitle(this.getResources().getString(R.string.DialogOpsiEmergency));
        build.setItems(this.getResources().getStringArray(R.array.ArrayOpsiEmergency), new HomeEmergencyOptionListener(this));
		AlertDialog dialog = build.create();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

	//------------------------------------------------------------------------------------------------------------------
	// Phone Call Handler
	//------------------------------------------------------------------------------------------------------------------

	// Call to Support
	public final void callSupport() {
		// Permission Checker (Android 6.0 +)
		if (ContextCompat.checkSelfPermission(Home.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
			// Ask Phone Permission (Android 6.0 +)
			ActivityCompat.requestPermissions(Home.this,new String[]{"android.permission.CALL_PHONE"},2);
		} else {
			// Reached only with CALL_PHONE granted; otherwise code 2 is requested and
			// onRequestPermissionsResult calls this method again on grant. ACTION_CALL places the
			// call directly instead of opening the dialer.
			try{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:+620000000000"));
				startActivity(callIntent);
			}catch(Exception e){}
		}
	}

	// Call 118
	public final void callNumber118() {
		// Permission Checker (Android 6.0 +)
		if (ContextCompat.checkSelfPermission(Home.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
			// Ask Phone Permission (Android 6.0 +)
			ActivityCompat.requestPermissions(Home.this,new String[]{"android.permission.CALL_PHONE"},3);
		} else {
			// Same pattern as callSupport, with request code 3.
			try{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:118"));
				startActivity(callIntent);
			}catch(Exception e){}
		}
	}

	// Call 110
	public final void callNumber110() {
		// Permission Checker (Android 6.0 +)
		if (ContextCompat.checkSelfPermission(Home.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
			// Ask Phone Permission (Android 6.0 +)
			ActivityCompat.requestPermissions(Home.this,new String[]{"android.permission.CALL_PHONE"},4);
		} else {
			// Same pattern as callSupport, with request code 4.
			try{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:110"));
				startActivity(callIntent);
			}catch(Exception e){}
		}
	}

	// Call 113
	public final void callNumber113() {
		// Permission Checker (Android 6.0 +)
		if (ContextCompat.checkSelfPermission(Home.this, "android.permission.CALL_PHONE") != PackageManager.PERMISSION_GRANTED) {
			// Ask Phone Permission (Android 6.0 +)
			ActivityCompat.requestPermissions(Home.this,new String[]{"android.permission.CALL_PHONE"},5);
		} else {
			// Same pattern as callSupport, with request code 5.
			try{
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:113"));
				startActivity(callIntent);
			}catch(Exception e){}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	// Update Driver Status
	//------------------------------------------------------------------------------------------------------------------
	@SuppressLint("StaticFieldLeak")
	public class DriverStatusUpdateTask extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {
			// Shows the loading overlay on the main thread before the request goes out.
			loadingDialog.setVisibility(RelativeLayout.VISIBLE);
		}
		@Override
		public String doInBackground(String... params) {
			String reply = "";
			// Sends id, token and the current driverStatus (for example "1") as multipart fields;
			// any failure leaves the reply empty.
			try {
				final MultipartEntity formRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				formRequest.addPart("id_driver", new StringBody(driverId));
				formRequest.addPart("token", new StringBody(token));
				formRequest.addPart("status_driver", new StringBody(String.valueOf(driverStatus)));
				reply = apiService.postToServer("?cmd=ghdvbcfs45dgcb", formRequest);
			} catch (Exception e) {}
			return reply;
		}
		@Override
		public void onPostExecute(String result) {
			//Convert & Parse JSON
			JSONObject jObject;
			try{
				//Hide loading dialog
				loadingDialog.setVisibility(RelativeLayout.GONE);

				jObject = new JSONObject(result);
				if(jObject.has("res_code")){
					// A non-numeric res_code throws here and the reply is ignored.
					int kode = Integer.parseInt(jObject.getString("res_code"));
					switch(kode){
						// Only a confirmed code 1 sets the switch and stores the status, so the
						// switch follows the server rather than the tap.
						case 1:
							//UPDATE Success
							if(driverStatus==1){
								//OFFLINE to ONLINE
								driverStatusSwitch.setChecked(true);
								database.openDatabase();
								database.saveDriverStatus("1");
								database.close();
							}else{
								//ONLINE to OFFLINE
								driverStatusSwitch.setChecked(false);
								database.openDatabase();
								database.saveDriverStatus("0");
								database.close();
							}
							break;
						// Code 0 shows the server's message and leaves the switch and stored
						// status unchanged; codes other than 0, 1 and 9 do nothing.
						case 0:
							Toast.makeText(Home.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
							break;
						// Code 9 wipes the local session, opens SignIn and closes Home.
						case 9:
							//Clear driver data, back to SignIn Page
							database.openDatabase();
							database.clearSession();
							database.close();
							
							Intent intent = new Intent(Home.this, SignIn.class);
							startActivity(intent);
							finish();
							break;
					}
				}
			}catch(Exception e){}
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	// Background Task
	//------------------------------------------------------------------------------------------------------------------
	
	// Get & Set Driver Photo
    @SuppressLint("StaticFieldLeak")
	private class DriverPhotoTask extends AsyncTask<String,Void,String>{
        @Override
        public void onPreExecute() {}
        @Override
        public String doInBackground(String... params){
			try{
				// The photo is assigned to the field from the background thread; onPostExecute
				// persists it to disk and shows it in the menu header.
				driverPhoto = apiService.loadBitmap("?cmd=dplakm72ghdtey&id_driver="+driverId+"&token="+token);
			} catch (Exception e){}
            return "";
        }
        @Override
        public void onPostExecute(String result){
			try{
				if(driverPhoto!=null){
					// Saves first, then puts a circular crop into the menu header's BTLogo, which
					// covers the case where the menu view was built before the download finished.
					saveDriverPhotoFile();
					((ImageButton) slidingMenu.getMenu().findViewById(R.id.BTLogo)).setImageBitmap(apiService.toCircleBitmap(driverPhoto));
				}
			} catch (Exception e){}
        }
    }
    
	// Get & Set QR Code
    @SuppressLint("StaticFieldLeak")
	private class QrCodeTask extends AsyncTask<String,Void,String>{
        @Override
        public void onPreExecute() {}
        @Override
        public String doInBackground(String... params){
			try{
				// qrCodeData is appended to the Google Chart API query, which returns a 300x300 QR
				// image.
				qrCodeBitmap = apiService.loadBitmapFromUrl("https://chart.googleapis.com/chart?cht=qr&chs=300x300&chl="+qrCodeData);
			} catch (Exception e){}
            return "";
        }
        @Override
        public void onPostExecute(String result){
			try{
				// Only persists the image; nothing is shown until showQrDialog runs.
				if(qrCodeBitmap!=null)
					saveQrCodeFile();
			} catch (Exception e){}
        }
    }
	
	// Check & Update App Version
    @SuppressLint("StaticFieldLeak")
	private class VersionCheckTask extends AsyncTask<String, Void, String> {
		@Override
		public void onPreExecute() {}
		@Override
		public String doInBackground(String... params) {
			String reply = "";
			// Posts id and token; when res_code is 1, res_message carries a version number.
			try {
				final MultipartEntity formRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				formRequest.addPart("id_driver", new StringBody(driverId));
				formRequest.addPart("token", new StringBody(token));
				reply = apiService.postToServer("?cmd=zmxnbcfdr43fsg", formRequest);
			} catch (Exception e) {}
			return reply;
		}
		@Override
		public void onPostExecute(String result) {
			//Convert & Parse JSON
			JSONObject jObject;
			try{
				jObject = new JSONObject(result);
				if(jObject.has("res_code")){
					// Other codes and unparsable replies end the chain here, so neither dialog
					// shows.
					int code = Integer.parseInt(jObject.getString("res_code"));
					if(code==1){
						int ver = Integer.parseInt(jObject.getString("res_message"));
						// Worked example: res_message "42" shows the update dialog, while "41" or
						// lower goes on to the battery check, which shows its own dialog only when
						// needed.
						if(ver>41) {
							showAppUpdateDialog();
						}else{
							callCheckBatteryOptimization();
						}
					}
				}
			}catch(Exception e){}
		}
	}

    // Search Nearby Drivers
    @SuppressLint("StaticFieldLeak")
	private class NearbyDriversTask extends AsyncTask<String, Void, String> {
        @Override
        public void onPreExecute() {}
        @Override
        public String doInBackground(String... params) {
            String reply = "";
			// The position goes out in the same integer degrees*1E6 form as the saved last
			// location, together with the vehicle type.
			try {
				final MultipartEntity formRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
				formRequest.addPart("id_driver", new StringBody(driverId));
				formRequest.addPart("token", new StringBody(token));
				formRequest.addPart("tipe", new StringBody(vehicleType));
				formRequest.addPart("latitude", new StringBody(String.valueOf((int)(latitude*1E6))));
				formRequest.addPart("longitude", new StringBody(String.valueOf((int)(longitude*1E6))));
				reply = apiService.postToServer("?cmd=ecnmsbcn24gdhc", formRequest);
			} catch (Exception e) {}
            return reply;
        }
        @Override
        public void onPostExecute(String result) {
			//Convert & Parse JSON
			JSONObject jObject;
			try{
				jObject = new JSONObject(result);
				// A data_driver array is the normal reply: each entry's string coordinates are
				// divided by 1E6, so "-6500000" gives -6.5, and drawn with driverIcon. Without the
				// array, the res_code branch runs.
				if(jObject.has("data_driver")){
					JSONArray dataDriver = jObject.getJSONArray("data_driver");
					if(dataDriver.length()!=0){
						for(int i=0;i<dataDriver.length();i++){
							//Get driver location
							double dlat = Double.parseDouble(dataDriver.getJSONObject(i).getString("latitude"))/1E6;
							double dlon = Double.parseDouble(dataDriver.getJSONObject(i).getString("longitude"))/1E6;
							//Draw Nearby Vehicles Marker
							if (map != null) {
								MarkerOptions markerOptions = new MarkerOptions();
								markerOptions.position(new LatLng(dlat,dlon));
								markerOptions.title = "";
								markerOptions.snippet = "";
								markerOptions.icon = driverIcon;
								map.addMarker(markerOptions);
							}
						}
					}
				}else if(jObject.has("res_code")){
					Intent intent;
					int code = Integer.parseInt(jObject.getString("res_code"));
					switch(code){
						case 0:
							// Code 0 with active_transaction stores that id with the other order
							// fields zeroed and sends the driver to OrderOnProcess; code 0 without
							// it only shows the message.
							if(jObject.has("active_transaction")){
								//Save Active Transaction ID
								database.openDatabase();
								database.updateOrder(jObject.getString("active_transaction"), "0", "0");
								database.close();
								
								//Move to OrderOnProcess.java
								intent = new Intent(Home.this, OrderOnProcess.class);
								intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
								startActivity(intent);
								finish();
							}else{
								Toast.makeText(Home.this, jObject.getString("res_message"), Toast.LENGTH_LONG).show();
							}
							break;
						// Code 9 ends the session in the same way as in DriverStatusUpdateTask.
						case 9:
							//Clear driver data, back to SignIn Page
							database.openDatabase();
							database.clearSession();
							database.close();
							
							intent = new Intent(Home.this, SignIn.class);
							startActivity(intent);
							finish();
							break;
					}
				}
			}catch(Exception e){}
        }
    }
	
	//------------------------------------------------------------------------------------------------------------------
	//Location Tracking Driver Maps - Using Network Provider First Then GPS Provider
	//------------------------------------------------------------------------------------------------------------------

	// Location Tracking
	public final void startLocationTracking() {
		//Check Permission
		if (ContextCompat.checkSelfPermission(Home.this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
			// Ask Location Permission
			ActivityCompat.requestPermissions(Home.this,new String[]{"android.permission.ACCESS_FINE_LOCATION"},1);
		} else {
			//Start Location
			try {
				// Reached only with fine location granted; without it, code 1 is requested
				// instead. The manager is fetched once and then reused.
				if (locationManager == null) {
					locationManager=(LocationManager) Home.this.getSystemService(Context.LOCATION_SERVICE);
				}

				//Create Network Listener
				try{
					// Network updates are registered once, with 0 ms and 0 m, so every change
					// reaches HomeNetworkLocationListener.
					if(locationManager!=null && networkListener == null) {
						boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
						if (isNetworkEnabled) {
							networkListener = new HomeNetworkLocationListener(this);
							locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,0,0,networkListener);
						}
					}
				} catch (Exception e) {}

				//Get Last Location from Network Provider
				try{
					// The three last-known reads run in the order network, GPS, passive, and each
					// non-null fix overwrites the one before, so passive wins when it has a fix;
					// with only a network fix, that fix stays.
					if (locationManager!=null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
						Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				} catch (Exception e) {}

				//Get Last Location from GPS Provider
				try{
					if (locationManager!=null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
						Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				} catch (Exception e) {}

				//Get Last Location from Passive Provider
				try{
					if (locationManager!=null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER)) {
						Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
						if (location != null) {
							latitude = location.getLatitude();
							longitude = location.getLongitude();
						}
					}
				} catch (Exception e) {}

				//Show My Location on Map
				if(latitude!=0 && longitude!=0 && map!=null)
					showCurrentLocationOnMap();
					
				//Create GPS Provider
				try{
					// GPS updates are registered after the first draw, also only once and with no
					// time or distance threshold.
					if (locationManager!=null && gpsListener==null) {
						boolean isGPSEnabled=locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
						if (isGPSEnabled) {
							gpsListener=new HomeGpsLocationListener(this);
							locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
						}
					}
				} catch (Exception e) {}
			} catch (Exception e) {}
		}
	}

	// Stop Service For Make Sure
	public final void stopUpdateLocationService(){
		// Scans the running services for HelperUpdateLocation by class name and stops it through
		// the application context only if it is found; all errors are swallowed.
		try{
			//Check Service
			ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
			boolean serviceRunning = false;
			if(manager != null) {
				for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
					if (HelperUpdateLocation.class.getName().equals(service.service.getClassName())) {
						serviceRunning = true;
						break;
					}
				}
			}
			if(serviceRunning){
				Intent service=new Intent(getApplicationContext(),HelperUpdateLocation.class);
				getApplicationContext().stopService(service);
			}
		}catch (Exception e){}
	}

	// Remove Request Location Updated
	public final void stopLocationUpdates() {
		// The flag is cleared before removal. The PendingIntent must match the one in
		// startLocationUpdates (same receiver, action, request code 0 and FLAG_UPDATE_CURRENT) for
		// the fused provider to find and remove that registration.
		LocationUpdatesUtils.setLocationUpdatesRequested(this, false);
		Intent intent = new Intent(this, HelperLocationBroadcastReceiver.class);
		intent.setAction("com.lordedor.bangojekdriver.action.PROCESS_UPDATES");
		LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
	}

	// Request Location Updates
	public final void startLocationUpdates() {
		try {
			// The flag is stored before the request and set back to false if the request throws
			// SecurityException, for example when the location permission is missing.
			LocationUpdatesUtils.setLocationUpdatesRequested(this, true);
			Intent intent = new Intent(this, HelperLocationBroadcastReceiver.class);
			intent.setAction("com.lordedor.bangojekdriver.action.PROCESS_UPDATES");
			LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch (SecurityException e) {
			LocationUpdatesUtils.setLocationUpdatesRequested(this, false);
		}
	}

	//------------------------------------------------------------------------------------------------------------------
	//Default Android Method
	//------------------------------------------------------------------------------------------------------------------

	// Init Google Maps
    @Override
    public void onMapReady(GoogleMap googleMap) {
        try {
            // Stores the map and turns off the built-in my-location layer and button, because
            // showCurrentLocationOnMap draws the own marker; zoom controls stay on. If
            // startLocationTracking already found a fix, it is drawn now.
            map = googleMap;
			map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            map.setMyLocationEnabled(false);
			map.getUiSettings().setZoomControlsEnabled(true);
			map.getUiSettings().setMyLocationButtonEnabled(false);

			// Move Camera
            if (latitude != 0 && longitude!=0) {
                showCurrentLocationOnMap();
            }
        } catch (SecurityException se) {}
    }

	// Required For Google Play Services (Google Maps Location)
    @Override
    public void onConnected(Bundle bundle) {}
   
 	// Required For Google Play Services (Google Maps Location)
    @Override
    public void onConnectionSuspended(int i) {}
    
 	// Required For Google Play Services (Google Maps Location)
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {}
    
	// Close sliding menu or confirm closing the app
    @Override
    public void onBackPressed() {
    	// Back first closes an open menu; with the menu closed it asks for confirmation, and
    	// HomeExitListener handles the yes.
    	if(slidingMenu.isMenuShowing()){
    		slidingMenu.toggle();
    	}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(Home.this, android.R.style.Theme_Holo_Light_Dialog);
			builder.setMessage(this.getResources().getString(R.string.HomeDialogCloseApp));
		    builder.setPositiveButton(this.getResources().getString(R.string.DialogPositiveBT), new HomeExitListener(this));
		    builder.setNegativeButton(this.getResources().getString(R.string.DialogNegativeBT), new HomeNegativeDialogListener(this));
		    AlertDialog alertDialog = builder.create();
		    alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		    alertDialog.show();
    	}
    }

    @Override
    public void onDestroy() {
		try{
			// Unregisters both platform listeners so the LocationManager stops calling into this
			// finished activity.
			if(locationManager!=null) {
				if(gpsListener!=null)
					locationManager.removeUpdates(gpsListener);
				if(networkListener!=null)
					locationManager.removeUpdates(networkListener);
			}
		}catch(Exception e){}
        super.onDestroy();
    }
 /*
 *  Callback Android 6.0++
 */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Each code matches one request: 1 startLocationTracking, 6 the Play services check, 2 to
		// 5 the four call methods. Only a non-empty, granted first result reruns the caller, so a
		// denial or a cancelled request with empty results does nothing.
		switch (requestCode) {
			case 1://Location
				// One grant of fine location covers both steps that asked for it, so both run
				// here.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startLocationTracking();
					// The request of code 6 made right after this one was answered empty.
					checkLocationPermissionAndPlayServices();
				}
				break;
			case 6://Location
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					checkLocationPermissionAndPlayServices();
				}
				break;
			case 2://Phone
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callSupport();
				}
				break;
			case 3://Phone
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callNumber118();
				}
				break;
			case 4://Phone
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callNumber110();
				}
				break;
			case 5://Phone
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					callNumber113();
				}
				break;
		}
    }

	//------------------------------------------------------------------------------------------------------------------
	//Battery Optimization Check
	//------------------------------------------------------------------------------------------------------------------

	public final void callCheckBatteryOptimization(){
		// Battery Optimization Dialog for Android 6.0 +
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			// Runs only on Android 6.0 and up, where isIgnoringBatteryOptimizations exists; the
			// dialog appears only when the app is not already exempt.
			try {
				String packageName = Home.this.getPackageName();
				PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
				if (!pm.isIgnoringBatteryOptimizations(packageName)) {
					showBatteryOptimizationDialog();
				}
			}catch (Exception e){}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rereads the flag on every return to the screen, so a change made while Home was stopped,
		// and so unregistered, still shows.
		locationUpdatesRequested = LocationUpdatesUtils.isLocationUpdatesRequested(this);
		// The switch is unset when Home finished at once for an active transaction.
		if(autoUpdateSwitch!=null)
			autoUpdateSwitch.setChecked(locationUpdatesRequested);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Preference changes are heard only between onStart and onStop; this registration and the
		// one in onStop must stay paired.
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onStop() {
		// Unregisters before super.onStop, the mirror of the order used in onStart.
		PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		super.onStop();
	}

	//------------------------------------------------------------------------------------------------------------------
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Reacts only to the location-updates key and sets the switch from the reread flag.
		if(key.equals("bangojek-location-updates-requested")){
			locationUpdatesRequested = LocationUpdatesUtils.isLocationUpdatesRequested(this);
			if(locationUpdatesRequested)
				autoUpdateSwitch.setChecked(true);
			else
				autoUpdateSwitch.setChecked(false);
		}
	}
	//------------------------------------------------------------------------------------------------------------------

	// ===== Static accessors =====

	public static ImageView getBlackTransView(Home home) {
		// Each static accessor reads or writes one field, or calls one method, of the passed
		// instance; a null home throws NullPointerException.
		return home.blackTransView;
	}

	public static RelativeLayout getLoadingDialog(Home home) {
		return home.loadingDialog;
	}

	/**
	 * Setting a coordinate does not redraw anything; the map changes only when
	 * callShowCurrentLocationOnMap runs afterwards.
	 */
	public static void setLatitude(Home home, double latitude) {
		home.latitude = latitude;
	}

	public static void setLongitude(Home home, double longitude) {
		home.longitude = longitude;
	}

	public static LocationListener getNetworkListener(Home home) {
		return home.networkListener;
	}

	public static void setNetworkListener(Home home, LocationListener listener) {
		home.networkListener = listener;
	}

	public static LocationListener getGpsListener(Home home) {
		return home.gpsListener;
	}

	public static void setGpsListener(Home home, LocationListener listener) {
		home.gpsListener = listener;
	}

	public static LocationManager getLocationManager(Home home) {
		return home.locationManager;
	}

	public static GoogleMap getMap(Home home) {
		return home.map;
	}

	public static SwitchCompat getAutoUpdateSwitch(Home home) {
		return home.autoUpdateSwitch;
	}

	public static boolean isLocationUpdatesRequested(Home home) {
		return home.locationUpdatesRequested;
	}

	public static SwitchCompat getDriverStatusSwitch(Home home) {
		return home.driverStatusSwitch;
	}

	/**
	 * Only sets the field; DriverStatusUpdateTask posts this value, so it has to be set before
	 * that task runs.
	 */
	public static void setDriverStatus(Home home, int status) {
		home.driverStatus = status;
	}

	public static void callStartLocationTracking(Home home) {
		home.startLocationTracking();
	}

	public static void callShowCurrentLocationOnMap(Home home) {
		home.showCurrentLocationOnMap();
	}

	/**
	 * Both need apiClient and locationRequest, which exist only after the Play services check has
	 * passed.
	 */
	public static void callStartLocationUpdates(Home home) {
		home.startLocationUpdates();
	}

	public static void callStopLocationUpdates(Home home) {
		home.stopLocationUpdates();
	}

	//------------------------------------------------------------------------------------------------------------------
	//Fragment Menu
	//------------------------------------------------------------------------------------------------------------------
    public static class SlidingMenuFragment extends Fragment implements ExpandableListView.OnChildClickListener {
        public ExpandableListView expandableMenu;
         
        @Override
        public void onCreate(Bundle savedInstanceState){
            super.onCreate(savedInstanceState);
            // Retained, so the same instance, found by its tag in Home.onCreate, survives activity
            // recreation.
            setRetainInstance(true);
        }
         
        @SuppressLint("SetTextI18n")
		@Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
            View mainView = inflater.inflate(R.layout.slidingmenu_fragment, container, false);
 
            //Item Menu
            List<SlidingMenuSection> data = new ArrayList<>();
            // One section with seven items whose ids 101 to 107 are the cases in onChildClick; a
            // new item needs a matching case there.
            SlidingMenuSection mSection = new SlidingMenuSection("");
            mSection.addItem(101L, this.getResources().getString(R.string.HomeMenuA), "bt_aa");
            mSection.addItem(102L, this.getResources().getString(R.string.HomeMenuB), "bt_bb");
			mSection.addItem(103L, this.getResources().getString(R.string.HomeMenuC), "bt_cc");
			mSection.addItem(104L, this.getResources().getString(R.string.HomeMenuD), "bt_dd");
			mSection.addItem(105L, this.getResources().getString(R.string.HomeMenuE), "bt_ee");
			mSection.addItem(106L, this.getResources().getString(R.string.HomeMenuF), "bt_ff");
			mSection.addItem(107L, this.getResources().getString(R.string.HomeMenuG), "bt_gg");
            data.add(mSection);
 
            expandableMenu = mainView.findViewById(R.id.slidingmenu_view);
            expandableMenu.setGroupIndicator(null);
 
            // The adapter gets the host activity and the section list; group clicks go to
            // HomeGroupClickListener and child clicks to this fragment.
            SlidingMenuAdapter mMenuAdapter = new SlidingMenuAdapter(this.getActivity(), data);
            expandableMenu.setAdapter(mMenuAdapter);
            expandableMenu.setOnGroupClickListener(new HomeGroupClickListener(this));
            expandableMenu.setOnChildClickListener(this);
          
            // Expands every section so its items show without a tap.
            int count = mMenuAdapter.sections.size();
            for (int position = 0; position < count; position++)
            	expandableMenu.expandGroup(position);
            
            //Profil Header
            try{
	            ImageButton BTLogo = mainView.findViewById(R.id.BTLogo);			              
	            TextView TVJudul = mainView.findViewById(R.id.TVJudul);
	            TextView TVKeterangan = mainView.findViewById(R.id.TVKeterangan);
	            // Header data is read from the host Home; if the photo is still downloading,
	            // DriverPhotoTask sets it later, and a failed cast or null field is swallowed.
	            if(((Home) getActivity()).driverPhoto!=null){
					BTLogo.setImageBitmap(((Home) getActivity()).apiService.toCircleBitmap(((Home) getActivity()).driverPhoto));
				}
				TVJudul.setText(((Home) getActivity()).driverName);
				// Uses the same vehicle type "2" test as the marker choice in Home.onCreate.
				if(((Home) getActivity()).vehicleType.equals("2"))
					TVKeterangan.setText("Driver Taxi Online");
				else
					TVKeterangan.setText("Driver Ojek Online");
            }catch (Exception e){}
            
            return mainView;
        }
 
		@Override
        public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
			Intent i;
			// The long id is cast to int and matched against the ids given in onCreateView; 101
			// and 107 open dialogs on the host, the rest start activities.
			switch ((int)id){
            	case 101:
					try{((Home)getActivity()).showQrDialog();}catch(Exception e){}
            		break;
            	case 102:
            		i = new Intent(getActivity(), ListNewOrder.class);
        			startActivity(i);
            		break;
				case 103:
					i = new Intent(getActivity(), HeatMapOrder.class);
					startActivity(i);
					break;
            	case 104:
            		i = new Intent(getActivity(), History.class);
        			startActivity(i);
            		break;
            	case 105:
            		i = new Intent(getActivity(), Wallet.class);
        			startActivity(i);
            		break;
            	case 106:
        			i = new Intent(getActivity(), About.class);
        			startActivity(i);
        		break;
            	case 107:
					try{((Home)getActivity()).showEmergencyDialog();}catch(Exception e){}
            		break;
            }
			// Every click, matched or not, then closes the menu through the static slidingMenu;
			// returning false reports the click as unhandled to the list view.
			slidingMenu.toggle();
            return false;
        }
         
    }
	//------------------------------------------------------------------------------------------------------------------

}
