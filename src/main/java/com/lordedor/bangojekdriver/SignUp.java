/*
 * Collects the driver registration form, checks it and posts it as a multipart request that can
 * include a photo. onCreate wires each view to a listener class, and the static methods here take
 * the activity as an argument. Type and gender are picked from list dialogs that keep the chosen
 * code as the field's tag. requestAccountFor copies every field into the string fields before it
 * starts SignUpTask, which reads them on a background thread. A reply with res_code "1" closes the
 * screen.
 */
package com.lordedor.bangojekdriver;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.CrashHandler;
import app.listeners.ServerClient;
import app.listeners.SignUpCheckClickListener;
import app.listeners.SignUpChoiceListener;
import app.listeners.SignUpGenderClickListener;
import app.listeners.SignUpGenderFocusListener;
import app.listeners.SignUpPasswordToggleListener;
import app.listeners.SignUpPhotoClickListener;
import app.listeners.SignUpTypeClickListener;
import app.listeners.SignUpTypeFocusListener;
import app.listeners.SignUpVerifyClickListener;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Driver registration: name, e-mail, phone, vehicle type and gender chosen from dialogs, password
 * and an optional photo (camera or gallery, rotated on tap), sent to the server. Back or a stored
 * account returns to sign-in.
 */
public class SignUp extends AppCompatActivity {

    /**
     * Built while the activity object is constructed, with the activity as its context; SignUpTask
     * posts through it.
     */
    public ServerClient api = new ServerClient(this);
    public EditText nameField, emailField, phoneField, passwordField, typeField, genderField;
    public ImageButton showPasswordButton, photoButton;
    public RelativeLayout loadingDialog;
    /**
     * Null until a picture is picked; SignUpTask adds a photo part only when this is set.
     */
    public Bitmap photo = null;
    /**
     * Password visibility flag, kept as an int and read or changed through getPasswordShown and
     * setPasswordShown.
     */
    public int passwordShown = 0;
    /**
     * Snapshot of the form taken on the UI thread by requestAccountFor and read by SignUpTask, so
     * edits made after the tap do not change the request.
     */
    public String name, email, phone, password, tipe, gender;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        setContentView(R.layout.sign_up_layout);

        nameField = (EditText) findViewById(R.id.ETName);
        emailField = (EditText) findViewById(R.id.ETEmail);
        phoneField = (EditText) findViewById(R.id.ETPhone);
        passwordField = (EditText) findViewById(R.id.ETPassword);
        showPasswordButton = (ImageButton) findViewById(R.id.BTShow);
        showPasswordButton.setOnClickListener(new SignUpPasswordToggleListener(this));

        // Type and gender are not typed in: each field reacts both to a click and to gaining
        // focus. The request sends the code kept in the tag, not the text shown.
        typeField = (EditText) findViewById(R.id.ETTipe);
        typeField.setOnClickListener(new SignUpTypeClickListener(this));
        typeField.setOnFocusChangeListener(new SignUpTypeFocusListener(this));
        genderField = (EditText) findViewById(R.id.ETGender);
        genderField.setOnClickListener(new SignUpGenderClickListener(this));
        genderField.setOnFocusChangeListener(new SignUpGenderFocusListener(this));

        photoButton = (ImageButton) findViewById(R.id.IBPhoto);
        photoButton.setOnClickListener(new SignUpPhotoClickListener(this));

        Button checkButton = (Button) findViewById(R.id.BTCheck);
        checkButton.setOnClickListener(new SignUpCheckClickListener(this));
        Button signUpButton = (Button) findViewById(R.id.BTSignUp);
        signUpButton.setOnClickListener(new SignUpVerifyClickListener(this));

