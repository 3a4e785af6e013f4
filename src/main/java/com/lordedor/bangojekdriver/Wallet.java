/*
 * Shows a driver's performance figures fetched from a server and lets the driver send proof of a
 * wallet top-up by chat link or SMS. onCreate reads the local database first: with an active order
 * it starts the order screen and finishes, then it loads driver id and token, wires the header and
 * button listeners and starts LoadPerformaTask. That task shows the loading overlay, posts id and
 * token as a multipart form off the UI thread, then parses the JSON reply into rows for
 * PerformaAdapter. sendWhatsAppMessage falls back to sendTopUpProof, which tries two SMS intents
 * before showing a toast.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;
import app.listeners.WalletCloseListener;
import app.listeners.WalletHideListener;
import app.listeners.WalletRefreshListener;
import app.listeners.WalletSendProofListener;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class Wallet extends AppCompatActivity {
    /**
     * token starts empty and driverId null; onCreate fills both from the driver record, and
     * LoadPerformaTask sends them as form fields.
     */
    public String token = "", driverId;
    public RelativeLayout loadingLayout;
    public ListView performaList;
    public ServerClient httpClient;
    public DriverDatabase database;

    /**
     * Both helpers receive this activity before onCreate runs; onCreate opens and closes the
     * database around each read it makes.
     */
    public Wallet(){
        httpClient = new ServerClient(this);
        database = new DriverDatabase(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set as the process-wide default, so uncaught exceptions on any thread without its own
        // handler reach CrashHandler, not only those raised by this screen.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.wallet_layout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This policy lets network and disk work run on the calling thread; the database reads
        // below happen on the UI thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            database.createDatabase();
        }catch (Exception e){}

        database.openDatabase();
        String[] activeOrder = database.getActiveOrder();
        database.close();
        // A first slot other than "0" is treated as an active order, and REORDER_TO_FRONT brings
        // an existing OrderOnProcess forward instead of stacking a new one.
        if(!activeOrder[0].equals("0")){
            Intent intent = new Intent(Wallet.this, OrderOnProcess.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            finish();
        }

        database.openDatabase();
        // Slot 0 of the driver record is used as the driver id and slot 2 as the token.
        String[] driverData = database.getDriverData();
        database.close();
        driverId = driverData[0];
        token = driverData[2];

        // The header is an included layout, so its title and buttons are looked up inside it
        // rather than from the activity root.
        RelativeLayout headerLayout = (RelativeLayout)findViewById(R.id.inc_header);
        TextView headerTitle = (TextView)headerLayout.findViewById(R.id.TVJudul);
        headerTitle.setText(getResources().getString(R.string.WalletTVJudul));
        ImageButton buttonBack = (ImageButton)headerLayout.findViewById(R.id.BTBack);
        buttonBack.setOnClickListener(new WalletCloseListener(this));
        ImageButton refreshButton = (ImageButton)headerLayout.findViewById(R.id.BTRefresh);
        refreshButton.setOnClickListener(new WalletRefreshListener(this));

        performaList = (ListView)findViewById(R.id.LIPerfoma);

        Button sendProofButton = (Button)findViewById(R.id.IBKonfirmasi);
        sendProofButton.setOnClickListener(new WalletSendProofListener(this));

        loadingLayout = (RelativeLayout)findViewById(R.id.DialogLoading);
        loadingLayout.setOnClickListener(new WalletHideListener(this));

        //Load Data
        LoadPerformaTask loadPerformaTask = new LoadPerformaTask();
        loadPerformaTask.execute();
    }

    /**
     * These static accessors let listener classes outside this activity read the overlay and
     * driver id from the instance passed in.
     */
    public static RelativeLayout getLoadingLayout(Wallet wallet) {
        return wallet.loadingLayout;
    }

    public static String getDriverId(Wallet wallet) {
        return wallet.driverId;
    }

    /**
     * As a non-static inner class it reads driverId, token, loadingLayout and performaList
     * straight from the enclosing activity, which is the reference the suppressed lint warning is
     * about.
     */
    @SuppressLint("StaticFieldLeak")
    public class LoadPerformaTask extends AsyncTask<String, String, String> {
        //before
        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground starts, so the overlay covers the whole
            // request.
            loadingLayout.setVisibility(View.VISIBLE);
        }

        //doinbackground
        @Override
        public String doInBackground(String... aurl) {
            // A failure building the form yields an empty string, which onPostExecute cannot
            // parse, so it shows the connection error.
            String server_response_data = "";

            try {
                //server form data
                MultipartEntity postForm = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                postForm.addPart("id_driver", new StringBody(driverId));
                postForm.addPart("token", new StringBody(token));
                //server response
                server_response_data = httpClient.postToServer("?cmd=tqplamncbdvf45", postForm);
            } catch (Exception e) {
                server_response_data = "";
            }

            return server_response_data;
        }

        //after
        @Override
        public void onPostExecute(String server_response) {
            //parsing server response
            JSONObject serverResponseToJSON;
            String resultMessage;
            try {
                // Hiding the overlay first means it disappears even when parsing below throws.
                loadingLayout.setVisibility(View.GONE);
                serverResponseToJSON = new JSONObject(server_response);

                // Three outcomes: a non-empty data_perfoma array fills the list, an empty array
                // clears it and shows the connection toast, and a reply without the key clears it
                // and shows the server's res_message.
                if (serverResponseToJSON.has("data_perfoma")) {
                    JSONArray dataPerfomaFile = serverResponseToJSON.getJSONArray("data_perfoma");
                    if (dataPerfomaFile.length() != 0) {
                        PerformaItem[] items = new PerformaItem[dataPerfomaFile.length()];
                        // Each element must carry parameter, nilai and keterangan strings; for
                        // example 3 objects fill items[0] to items[2] in server order, while one
                        // missing key throws and leaves the previous list showing beside the
                        // connection toast.
                        for (int i = 0; i < dataPerfomaFile.length(); i++) {
                            String dataParameter = dataPerfomaFile.getJSONObject(i).getString("parameter");
                            String dataValue = dataPerfomaFile.getJSONObject(i).getString("nilai");
                            String dataNote = dataPerfomaFile.getJSONObject(i).getString("keterangan");
                            items[i] = new PerformaItem(dataParameter, dataValue, dataNote);
                        }

                        PerformaAdapter adapter = new PerformaAdapter(Wallet.this, items);
                        performaList.setAdapter(null);
                        performaList.setAdapter(adapter);
                    }else{
                        performaList.setAdapter(null);
                        Toast.makeText(Wallet.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
                    }
                } else {
                    performaList.setAdapter(null);
                    // If res_message is absent too, getString throws and the catch shows the
                    // generic connection toast instead.
                    resultMessage = serverResponseToJSON.getString("res_message");
                    Toast.makeText(Wallet.this, resultMessage, Toast.LENGTH_LONG).show();
                }

            } catch (Exception e) {
                Toast.makeText(Wallet.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * Tries an SMS compose screen with recipient and body as extras; if no activity handles it, a
     * SENDTO smsto: intent carrying only the recipient is tried, and if that also fails a short
     * toast reports it.
     */
    public final void sendTopUpProof(){
        String message = "Hallo RIDEAPP, berikut ini saya kirimkan bukti transfer Top Up Saldo untuk ID Driver : " + driverId + ". Terimakasih.";

        try {
            Intent smsIntent = new Intent("android.intent.action.VIEW");
            smsIntent.setData(Uri.parse("smsto:"));
            // Intent.setType clears any data URI set before it, so this intent carries only the
            // MIME type and the two extras.
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", "+620000000000");
            smsIntent.putExtra("sms_body", message);
            startActivity(smsIntent);
        }catch (ActivityNotFoundException e){
            try {
                Intent sendIntent = new Intent("android.intent.action.SENDTO");
                // Uri.encode keeps the leading + intact inside the URI; this fallback carries no
                // message body.
                sendIntent.setData(Uri.parse("smsto:" + Uri.encode("+620000000000")));
                startActivity(sendIntent);
            }catch (ActivityNotFoundException el){
                Toast.makeText(Wallet.this, getResources().getString(R.string.WalletToastSMSFailed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens a chat link only when one of two messaging app packages is installed; otherwise, or
     * when nothing handles the link, sendTopUpProof runs with its own fixed text and the message
     * argument is dropped.
     */
    public final void sendWhatsAppMessage(String message){
        PackageManager packageManager = this.getPackageManager();
        Intent i = new Intent(Intent.ACTION_VIEW);

        boolean isWhatsAppInstalled = false;
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, so reaching the
            // next line proves it is installed; the second package is checked only when the first
            // is missing.
            packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES);
            isWhatsAppInstalled = true;
        }catch (PackageManager.NameNotFoundException e){
            try {
                packageManager.getPackageInfo("com.whatsapp.w4b", PackageManager.GET_ACTIVITIES);
                isWhatsAppInstalled = true;
            }catch (PackageManager.NameNotFoundException el){
            }catch (Exception ex){
            }
        }catch (Exception e){
        }

        if(isWhatsAppInstalled) {
            try {
                // The message comes URL-encoded from its caller, so it goes into the query string as it is.
                message = "https://api.whatsapp.com/send?phone=" + "+620000000000" +"&text=" +message;
                // For example, a message of Hi%20there ends the link as &text=Hi%20there, with no
                // further encoding added here.
                i.setData(Uri.parse(message));
                startActivity(i);
            } catch (ActivityNotFoundException e) {
                sendTopUpProof();
            }
        }else{
            sendTopUpProof();
        }
    }

    /**
     * One list row; parameter, value and note take the server keys parameter, nilai and
     * keterangan.
     */
    private class PerformaItem {
        public String parameter;
        public String value;
        public String note;

        public PerformaItem(String parameter, String value, String note) {
            this.parameter = parameter;
            this.value = value;
            this.note = note;
        }
    }

    //adapter
    private class PerformaAdapter extends ArrayAdapter<PerformaItem> {
        public Context context;
        public int layoutResourceId = R.layout.inc_row_perfoma;
        /**
         * Kept so getView can index the array directly with the position the ListView passes.
         */
        public PerformaItem items[] = null;

        public PerformaAdapter(Context context, PerformaItem[] items) {
            super(context, R.layout.inc_row_perfoma, items);
            this.context = context;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row from the ListView is reused; only new rows are inflated and given a
            // holder, so the three findViewById lookups run once per row view rather than on every
            // bind.
            View rowView = convertView;
            PerformaRowHolder holder;

            if (convertView == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                // Passing parent with attachToRoot false applies the row's layout parameters
                // without adding it, since the ListView attaches rows itself.
                rowView = inflater.inflate(layoutResourceId, parent, false);

                holder = new PerformaRowHolder();
                holder.parameterView = (TextView) rowView.findViewById(R.id.TVParameter);
                holder.valueView = (TextView) rowView.findViewById(R.id.TVNilai);
                holder.noteView = (TextView) rowView.findViewById(R.id.TVKeterangan);

                rowView.setTag(holder);
            } else {
                // A recycled row was built by the branch above, so its tag holds the cached views.
                holder = (PerformaRowHolder) rowView.getTag();
            }

            PerformaItem itemPerfoma = items[position];
            holder.parameterView.setText(itemPerfoma.parameter);
            holder.valueView.setText(itemPerfoma.value);
            holder.noteView.setText(itemPerfoma.note);

            return rowView;
        }

        /**
         * Caches one row's three TextViews so rebinding only sets their text.
         */
        private class PerformaRowHolder {
            public TextView parameterView;
            public TextView valueView;
            public TextView noteView;
        }
    }
}
