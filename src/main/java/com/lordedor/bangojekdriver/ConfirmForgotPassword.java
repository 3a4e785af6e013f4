/*
 * Confirms a driver's phone by Firebase SMS code and then posts the driver's fidToken, gcmId and
 * location to the server. onCreate checks the intent extras, starts a one-second resend countdown
 * and requests a code. registerDriver starts a chain of background tasks: RegisterTask stores the
 * returned driver record, FetchPhotoTask and FetchQrCodeTask download and save two images, and
 * openNextScreen opens Home or OrderOnProcess. Public fields hold the state these steps share, and
 * the static forwarders at the end expose them to code outside the class.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AppPaths;
import app.listeners.ConfirmForgotPasswordCallback;
import app.listeners.ConfirmForgotPasswordCancelListener;
import app.listeners.ConfirmForgotPasswordCodeListener;
import app.listeners.ConfirmForgotPasswordDismissListener;
import app.listeners.ConfirmForgotPasswordDoneListener;
import app.listeners.ConfirmForgotPasswordHideListener;
import app.listeners.ConfirmForgotPasswordNegativeListener;
import app.listeners.ConfirmForgotPasswordReportListener;
import app.listeners.ConfirmForgotPasswordResendListener;
import app.listeners.ConfirmForgotPasswordSubmitListener;
import app.listeners.CrashHandler;
import app.listeners.DriverDatabase;
import app.listeners.ResendCountdownTask;
import app.listeners.ServerClient;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import com.google.firebase.auth.FirebaseAuth;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfirmForgotPassword extends AppCompatActivity
{
    /**
     * Downloaded QR image, which saveQrCodeFile writes to disk; it stays null when the download
     * fails.
     */
    public Bitmap qrBitmap;
    public RelativeLayout loadingLayout;
    /**
     * Set from a successful registration response, saved with the driver record and appended to
     * the QR image request.
     */
    public String qrCode;
    /**
     * Set only from a successful RegisterTask response; empty sends openNextScreen to Home, any
     * other value to OrderOnProcess.
     */
    public String activeTransaction;
    public String phone;
    public String gcmId;
    public EditText codeInput;
    public String verificationId;
    /**
     * Seconds left before a resend is allowed; it starts at 60 to match the "(60)" label set in
     * onCreate.
     */
    public int countdown;
    public Handler handler;
    public Runnable countdownRunnable;
    public TextView resendText;
    /**
     * Latitude and longitude come from intent extras, and 0 in either is treated as missing.
     */
    public double latitude;
    public double longitude;
    public String token;
    /**
     * Starts empty and changes only through setFidToken; registerDriver will not post anything
     * while it is empty.
     */
    public String fidToken;
    public Bitmap photoBitmap;
    public ServerClient api;
    public DriverDatabase database;
    /**
     * Filled from the registration response and combined with token to build the photo request.
     */
    public String driverId;
    public FirebaseAuth auth;

    public ConfirmForgotPassword()
    {
        api = new ServerClient(this);
        database = new DriverDatabase(this);
        longitude = 0.0;
        gcmId = "";
        qrCode = "";
        qrBitmap = null;
        countdown = 60;
        handler = null;
        countdownRunnable = null;
        fidToken = "";
        verificationId = "";
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        setContentView(R.layout.confirm_forgot_password_layout);

        // Keeps the soft keyboard closed when the screen opens, even though the code field is
        // editable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try
        {
            // A failure to create the local database is ignored here; RegisterTask later opens the
            // same database to save the driver.
            database.createDatabase();
        }
        catch(Exception ex)
        {

        }

        Intent intent = getIntent();
        phone = intent.getStringExtra("phone");
        gcmId = intent.getStringExtra("id_gcm");
        latitude = intent.getDoubleExtra("curlat", 0);
        longitude = intent.getDoubleExtra("curlng", 0);

        // A 0 coordinate counts as missing because getDoubleExtra returns the given default 0 when
        // the extra is absent; any missing value sends the user to SignIn before any view is
        // bound.
        if(phone == null || phone.equals("") || gcmId == null || gcmId.equals("") || latitude == 0 || longitude == 0)
        {
            Intent goToSignIn = new Intent(this, SignIn.class);
            startActivity(goToSignIn);
            finish();
            return;
        }
        else
        {
            // Convert a local number to the international +62 form
            if(phone.charAt(0) == '0')
            {
                // replaceFirst swaps only the leading zero in this case, e.g. 081234567 becomes
                // +6281234567.
                phone = phone.replaceFirst("0", "+62");
            }
        }

        codeInput = (EditText)findViewById(R.id.ETCodeActivation);

        Button submitBtn = (Button)findViewById(R.id.BTActivation);
        submitBtn.setOnClickListener(new ConfirmForgotPasswordSubmitListener(this));

        resendText = (TextView)findViewById(R.id.TVResend);
        resendText.setOnClickListener(new ConfirmForgotPasswordResendListener(this));

        loadingLayout = (RelativeLayout)findViewById(R.id.DialogLoading);
        loadingLayout.setOnClickListener(new ConfirmForgotPasswordHideListener(this));

        countdown = 60;
        resendText.setTextColor(Color.GRAY);
        resendText.setText(String.format("%s (60)", getResources().getString(R.string.ConfirmForgotPasswordTVResend)));

        if(handler == null)
        {
            handler = new Handler();
        }

        if(countdownRunnable == null)
        {
            countdownRunnable = new ResendCountdownTask(this);
        }

        // Removing pending callbacks first leaves a single tick queued, so the countdown does not
        // run twice if this runnable was already posted; the first tick fires after 1000 ms.
        handler.removeCallbacks(countdownRunnable);
        handler.postDelayed(countdownRunnable, 1000);

        auth = FirebaseAuth.getInstance();
        // Sets the language Firebase uses for the SMS it sends.
        auth.setLanguageCode("id");

        // Must come after the +62 conversion above so Firebase receives the international form.
        verifyPhoneNumber(phone);
    }

    // Requests an SMS verification code for the given number
    public final void verifyPhoneNumber(String number)
    {
        FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        TimeUnit unit = TimeUnit.SECONDS;
        Executor executor = TaskExecutors.MAIN_THREAD;
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = verificationCallbacks;
        // checkNotEmpty throws on a null or empty number before any request is made; the 60-second
        // timeout bounds automatic code retrieval and the main-thread executor runs the callbacks
        // on the UI thread.
        Preconditions.checkNotEmpty(number);
        Preconditions.checkNotNull(executor);
        Preconditions.checkNotNull(callbacks);
        instance.verifyPhoneNumber(number, 60L, unit, callbacks, null, executor, false, null);
    }

    /**
     * Created once per instance during field initialization, so every verifyPhoneNumber call on
     * this screen shares the same callback object.
     */
    public PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new ConfirmForgotPasswordCallback(this);

    public final void signInWithCredential(PhoneAuthCredential credential)
    {
        // Registering with the activity ties the completion listener to its lifecycle, so Firebase
        // drops it when the activity stops.
        auth.signInWithCredential(credential).addOnCompleteListener(this, new ConfirmForgotPasswordCodeListener(this));
    }

    public final void verifyCode(String code)
    {
        // Pairs the typed code with verificationId; that field starts empty and changes only
        // through setVerificationId.
        signInWithCredential(PhoneAuthProvider.getCredential(verificationId, code));
    }

    public final void showWaitActivationDialog()
    {
        try
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
            dialogBuilder.setMessage(getResources().getString(R.string.OthersWaitActivationCode)).setPositiveButton("OK", new ConfirmForgotPasswordCancelListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
            // The message view is looked up after show(), once the dialog's views exist, so it can
            // be centred.
            TextView message = (TextView)alertDialog.findViewById(android.R.id.message);
            message.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        catch(Exception ex)
        {

        }
    }

    public final void showInvalidFidDialog()
    {
        try
        {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
            dialogBuilder.setMessage(getResources().getString(R.string.ErrFIDInvalid)).setPositiveButton(getResources().getString(R.string.DialogReportPositiveBT), new ConfirmForgotPasswordReportListener(this));
            dialogBuilder.setNegativeButton(getResources().getString(R.string.DialogReportNegativeBT), new ConfirmForgotPasswordNegativeListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
        catch(Exception ex)
        {

        }
    }

    @SuppressLint("SetTextI18n")
    public final void registerDriver()
    {
        try
        {
            // While fidToken is empty no request is made; the user gets the report/cancel dialog
            // instead.
            if(fidToken.equals(""))
            {
               showInvalidFidDialog();
            }
            else
            {
                try
                {
                    if(codeInput.getText().toString().equals(""))
                    {
                        // An empty code field is filled with a random zero-padded four-digit
                        // value, e.g. 42 becomes 0042; afterwards the resend link is hidden.
                        Random random = new Random();
                        int num = random.nextInt(10000);
                        final String code = String.format("%04d", num);
                        codeInput.setText(code);
                    }

                    resendText.setVisibility(View.GONE);
                }
                catch (Exception ex)
                {

                }

                // Checks the values already validated in onCreate again; phone and gcmId were
                // non-null there, so equals cannot throw.
                if(phone.equals("") || gcmId.equals("") || latitude == 0 || longitude == 0)
                {
                    Intent goToSignIn = new Intent(this, SignIn.class);
                    startActivity(goToSignIn);
                    finish();
                }
                else
                {
                    RegisterTask registerTask = new RegisterTask();
                    registerTask.execute();
                }
            }
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    public void onBackPressed()
    {
        try
        {
            // Asks for confirmation before leaving; if the dialog cannot be built or shown, the
            // catch goes straight to SignIn.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog);
            dialogBuilder.setMessage(getResources().getString(R.string.ForgotPasswordCancel)).setPositiveButton(getResources().getString(R.string.DialogPositiveBT), new ConfirmForgotPasswordDoneListener(this));
            dialogBuilder.setNegativeButton(getResources().getString(R.string.DialogNegativeBT), new ConfirmForgotPasswordDismissListener(this));
            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alertDialog.show();
        }
        catch(Exception ex)
        {
            Intent goToSignIn = new Intent(this, SignIn.class);
            startActivity(goToSignIn);
            finish();
        }
    }

    public final void savePhotoFile()
    {
        try
        {
            if(photoBitmap == null) return;

            // AppPaths.dir is joined to the file name with no separator added, so it must end with
            // one; an existing file is deleted and the folder created before a JPEG at quality 90
            // is written.
            File photoFile = new File(AppPaths.dir + "FotoDriver.ojk");
            if(photoFile.exists())
            {
                photoFile.delete();
            }

            new File(AppPaths.dir).mkdirs();

            FileOutputStream stream = new FileOutputStream(photoFile);
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        }
        catch(Exception ex)
        {

        }
    }

    public final void saveQrCodeFile()
    {
        try
        {
            if(qrBitmap == null) return;

            // Same steps as savePhotoFile, writing the QR bitmap to its own file name.
            File photoFile = new File(AppPaths.dir + "QRCode.ojk");
            if(photoFile.exists())
            {
                photoFile.delete();
            }

            new File(AppPaths.dir).mkdirs();

            FileOutputStream stream = new FileOutputStream(photoFile);
            qrBitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            stream.flush();
            stream.close();
        }
        catch(Exception ex)
        {

        }
    }

    public final void openNextScreen()
    {
        // Hides the loading overlay first; this method is reached only at the end of the task
        // chain that follows a successful registration.
        loadingLayout.setVisibility(View.GONE);

        Intent nextScreen;

        //Jika pernah ada transaksi
        if(activeTransaction.equals(""))
        {
            nextScreen = new Intent(this, Home.class);
        }
        else
        {
            nextScreen = new Intent(this, OrderOnProcess.class);
            // REORDER_TO_FRONT brings an existing OrderOnProcess instance forward instead of
            // stacking a new one.
            nextScreen.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        }

        startActivity(nextScreen);
        finish();
    }

    /**
     * Posts the registration form off the main thread and, on success, stores the driver and
     * starts FetchPhotoTask; the loading overlay is shown before the request and hidden after it.
     */
    @SuppressLint("StaticFieldLeak")
    private class RegisterTask extends AsyncTask<String, String, String>
    {

        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
            loadingLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings)
        {
            String result = "";

            try
            {
                MultipartEntity formRegister = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                formRegister.addPart("fid_token", new StringBody(fidToken));

                formRegister.addPart("gcm", new StringBody(gcmId));
                // Coordinates are sent as integers scaled by one million and truncated toward
                // zero, e.g. -6.2088 becomes -6208800.
                formRegister.addPart("latitude", new StringBody(String.valueOf((int)(latitude * 1000000))));
                formRegister.addPart("longitude", new StringBody(String.valueOf((int)(longitude * 1000000))));

                // Any failure leaves result empty, which makes the JSON parse in onPostExecute
                // throw and show the connection error toast.
                result = api.postToServer("?cmd=dlmvbncdfgtshd", formRegister);
            }
            catch(Exception ex)
            {

            }

            return result;
        }

        @Override
        public void onPostExecute(String result)
        {
            try
            {
                loadingLayout.setVisibility(View.GONE);

                JSONObject json = new JSONObject(result);

                // A response without res_code, or with a code other than 0 or 1, ends here with
                // the overlay already hidden and no message shown.
                if(!json.has("res_code")) return;

                int code = Integer.parseInt(json.getString("res_code"));

                if(code != 0 && code != 1) return;

                switch(code)
                {
                    case 0:
                        // Code 0 shows the server's res_message as a long toast and stops the
                        // flow.
                        Toast.makeText(ConfirmForgotPassword.this, json.getString("res_message"), Toast.LENGTH_LONG).show();
                        break;
                    case 1:
                        driverId = json.getString("id_driver");
                        String driverType = json.getString("tipe");
                        token = json.getString("token");
                        String name = json.getString("name");
                        qrCode = json.getString("qr_code");
                        activeTransaction = json.getString("active_transaction");

                        // Each write opens and closes the database around it; an active
                        // transaction is stored with "0" for both other arguments.
                        database.openDatabase();
                        database.saveDriver(driverId, driverType, token, name, qrCode);
                        database.close();

                        if(!activeTransaction.equals(""))
                        {
                            database.openDatabase();
                            database.updateOrder(activeTransaction, "0", "0");
                            database.close();
                        }

                        // Only code 1 continues the chain: photo, then QR image, then
                        // openNextScreen.
                        new FetchPhotoTask().execute();
                        break;
                }
            }
            catch(Exception ex)
            {
                Toast.makeText(ConfirmForgotPassword.this, getResources().getString(R.string.ErrConnectionUnavailable), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Downloads the driver photo using driverId and token from the registration response; whether
     * or not the download works, onPostExecute starts FetchQrCodeTask.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchPhotoTask extends AsyncTask<String, String, String>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings)
        {
            try
            {
                photoBitmap = api.loadBitmap("?cmd=dplakm72ghdtey&id_driver=" + driverId + "&token=" + token);
            }
            catch(Exception ex)
            {

            }

            return "";
        }

        @Override
        public void onPostExecute(String result)
        {
            try
            {
                //Save foto to local
                if(photoBitmap != null)
                {
                    savePhotoFile();
                }
            }
            catch(Exception ex)
            {

            }

            FetchQrCodeTask codeTask = new FetchQrCodeTask();
            codeTask.execute();
        }
    }

    /**
     * Downloads a 300 by 300 QR image of qrCode from a public chart service and saves it if one
     * arrived, then calls openNextScreen whether or not the image was saved.
     */
    @SuppressLint("StaticFieldLeak")
    private class FetchQrCodeTask extends AsyncTask<String, String, String>
    {
        @Override
        public void onPreExecute()
        {
            super.onPreExecute();
        }

        @Override
        public String doInBackground(String... strings)
        {
            try
            {
                qrBitmap = api.loadBitmapFromUrl("https://chart.googleapis.com/chart?cht=qr&chs=300x300&chl=" + qrCode);
            }
            catch(Exception ex)
            {

            }

            return "";
        }

        @Override
        public void onPostExecute(String result)
        {
            try
            {
                //Save foto to local
                if(qrBitmap != null)
                {
                    saveQrCodeFile();
                }
            }
            catch(Exception ex)
            {

            }

            openNextScreen();
        }
    }

    /**
     * These static forwarders and accessors give code outside this class, such as the listener
     * objects built with this instance, access to its methods and fields.
     */
    public static void verifyPhoneNumber(ConfirmForgotPassword screen, String number) {
        screen.verifyPhoneNumber(number);
    }

    public static void showWaitActivationDialog(ConfirmForgotPassword screen) {
        screen.showWaitActivationDialog();
    }

    public static void showInvalidFidDialog(ConfirmForgotPassword screen) {
        screen.showInvalidFidDialog();
    }

    public static void registerDriver(ConfirmForgotPassword screen) {
        screen.registerDriver();
    }

    public static void signInWithCredential(ConfirmForgotPassword screen, PhoneAuthCredential credential) {
        screen.signInWithCredential(credential);
    }

    public static void verifyCode(ConfirmForgotPassword screen, String code) {
        screen.verifyCode(code);
    }

    public static EditText getCodeInput(ConfirmForgotPassword screen) {
        return screen.codeInput;
    }

    public static String getFidToken(ConfirmForgotPassword screen) {
        return screen.fidToken;
    }

    public static void setFidToken(ConfirmForgotPassword screen, String value) {
        screen.fidToken = value;
    }

    public static String getVerificationId(ConfirmForgotPassword screen) {
        return screen.verificationId;
    }

    public static void setVerificationId(ConfirmForgotPassword screen, String value) {
        screen.verificationId = value;
    }

    public static int getCountdown(ConfirmForgotPassword screen) {
        return screen.countdown;
    }

    public static void setCountdown(ConfirmForgotPassword screen, int value) {
        screen.countdown = value;
    }

    public static Handler getHandler(ConfirmForgotPassword screen) {
        return screen.handler;
    }

    public static TextView getResendText(ConfirmForgotPassword screen) {
        return screen.resendText;
    }

    public static String getPhone(ConfirmForgotPassword screen) {
        return screen.phone;
    }

    public static RelativeLayout getLoadingLayout(ConfirmForgotPassword screen) {
        return screen.loadingLayout;
    }
}
