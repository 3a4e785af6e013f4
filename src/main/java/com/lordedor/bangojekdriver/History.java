/*
 * Shows the driver's past orders in a list, unless the local database reports an active order, in
 * which case it opens OrderOnProcess and finishes. onCreate reads the driver id and token from
 * DriverDatabase, wires the header buttons and the loading overlay, then starts HistoryLoadTask.
 * The task posts the id and token to the server off the main thread, then back on the main thread
 * either turns the JSON "data_history" array into HistoryItem objects shown through
 * HistoryAdapter, or reacts to a "res_code". The database is opened and closed around every single
 * read.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.HistoryCloseListener;
import app.listeners.HistoryHideListener;
import app.listeners.HistoryItemClickListener;
import app.listeners.HistoryLoadClickListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class History extends AppCompatActivity
{
    /**
     * Both helpers are built from this activity when it is instantiated, before onCreate runs.
     */
    public ServerClient api = new ServerClient(this);
    public DriverDatabase session = new DriverDatabase(this);

    public ListView listHistory;

    public String idDriver;
    /**
     * Stays empty until onCreate copies the stored token; the load task sends it with every
     * request.
     */
    public String token = "";

    /**
     * Set only when a load returns a non-empty list; an empty list or a failed load leaves the
     * previous array in place, and it is null before the first successful load.
     */
    public HistoryItem[] items;

    public RelativeLayout dialogLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the default handler for all threads in the process, and does so again each time
        // this activity is created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(History.this));
        setContentView(R.layout.history_layout);

        // permitAll lifts StrictMode thread checks, so disk or network work on the main thread is
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        // Any failure here is swallowed, and the reads below run regardless.
        try {
            session.createDatabase();
        }
        catch (Exception e) {
        }

        session.openDatabase();
        String[] orderData = session.getActiveOrder();
        session.close();

        // an order is still in process: show it instead of the history
        if(!orderData[0].equals("0")) {
            Intent i = new Intent(History.this, OrderOnProcess.class);
            i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(i);
            // Finishing keeps this screen out of the back stack while the order screen is shown.
            finish();
        }
        else {
            session.openDatabase();
            String[] userData = session.getDriverData();
            session.close();

            // Index 0 holds the driver id and index 2 the token; the load task sends both.
            idDriver = userData[0];
            this.token = userData[2];

            //header
            RelativeLayout l = findViewById(R.id.inc_header);

            TextView TVJudul = l.findViewById(R.id.TVJudul);
            TVJudul.setText(getResources().getString(R.string.HistoryTVJudul));

            ImageButton BTBack = l.findViewById(R.id.BTBack);
            BTBack.setOnClickListener(new HistoryCloseListener(this));

            ImageButton BTRefresh = l.findViewById(R.id.BTRefresh);
            BTRefresh.setOnClickListener(new HistoryLoadClickListener(this));

            dialogLoading = findViewById(R.id.DialogLoading);
            dialogLoading.setOnClickListener(new HistoryHideListener(this));

            listHistory = findViewById(R.id.LIHistory);
            // Row taps are handled by the listener attached once the list has been filled.
            listHistory.setClickable(true);

            //load history
            new HistoryLoadTask().execute();
        }
    }

    @Override
    public void onBackPressed()
    {
        finish();
    }

    /**
     * Returns the overlay of the given instance.
     */
    public static RelativeLayout getDialogLoading(History history) {
        return history.dialogLoading;
    }

    /**
     * Returns the given instance's items, which may be null or stale.
     */
    public static HistoryItem[] getItems(History history) {
        return history.items;
    }

    @SuppressLint("StaticFieldLeak")
    public class HistoryLoadTask extends AsyncTask<String,Void,Object>
    {
        /**
         * The task itself, not the activity, is handed to HistoryItemClickListener, so this field
         * links it back to the activity.
         */
        public final History history = History.this;

        @Override
        public void onPreExecute()
        {
            // Runs on the main thread before doInBackground, so the overlay covers the screen for
            // the whole request.
            dialogLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(String... params)
        {
            String response = "";

            try
            {
                MultipartEntity formRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                formRequest.addPart("id_driver", new StringBody(idDriver));
                formRequest.addPart("token", new StringBody(token));
                // Any exception while building or sending leaves the response empty, which then
                // fails JSON parsing in onPostExecute.
                response = api.postToServer("?cmd=rdlskmnvbgd672", formRequest);
            }
            catch (Exception ignored) {
            }

            return response;
        }

        @Override
        public void onPostExecute(Object result) {

            final String response = (String)result;

            try
            {
                // Hidden before parsing so the overlay goes away even when parsing throws and the
                // catch silently drops the response.
                dialogLoading.setVisibility(View.GONE);
                JSONObject jsonResObj = new JSONObject(response);

                // A reply carrying "data_history" is treated as a list and its "res_code" is not
                // looked at.
                if(jsonResObj.has("data_history"))
                {
                    JSONArray ordersArr = jsonResObj.getJSONArray("data_history");

                    if(ordersArr.length() == 0)
                    {
                        // Clears the old rows so an empty result does not leave earlier history on
                        // screen.
                        listHistory.setAdapter(null);
                        Toast.makeText(History.this, getResources().getString(R.string.HistoryToastDataUnavailable), Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        // The array is replaced before parsing; a missing or mistyped key in any
                        // element throws, the catch ends the whole update, and the adapter keeps
                        // its old rows.
                        items = new HistoryItem[ordersArr.length()];
                        for (int j = 0; j < ordersArr.length(); j++)
                        {
                            String idTransaction = ordersArr.getJSONObject(j).getString("id_transaction");
                            String date = ordersArr.getJSONObject(j).getString("tanggal");
                            String type = ordersArr.getJSONObject(j).getString("tipe");
                            String status = ordersArr.getJSONObject(j).getString("status");
                            String fromAddress = ordersArr.getJSONObject(j).getString("from_address");
                            String toAddress  = ordersArr.getJSONObject(j).getString("to_address");
                            String price = ordersArr.getJSONObject(j).getString("price");
                            // The score must be a JSON integer; the adapter reads 0 as "not
                            // rated".
                            int score = ordersArr.getJSONObject(j).getInt("score");
                            String review = ordersArr.getJSONObject(j).getString("review");

                            items[j] = new HistoryItem(idTransaction, type, status, fromAddress, toAddress, price, date, score, review);
                        }

                        HistoryAdapter adapter = new HistoryAdapter(History.this, items);

                        listHistory.setAdapter(null);
                        listHistory.setAdapter(adapter);

                        // Re-attached on each successful load, replacing any previous listener.
                        listHistory.setOnItemClickListener(new HistoryItemClickListener(this));
                    }
                }
                else if(jsonResObj.has("res_code"))
                {
                    // The code arrives as a string; non-numeric text throws and the catch drops it
                    // silently. Codes other than 0 and 9 do nothing.
                    int resCode = Integer.parseInt(jsonResObj.getString("res_code"));

                    switch (resCode)
                    {
                        case 0:
                            Toast.makeText(History.this,jsonResObj.getString("res_message"),Toast.LENGTH_LONG).show();
                            break;
                        case 9:
                            // clear the stored user and go back to sign in
                            session.openDatabase();
                            session.clearSession();
                            session.close();
                            Intent i = new Intent(History.this, SignIn.class);
                            startActivity(i);
                            finish();
                            break;
                    }
                }
            }
            catch (Exception ignored) {
            }
        }
    }

    /**
     * Binds each HistoryItem to one inflated inc_row_history row, reusing recycled rows through
     * ViewHolder tags.
     */
    class HistoryAdapter extends ArrayAdapter<HistoryItem>
    {
        /**
         * Caches the row's child views so a recycled row skips findViewById on every bind.
         */
        private class ViewHolder
        {
            public ImageView imageType;

            public TextView textStatus;
            public TextView textDate;
            public TextView textFrom;
            public TextView textTo;
            public TextView textPrice;
            public ImageView imageLine;
            public RatingBar ratingReview;
            public TextView textReview;
        }

        public Context context;
        public HistoryItem[] items;
        public int layoutId;

        public HistoryAdapter(Context c, HistoryItem[] items)
        {
            super(c, R.layout.inc_row_history, items);
            this.layoutId = R.layout.inc_row_history;
            this.context = c;
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ViewHolder holder = null;

            // A null convertView means a fresh row that needs inflating and a new holder;
            // otherwise the holder stored in its tag is reused.
            if(convertView == null)
            {
                LayoutInflater layoutInflater = ((Activity)context).getLayoutInflater();
                convertView = layoutInflater.inflate(layoutId, parent, false);

                holder = new ViewHolder();
                holder.imageType = (ImageView) convertView.findViewById(R.id.IVGambar);
                holder.textStatus = (TextView) convertView.findViewById(R.id.TVStatus);
                holder.textDate = (TextView) convertView.findViewById(R.id.TVTanggal);
                holder.textFrom = (TextView) convertView.findViewById(R.id.TVFrom);
                holder.textTo = (TextView) convertView.findViewById(R.id.TVTo);
                holder.textPrice = (TextView) convertView.findViewById(R.id.TVPrice);
                holder.imageLine = (ImageView) convertView.findViewById(R.id.IVLine1);
                holder.ratingReview = (RatingBar) convertView.findViewById(R.id.RBReview);
                holder.textReview = (TextView) convertView.findViewById(R.id.TVReview);

                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            final HistoryItem item = items[position];

            // type and status must be integer strings, or parseInt throws out of getView. A type
            // outside 1 to 5 sets no image, so a recycled row keeps the icon of whatever it showed
            // before.
            switch (Integer.parseInt(item.type)) {

                case 1:
                    holder.imageType.setImageResource(R.mipmap.tipe_ojek);
                    break;

                case 2:
                    holder.imageType.setImageResource(R.mipmap.tipe_taxi);
                    break;

                case 3:
                    holder.imageType.setImageResource(R.mipmap.tipe_kurir);
                    break;

                case 4:
                    holder.imageType.setImageResource(R.mipmap.tipe_makanan);
                    break;

                case 5:
                    holder.imageType.setImageResource(R.mipmap.tipe_belanja);
                    break;

            }

            String statusLayanan = "";

            // A status not listed here leaves the text empty.
            switch (Integer.parseInt(item.status)) {

                case 0:
                    statusLayanan = getResources().getString(R.string.StatusLayanan0);
                    break;

                case 1:
                    statusLayanan = getResources().getString(R.string.StatusLayanan1);
                    break;

                case 2:
                    statusLayanan = getResources().getString(R.string.StatusLayanan2);
                    break;

                case 7:
                    statusLayanan = getResources().getString(R.string.StatusLayanan7);
                    break;

                case 8:
                    statusLayanan = getResources().getString(R.string.StatusLayanan8);
                    break;

                case 9:
                    statusLayanan = getResources().getString(R.string.StatusLayanan9);
                    break;

            }

            holder.textStatus.setText(statusLayanan);

            // A score of 0 hides the rating; the divider turns INVISIBLE so it still takes its
            // space, while the rating bar and review turn GONE. Both branches set visibility
            // because recycled rows carry the last state.
            if(item.score == 0)
            {
                holder.imageLine.setVisibility(View.INVISIBLE);
                holder.ratingReview.setVisibility(View.GONE);
                holder.textReview.setVisibility(View.GONE);
            }
            else
            {
                holder.imageLine.setVisibility(View.VISIBLE);
                holder.ratingReview.setVisibility(View.VISIBLE);
                holder.textReview.setVisibility(View.VISIBLE);

                holder.ratingReview.setRating(item.score);
                holder.textReview.setText(item.review);
            }

            holder.textDate.setText(item.date);
            holder.textFrom.setText(item.fromAddress);
            holder.textTo.setText(item.toAddress);

            // price must be an integer string. Example: "15000" formats as "15,000" under
            // Locale.US, the comma becomes a dot, and the text reads "Rp.15.000".
            holder.textPrice.setText(String.format("Rp.%s",String.format(Locale.US, "%,d", Integer.parseInt(item.price)).replace(',','.')));

            return convertView;
        }

    }

    /**
     * One history row as read from the server; every field except score keeps the raw string
     * value.
     */
    public class HistoryItem
    {
        public String idTransaction;
        public String type;
        public String status;
        public String fromAddress;
        public String toAddress;
        public String price;
        public String date;
        public int score;
        public String review;

        public HistoryItem(String idTransaction, String type, String status, String fromAddress, String toAddress, String price, String date, int score, String review)
        {
            this.idTransaction = idTransaction;
            this.type = type;
            this.status = status;
            this.fromAddress = fromAddress;
            this.toAddress = toAddress;
            this.price = price;
            this.date = date;
            this.score = score;
            this.review = review;
        }
    }

}
