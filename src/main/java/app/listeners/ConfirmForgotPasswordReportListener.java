/*
 * Dialog button handler that opens an email chooser for reporting a problem from the
 * forgot-password confirmation screen. The email has a fixed recipient, a subject and title from
 * resources, and a body made of a resource note followed by a fixed literal.
 */
package app.listeners;

import android.content.DialogInterface;
import android.content.Intent;

import com.lordedor.bangojekdriver.ConfirmForgotPassword;
import com.lordedor.bangojekdriver.R;

public class ConfirmForgotPasswordReportListener implements DialogInterface.OnClickListener {

    public final ConfirmForgotPassword screen;

    public ConfirmForgotPasswordReportListener(ConfirmForgotPassword screen) {
        this.screen = screen;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ "info@company.example" });
        intent.putExtra(Intent.EXTRA_SUBJECT, screen.getResources().getString(R.string.DialogReportSubject));
        // The leading newlines leave blank lines at the top of the body. The literal follows the
        // note directly, with no separator between them.
        intent.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n " + screen.getResources().getString(R.string.DialogReportNote) + "FID Token Tidak Tersedia!");
        intent.setType("message/rfc822");
        screen.startActivity(Intent.createChooser(intent, screen.getResources().getString(R.string.DialogReportTitle)));
    }
}
