/*
 * Shows the invoice of one transaction, whose id arrives as the "id_transaction" intent extra.
 * onCreate reads the driver id and token from DriverDatabase, binds the header and the invoice
 * text views, then calls loadInvoice. InvoiceLoadTask posts driver id, token and transaction id in
 * the background and, on the main thread, fills the customer name, service, distance, price, item
 * price and total, shows a server message, or clears the session and opens SignIn. Back always
 * leads to Home through goHome.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.InvoiceDetailClickListener;
import app.listeners.InvoiceDialogClickListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ServerClient;
import app.listeners.InvoiceClickListener;
import app.listeners.InvoiceActionClickListener;

import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

import java.util.Locale;

import org.json.JSONObject;

public class Invoice extends AppCompatActivity
{
    /**
     * Both helpers are built from this activity when it is instantiated, before onCreate runs.
     */
    public ServerClient api = new ServerClient(this);
    public DriverDatabase session = new DriverDatabase(this);

    public TextView textName;
    public TextView textService;
    public TextView textDistance;
    public TextView textPrice;
    public TextView textItemPrice;
    public TextView textTotal;

    public String idDriver;
    public String token;
    public String idTransaction = "";

    public RelativeLayout dialogLoading;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Sets the default handler for all threads in the process each time this activity is
        // created.
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Invoice.this));
        setContentView(R.layout.invoice_layout);

        // permitAll lifts StrictMode thread checks, so disk or network work on the main thread is
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Any failure is swallowed and the database reads below run regardless.
        try {
            session.createDatabase();
        }
        catch (Exception e) {
        }

        // Null when the extra is absent; the title then formats with null and the request sends
        // the text "null".
        idTransaction = getIntent().getStringExtra("id_transaction");

        session.openDatabase();
        String[] userData = session.getDriverData();
        session.close();

        // Index 0 holds the driver id and index 2 the token, both sent with the invoice request.
        idDriver = userData[0];
        this.token = userData[2];

        //header
        RelativeLayout l = findViewById(R.id.inc_header);

        TextView TVJudul = l.findViewById(R.id.TVJudul);
        TVJudul.setText(getResources().getString(R.string.InvoiceTVJudul, idTransaction));

        ImageButton BTBack = l.findViewById(R.id.BTBack);
        BTBack.setOnClickListener(new InvoiceClickListener(this));

        ImageButton BTRefresh = l.findViewById(R.id.BTRefresh);
        BTRefresh.setOnClickListener(new InvoiceActionClickListener(this));

        //load content
        textName = findViewById(R.id.TVNama);

        textService = findViewById(R.id.TVLayanan);
        textDistance = findViewById(R.id.TVDistance);
        textPrice = findViewById(R.id.TVPrice);
        textItemPrice = findViewById(R.id.TVHargaBarang);

        TextView textDetail = findViewById(R.id.TVLihatDetail);
        textDetail.setOnClickListener(new InvoiceDetailClickListener(this));

        textTotal = findViewById(R.id.TVTotal);

        dialogLoading = findViewById(R.id.DialogLoading);
        dialogLoading.setOnClickListener(new InvoiceDialogClickListener(this));

        //load data
        loadInvoice();
    }

    /**
     * Each call starts a new task, showing the overlay and rewriting every field from the reply.
     */
    public final void loadInvoice()
    {
        new InvoiceLoadTask().execute();
    }

    /**
     * Brings an existing Home to the front instead of stacking a new one, and finishes this
     * screen.
     */
    public final void goHome()
    {
        Intent i = new Intent(Invoice.this, Home.class);
        i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(i);
        finish();
    }

    @Override
    public void onBackPressed()
    {
        goHome();
    }

    @SuppressLint("StaticFieldLeak")
    private class InvoiceLoadTask extends AsyncTask<String,Void,Object>
    {
        @Override
        public void onPreExecute()
        {
            // Runs on the main thread before the request, so the overlay stays up until
            // onPostExecute.
            dialogLoading.setVisibility(View.VISIBLE);
        }

        @Override
        public Object doInBackground(String... params)
        {
            String resObj = "";

            try
            {
                MultipartEntity formRequest = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                formRequest.addPart("id_driver", new StringBody(idDriver));
                formRequest.addPart("token", new StringBody(token));
                formRequest.addPart("id_transaction", new StringBody(String.valueOf(idTransaction)));
                // Any exception leaves the result empty, which onPostExecute turns into the
                // connection-error message.
                resObj = api.postToServer("?cmd=pdfgcvbsf42tsa", formRequest);
            }
            catch (Exception ignored) {
            }

            return resObj;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public void onPostExecute(Object result)
        {
            final String response = (String)result;

            try
            {
                // Hidden first so the overlay goes away on every outcome, including parse
                // failures.
                dialogLoading.setVisibility(View.GONE);
                // An empty or unreadable response fails parsing here, and the catch shows the
                // connection error.
                JSONObject jsonResObj = new JSONObject(response);

                if(jsonResObj.has("res_code"))
                {
                    // The code arrives as a string; non-numeric text throws into the catch. Codes
                    // other than 0, 1 and 9 change nothing on screen.
                    int resCode = Integer.parseInt(jsonResObj.getString("res_code"));

                    switch (resCode)
                    {
                        default:
                            break;
                        case 0:
                            Toast.makeText(Invoice.this,jsonResObj.getString("res_message"),Toast.LENGTH_LONG).show();
                            break;
                        case 1:

                            // "tipe" must be an integer and "price" an integer string. A bad value
                            // throws partway through, leaving some fields already filled and
                            // others not, and the catch shows the connection error.
                            int tipe = jsonResObj.getInt("tipe");
                            final String nameUser = jsonResObj.getString("name_user");
                            String distance = jsonResObj.getString("distance");
                            String price = jsonResObj.getString("price");
                            String priceProduct = jsonResObj.getString("product_price");

                            textName.setText(String.format("Kepada : %s",nameUser));

                            // A type outside 1 to 5 leaves the service text as it was.
                            switch (tipe) {
                                case 1:
                                    textService.setText(getResources().getString(R.string.Layanan1));
                                    break;
                                case 2:
                                    textService.setText(getResources().getString(R.string.Layanan2));
                                    break;
                                case 3:
                                    textService.setText(getResources().getString(R.string.Layanan3));
                                    break;
                                case 4:
                                    textService.setText(getResources().getString(R.string.Layanan4));
                                    break;
                                case 5:
                                    textService.setText(getResources().getString(R.string.Layanan5));
                                    break;
                            }

                            textDistance.setText(String.format("%s Km", distance));

                            // Example: price "12000" becomes "12,000" under Locale.US, then
                            // "12.000" once the comma turns into a dot, shown as "Rp. 12.000".
                            String formattedPrice = String.format(Locale.US, "%,d", Integer.parseInt(price)).replace(',','.');
                            textPrice.setText(String.format("Rp. %s", formattedPrice));

                            // Must run before any parseInt on the product price, because parsing
                            // an empty string throws.
                            if(priceProduct.equals("")) {
                                priceProduct = "0";
                            }

                            // only service types 4 and 5 carry a product price
                            if(tipe == 4 || tipe == 5) {
                                formattedPrice = String.format(Locale.US, "%,d", Integer.parseInt(priceProduct)).replace(',','.');
                                textItemPrice.setText(String.format("Rp. %s", formattedPrice));
                            }
                            else {
                                textItemPrice.setText("Rp. 0");
                            }

                            // Example: type 4, price "12000" and product_price "30000" give an
                            // item line of "Rp. 30.000" and a total of 42000, shown as "Rp.
                            // 42.000".
                            int grandTotal = Integer.parseInt(price) + Integer.parseInt(priceProduct);
                            formattedPrice = String.format(Locale.US, "%,d", grandTotal).replace(',','.');
                            textTotal.setText(String.format("Rp. %s", formattedPrice));

                            break;
                        case 9:
                            // clear the stored user and go back to sign in
                            session.openDatabase();
                            // The session is cleared before SignIn starts, and finishing removes
                            // this screen from the stack.
                            session.clearSession();
                            session.close();
                            Intent i = new Intent(Invoice.this, SignIn.class);
                            startActivity(i);
                            finish();
                            break;
                    }
                }
            }
            catch (Exception e) {
                // The same message covers an empty reply, invalid JSON and any bad field value.
                Toast.makeText(Invoice.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }
}
