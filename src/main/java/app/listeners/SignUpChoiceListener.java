package app.listeners;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Puts the chosen item's label in a sign-up field and keeps its code as the field's tag.
 */
public class SignUpChoiceListener implements DialogInterface.OnClickListener {

    public final EditText field;
    public final String[] labels;
    public final String[] codes;

    public SignUpChoiceListener(EditText field, String[] labels, String[] codes) {
        this.field = field;
        this.labels = labels;
        this.codes = codes;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // labels and codes are parallel, so which must be valid in both, e.g. item 1 shows
        // labels[1] and tags codes[1].
        field.setText(labels[which]);
        // The tag holds the code the form sends. Typed text without a chosen item leaves no code.
        field.setTag(codes[which]);
        dialog.dismiss();
    }
}
