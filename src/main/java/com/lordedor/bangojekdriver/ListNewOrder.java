/*
 * Shows the open orders near the driver and lets one be picked. On create it reads the local
 * database: an active order sends the driver straight to OrderOnProcess, otherwise the stored
 * driver id and token are kept and the header buttons, loading overlay and list are wired up.
 * requestLocation then takes a position from the cached fixes or waits for a network update, and
 * LoadOrdersTask posts id, token and position to the server and fills the list through
 * OrderAdapter from the returned Order array. The location listener, the permission callback and
 * onDestroy share locationManager and locationListener.
 */
package com.lordedor.bangojekdriver;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.listeners.BackButtonListener;
import app.listeners.RefreshButtonListener;
import app.listeners.ListNewOrderLoadingClickListener;
import app.listeners.ListNewOrderLocationListener;
import app.listeners.OrderItemClickListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListNewOrder extends AppCompatActivity
{
    /**
     * Both helpers are built with this activity as the object is constructed, before onCreate
     * runs; every database use below opens and closes it around a single call.
     */
    public ServerClient api = new ServerClient(this);
    public DriverDatabase db = new DriverDatabase(this);

    public RelativeLayout dialogLoading;
    public ListView listOrder;
    /**
     * Filled by LoadOrdersTask with one entry per element of data_order, in reply order; it stays
     * null until the first non-empty reply.
     */
    public Order[] orders;

    public LocationManager locationManager = null;
    public LocationListener locationListener = null;

    /**
     * Only token gets an explicit empty string, so idDriver starts null; both are replaced from
     * getDriverData before any load can start.
     */
    public String idDriver, token = "";
    /**
     * A zero in either coordinate is read by requestLocation as no position yet.
     */
    public double latitude, longitude = 0.0;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Installed first so that a crash anywhere later, including in the database calls below,
        // goes to CrashHandler.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        //define layout resource
        setContentView(R.layout.list_new_order_layout);

        //allow all operations on the main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        // The policy is set on the main thread, so it holds for the whole app process and not only
        // for this screen.
        StrictMode.setThreadPolicy(policy);

        try
        {
            // Any exception here is ignored, and the database is opened below regardless.
            db.createDatabase();
        }
        catch(Exception ex) { }

        //check if order was taken before
        db.openDatabase();
        // A first element of "0" means no order is in progress; any other value means one was
        // accepted earlier.
        String data[] = db.getActiveOrder();
        db.close();

        if(!data[0].equals("0"))
        {
            Intent toOrderOnProcess = new Intent(this, OrderOnProcess.class);
            toOrderOnProcess.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(toOrderOnProcess);

            // Finishing here skips all view setup, so none of the view fields are set in this
            // instance.
            finish();
        }
        else
        {
            db.openDatabase();
            data = db.getDriverData();
            db.close();

            // Index 0 is the driver id and index 2 the token; index 1 is not used here.
            this.idDriver = data[0];
            this.token = data[2];
            // Reset to zero so that requestLocation starts with no position and only a real fix
            // leads to a load.
            this.latitude = 0d;
            this.longitude = 0d;

            RelativeLayout incHeader = findViewById(R.id.inc_header);

            //set title
            TextView tvJudul = incHeader.findViewById(R.id.TVJudul);
            tvJudul.setText(getResources().getString(R.string.ListNewOrderTVJudul));

            //set back button handler
            ImageButton btBack = incHeader.findViewById(R.id.BTBack);
            btBack.setOnClickListener(new BackButtonListener(this));

            //set refresh button handler
            ImageButton btRefresh = incHeader.findViewById(R.id.BTRefresh);
            btRefresh.setOnClickListener(new RefreshButtonListener(this));

            //initialize loading dialog
            dialogLoading = findViewById(R.id.DialogLoading);
            dialogLoading.setOnClickListener(new ListNewOrderLoadingClickListener(this));

            listOrder = findViewById(R.id.LIOrder);
            listOrder.setClickable(true);

            //request location and load orders
            requestLocation();
        }
    }

    /**
     * REORDER_TO_FRONT brings an existing Home instance forward instead of stacking a new one, and
     * finishing removes this list from the back stack.
     */
    public final void goToHome()
    {
        Intent toHome = new Intent(this, Home.class);
        toHome.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(toHome);

        finish();
    }

    /**
     * Loads orders immediately if any cached position exists. Otherwise it subscribes to network
     * updates and leaves the loading to ListNewOrderLocationListener. Without permission it only
     * requests it; onRequestPermissionsResult calls back here with code 1.
     */
    public final void requestLocation()
    {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        else
        {
            try
            {
                // Kept in the field so that onDestroy can remove any listener registered on it.
                if(locationManager == null)
                    locationManager = (LocationManager)getSystemService(Context.LOCATION_SERVICE);

                //get current location

                //get position from network
                try
                {
                    // Providers are read in the order network, GPS, passive, and each non-null fix
                    // overwrites the previous one, so passive wins when present, then GPS, then
                    // network. Each read has its own catch, so one failing provider does not stop
                    // the others.
                    if(locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    {
                        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(location != null)
                        {
                            this.latitude = location.getLatitude();
                            this.longitude = location.getLongitude();
                        }
                    }
                }
                catch (Exception ex) { }

                //get position from gps
                try
                {
                    if(locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                    {
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if(location != null)
                        {
                            this.latitude = location.getLatitude();
                            this.longitude = location.getLongitude();
                        }
                    }
                }
                catch (Exception ex) { }

                //get position from passive
                try
                {
                    if(locationManager != null && locationManager.isProviderEnabled(LocationManager.PASSIVE_PROVIDER))
                    {
                        Location location = locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                        if(location != null)
                        {
                            this.latitude = location.getLatitude();
                            this.longitude = location.getLongitude();
                        }
                    }
                }
                catch (Exception ex) { }

                // With no cached fix, both coordinates are still zero from onCreate and the else
                // branch runs. A fix lying exactly on the equator or the prime meridian takes the
                // same branch.
                if(this.latitude != 0 && this.longitude != 0)
                {
                    LoadOrdersTask loadOrdersTask = new LoadOrdersTask();
                    loadOrdersTask.execute();
                }
                else
                {
                    //wait for a location update from the network provider
                    if(locationManager != null && locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    {
                        // The listener receives this activity; a minimum time and distance of 0
                        // ask for every update. Only the network provider is used for this wait,
                        // so with it disabled this call starts no load at all.
                        locationListener = new ListNewOrderLocationListener(this);
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 0, 0, this.locationListener
                        );
                    }
                }
            }
            catch(Exception ex) { }
        }
    }

    /**
     * Posts the driver's credentials and position, then rebuilds the list from the reply.
     * onPreExecute and onPostExecute run on the main thread and show and hide the loading overlay
     * around doInBackground. doInBackground returns the raw response text, or an empty string if
     * building or sending the post throws.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadOrdersTask extends AsyncTask
    {
        /**
         * Gives code that holds only the task a way back to the enclosing activity; the item click
         * listener set in onPostExecute receives the task.
         */
        public final ListNewOrder listNewOrder = ListNewOrder.this;

        public LoadOrdersTask() { }

        @Override
        public void onPreExecute()
        {
            dialogLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(Object... params) {
            String result = "";

            try
            {
                MultipartEntity body = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                body.addPart("id_driver", new StringBody(idDriver));
                body.addPart("token", new StringBody(token));
                // Coordinates are sent as integers in millionths of a degree, truncated toward
                // zero: latitude -6.25 becomes -6250000 and longitude 106.5 becomes 106500000.
                // Values up to 180 degrees stay well inside the int range.
                body.addPart("latitude", new StringBody(String.valueOf((int)(latitude*1000000))));
                body.addPart("longitude", new StringBody(String.valueOf((int)(longitude*1000000))));

                //send info to server
                result = api.postToServer(
                        "?cmd=qolsh28dfgcths", body
                );
            }
            catch(Exception ex) { }

            return result;
        }

        public void onPostExecute(Object result)
        {
            String strResult = (String)result;

            // The overlay is hidden before parsing, so a reply that fails to parse still clears
            // it. This includes the empty string from a failed post, which makes the JSONObject
            // constructor throw. The catch at the end swallows the error and the list keeps its
            // previous contents.
            try
            {
                //hide loading dialog
                dialogLoading.setVisibility(View.GONE);

                //parse response
                JSONObject response = new JSONObject(strResult);

                // A reply with data_order is treated as a list even if it also carries res_code;
                // res_code is checked only when data_order is absent.
                if(response.has("data_order"))
                {
                    JSONArray orders = response.getJSONArray("data_order");

                    // An empty list clears the adapter so that orders from an earlier load
                    // disappear, while the orders field keeps its previous array.
                    if(orders.length() == 0)
                    {
                        listOrder.setAdapter(null);

                        Toast.makeText(
                                ListNewOrder.this,
                                getResources().getString(R.string.ListNewOrderNewOrderUnavailable), Toast.LENGTH_LONG
                        ).show();
                    }
                    else
                    {
                        String idOrder, type, tanggal, from, to, price, status;

                        // A new array replaces the field on every load, sized to the reply. Each
                        // object must carry all seven keys, otherwise getString throws: the field
                        // is left partly filled and the adapter is not replaced.
                        ListNewOrder.this.orders = new Order[orders.length()];
                        for(int i = 0; i < orders.length(); i++)
                        {
                            idOrder = orders.getJSONObject(i).getString("id_transaction");
                            tanggal = orders.getJSONObject(i).getString("tanggal");
                            type = orders.getJSONObject(i).getString("tipe");
                            from = orders.getJSONObject(i).getString("from_address");
                            to = orders.getJSONObject(i).getString("to_address");
                            price = orders.getJSONObject(i).getString("price");
                            status = orders.getJSONObject(i).getString("status_langganan");

                            // The constructor takes the date after the price, unlike the order of
                            // the reads above.
                            ListNewOrder.this.orders[i] = new Order(idOrder, type, from, to, price, tanggal, status);
                        }

                        OrderAdapter adapter = new OrderAdapter(ListNewOrder.this, ListNewOrder.this.orders);

                        //reset adapter before setting the new one
                        listOrder.setAdapter(null);
                        listOrder.setAdapter(adapter);
                        // Here this refers to the LoadOrdersTask, not the activity, so the
                        // listener receives the task.
                        listOrder.setOnItemClickListener(new OrderItemClickListener(this));
                    }
                }
                else if(response.has("res_code"))
                {
                    // res_code arrives as a string and is parsed, and a non-numeric value throws
                    // into the catch. Codes other than 9 and 0 change nothing on screen.
                    int rescode = Integer.parseInt(response.getString("res_code"));

                    switch(rescode)
                    {
                        // Code 9 wipes the stored session and opens SignIn, finishing this screen
                        // so that back does not return to it.
                        case 9:
                            //clear stored driver data
                            db.openDatabase();
                            db.clearSession();
                            db.close();

                            //go to sign in page
                            Intent i = new Intent(ListNewOrder.this, SignIn.class);
                            startActivity(i);
                            finish();
                            break;

                        // Code 0 empties the list and shows the server's res_message text as a
                        // toast.
                        case 0:
                            listOrder.setAdapter(null);

                            Toast.makeText(
                                    ListNewOrder.this,
                                    response.getString("res_message"),
                                    Toast.LENGTH_LONG
                            ).show();
                            break;
                    }
                }
            }
            catch (Exception ex) { }
        }
    }

    /**
     * Binds each Order to an inc_row_order row. It reuses recycled rows through an OrderHandler
     * stored in the row's tag, so the findViewById lookups run once per inflated row.
     */
    private class OrderAdapter extends ArrayAdapter<Order>
    {
        public Context context;
        public int layoutId;

        public Order[] orders;

        public OrderAdapter(Context context, Order[] orders)
        {
            super(context, R.layout.inc_row_order, orders);

            this.layoutId = R.layout.inc_row_order;
            this.context = context;
            this.orders = orders;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View row = convertView;
            OrderHandler handler = null;

            if(row == null)
            {
                //build layout
                row = ((Activity) this.context).getLayoutInflater().inflate(this.layoutId, parent, false);
                handler = new OrderHandler();

                //get component ids
                handler.prioritas = (ImageView)row.findViewById(R.id.IVPrioritas);
                handler.gambar = (ImageView)row.findViewById(R.id.IVGambar);
                handler.tanggal = (TextView)row.findViewById(R.id.TVTanggal);
                handler.from = (TextView)row.findViewById(R.id.TVFrom);
                handler.to = (TextView)row.findViewById(R.id.TVTo);
                handler.harga= (TextView) row.findViewById(R.id.TVPrice);

                row.setTag(handler);
            }

            // The handler is read back from the tag on both paths, so new and recycled rows are
            // filled the same way below.
            handler = (OrderHandler) row.getTag();

            //set icon according to data
            Order order = this.orders[position];
            // type must be a decimal string or parseInt throws; the values 1 to 5 each choose an
            // icon.
            int type = Integer.parseInt(order.type);
            switch(type)
            {
                case 1: //ojek
                    handler.gambar.setImageResource(R.mipmap.tipe_ojek);
                    break;

                case 2: //taksi
                    handler.gambar.setImageResource(R.mipmap.tipe_taxi);
                    break;

                case 3: //kurir
                    handler.gambar.setImageResource(R.mipmap.tipe_kurir);
                    break;

                case 4: //makanan
                    handler.gambar.setImageResource(R.mipmap.tipe_makanan);
                    break;

                case 5: //belanja
                    handler.gambar.setImageResource(R.mipmap.tipe_belanja);
                    break;
            }


            // INVISIBLE keeps the marker's space in the layout, so rows line up whether or not
            // status is "1".
            if(order.status.equals("1"))
                handler.prioritas.setVisibility(View.VISIBLE);
            else
                handler.prioritas.setVisibility(View.INVISIBLE);

            //isi data
            handler.tanggal.setText(order.date);
            handler.from.setText(order.from);
            handler.to.setText(order.to);

            //format price as currency
            String formattedPrice = String.format(
                    Locale.US, "%,d", Integer.parseInt(order.price)
            ).replace(',', '.');
            // Grouping uses US commas, which are then swapped for dots: price "1500000" becomes
            // "1,500,000", then "1.500.000", and is shown as Rp.1.500.000. A price string that is
            // not an integer makes parseInt throw.
            handler.harga.setText(String.format("Rp.%s", formattedPrice));

            return row;
        }

        /**
         * Holds the six row views looked up once per inflated row; it has no behaviour of its own.
         */
        private class OrderHandler
        {
            public ImageView prioritas;
            public ImageView gambar;
            public TextView tanggal;
            public TextView from;
            public TextView to;
            public TextView harga;
        }
    }

    /**
     * Holds one order exactly as the strings from the server reply; type, price and status are
     * parsed only when a row is drawn.
     */
    public class Order
    {
        public String id;
        public String type;
        public String from;
        public String to;
        public String price;
        public String date;
        public String status;

        public Order(String id, String type, String from, String to, String price, String date, String status)
        {
            this.id = id;
            this.type = type;
            this.from = from;
            this.to = to;
            this.price = price;
            this.date = date;
            this.status = status;
        }
    }

    /**
     * Back always leads to Home through goToHome instead of only closing this screen.
     */
    public void onBackPressed()
    {
        goToHome();
    }

    public void onDestroy()
    {
        try
        {
            // Both checks are needed. The listener exists only when requestLocation found no
            // cached fix. The manager is null when onCreate left early for an active order or when
            // permission was never granted.
            if(locationManager != null && locationListener != null)
                locationManager.removeUpdates(locationListener);
        }
        catch(Exception ex) { }

        super.onDestroy();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            case 1:
                // Code 1 matches the request made in requestLocation. On a grant the position
                // search starts again; on a denial nothing is loaded.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    requestLocation();
                break;
        }
    }
}
