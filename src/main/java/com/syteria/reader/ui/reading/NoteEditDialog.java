/*
 * Builds an alert dialog around a multi-line text field filled with the current note, but does not
 * show it; the caller shows it through the dialog field. Save reads the field at the moment of the
 * click and passes the text on with the autoShare flag unchanged. The Cancel button and a cancel
 * by back or outside touch both end in listener.cancel.
 */
package com.syteria.reader.ui.reading;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.mibenex.readercore.R;

/**
 * Edits the text of a note. The title names where the note is; save hands back the new text.
 */
public class NoteEditDialog {

    public interface Listener {
        void save(String note, boolean autoShare);

        void cancel();
    }

    public final AlertDialog dialog;
    public final EditText input;

    public NoteEditDialog(Activity activity, String title, String note, final boolean autoShare, final Listener listener) {
        input = new EditText(activity);
        input.setMinLines(3);
        input.setText(note);
        // Puts the cursor after the existing text, ready to add to it.
        input.setSelection(input.getText().length());
        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(input)
                .setPositiveButton(R.string.reading__note_edit_view__save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.save(input.getText().toString(), autoShare);
                    }
                })
                .setNegativeButton(R.string.reading__note_edit_view__cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.cancel();
                    }
                })
                .create();
    }
}