        loadingDialog = (RelativeLayout) findViewById(R.id.DialogLoading);
    }

    public static void showDriverTypeDialogFor(SignUp activity) {
        // Codes pair with labels by index, so label 0 sends "1" and label 1 sends "2". A resource
        // array with a third entry would index past the codes array and throw.
        activity.showChoiceDialog(R.string.SignUpDialogTipe, R.array.SignUpArrayTipe, new String[]{"1", "2"}, activity.typeField);
    }

    public static void showGenderDialogFor(SignUp activity) {
        // Same pairing for gender: label 0 gets "L" and label 1 gets "P".
        activity.showChoiceDialog(R.string.SignUpDialogGender, R.array.SignUpArrayGender, new String[]{"L", "P"}, activity.genderField);
    }

    /**
     * SignUpChoiceListener writes the picked label as the field's text and its code as the tag,
     * then dismisses the dialog.
     */
    public final void showChoiceDialog(int titleId, int labelsId, String[] codes, EditText field) {
        String[] labels = getResources().getStringArray(labelsId);
        new AlertDialog.Builder(this, android.R.style.Theme_Holo_Light_Dialog)
                .setTitle(getResources().getString(titleId))
                .setItems(labels, new SignUpChoiceListener(field, labels, codes))
                .create().show();
    }

    /**
     * Sends the form when every field is filled and the e-mail has its form. The password keeps
     * only letters and digits, as sign-in sends it.
     */
    public static void requestAccountFor(SignUp activity) {
        // Name and e-mail are trimmed, and every "+62" in the phone becomes "0", so "+628123" is
        // sent as "08123".
        activity.name = activity.nameField.getText().toString().trim();
        activity.email = activity.emailField.getText().toString().trim();
        activity.phone = activity.phoneField.getText().toString().trim().replace("+62", "0");
        // The password is not trimmed, but every character outside A-Z, a-z and 0-9 is removed, so
        // "ab 12!" becomes "ab12". A password made only of symbols ends up empty and is refused
        // below.
        activity.password = activity.passwordField.getText().toString().replaceAll("[^A-Za-z0-9]", "");
        // A field that was never picked has a null tag, which becomes empty and fails the check.
        activity.tipe = activity.typeField.getTag() == null ? "" : (String) activity.typeField.getTag();
        activity.gender = activity.genderField.getTag() == null ? "" : (String) activity.genderField.getTag();

        // Empty fields are reported before the e-mail pattern is checked, and only a form that
        // passes both starts a request.
        if (activity.name.equals("") || activity.email.equals("") || activity.phone.equals("")
                || activity.password.equals("") || activity.tipe.equals("") || activity.gender.equals("")) {
            Toast.makeText(activity, activity.getResources().getString(R.string.SignUpFieldEmpty), Toast.LENGTH_LONG).show();
        } else if (!Patterns.EMAIL_ADDRESS.matcher(activity.email).matches()) {
            Toast.makeText(activity, activity.getResources().getString(R.string.SignUpEmailUnvalid), Toast.LENGTH_LONG).show();
        } else {
            activity.new SignUpTask().execute();
        }
    }

    /**
     * Opens the camera or the gallery; the result becomes the photo.
     */
    public static void choosePhoto(SignUp activity) {
        // The gallery pick is the main intent and the camera is offered beside it as an extra
        // choice; both come back with request code 1.
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, activity.getResources().getString(R.string.SignUpPhotoTitle));
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Another request code, a cancel, or a reply with no intent leaves the current photo as it
        // is.
        if (requestCode != 1 || resultCode != RESULT_OK || data == null) {
            return;
        }
        try {
            Bitmap picked;
            // A gallery pick returns a content URI, which is decoded at full size. A camera
            // capture without an output file returns only a small bitmap in the "data" extra.
            if (data.getData() != null) {
                picked = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
            } else {
                picked = (Bitmap) data.getExtras().get("data");
            }
            // A stream that does not decode gives null and keeps the previous photo; an exception
            // is dropped the same way.
            if (picked != null) {
                photo = picked;
                photoButton.setImageBitmap(photo);
            }
        } catch (Exception e) { }
    }

    /**
     * Returns a new filtered bitmap turned 90 degrees clockwise, so width and height swap and
     * 400x300 becomes 300x400; the input bitmap is left as it is.
     */
    public static Bitmap rotatePhoto(SignUp activity, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    @SuppressLint("StaticFieldLeak")
    private class SignUpTask extends AsyncTask<String, String, String> {

        @Override
        public void onPreExecute() {
            loadingDialog.setVisibility(View.VISIBLE);
        }

        @Override
        public String doInBackground(String... strings) {
            // Stays empty if building or posting the form throws, and the JSON parse in
            // onPostExecute then fails.
            String result = "";
            try {
                MultipartEntity form = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
                form.addPart("name", new StringBody(name));
                form.addPart("email", new StringBody(email));
                form.addPart("phone", new StringBody(phone));
                form.addPart("password", new StringBody(password));
                form.addPart("tipe", new StringBody(tipe));
                form.addPart("gender", new StringBody(gender));
                if (photo != null) {
                    // The photo is written as JPEG at quality 90 to one fixed cache file, which
                    // each attempt overwrites, because FileBody sends a file from disk.
                    File photoFile = new File(getCacheDir(), "photo.jpg");
                    FileOutputStream out = new FileOutputStream(photoFile);
                    photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    out.close();
                    form.addPart("photo", new FileBody(photoFile, "image/jpeg"));
                }
                result = api.postToServer("?cmd=sgnupdrv58hdkq", form);
            } catch (Exception e) { }
            return result;
        }

        @Override
        public void onPostExecute(String result) {
            // The overlay is hidden before parsing, so it goes away even when the reply is empty
            // or is not JSON.
            loadingDialog.setVisibility(View.GONE);
            try {
                JSONObject jsonData = new JSONObject(result);
                // The server's message is shown for any reply that parses; only res_code "1"
                // closes the screen, so a refusal leaves the form filled in for another try.
                Toast.makeText(SignUp.this, jsonData.getString("res_message"), Toast.LENGTH_LONG).show();
                if (jsonData.getString("res_code").equals("1")) {
                    finish();
                }
            } catch (Exception e) { }
        }
    }

    /**
     * Static accessors over the password toggle and photo state, taking the activity like the
     * other static methods.
     */
    public static int getPasswordShown(SignUp activity) {
        return activity.passwordShown;
    }

    public static void setPasswordShown(SignUp activity, int value) {
        activity.passwordShown = value;
    }

    public static EditText getPasswordField(SignUp activity) {
        return activity.passwordField;
    }

    public static ImageButton getShowPasswordButton(SignUp activity) {
        return activity.showPasswordButton;
    }

    public static Bitmap getPhoto(SignUp activity) {
        return activity.photo;
    }

    public static void setPhoto(SignUp activity, Bitmap value) {
        activity.photo = value;
    }

    public static ImageButton getPhotoButton(SignUp activity) {
        return activity.photoButton;
    }
}
