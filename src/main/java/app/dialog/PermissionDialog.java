/*
 * Builds a styled confirm dialog from a title, a message, optional button labels and a switch for
 * the cancel button. Every constructor passes on to the last one. onCreate fills the layout from
 * the stored fields. A click on either button closes the dialog and reports requestCode and
 * whether confirm was pressed.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.R;

/**
 * 提示对话框：标题、内容、确定和取消按钮，点击后把 requestCode 和是否确定交给 listener
 */
public class PermissionDialog extends Dialog implements View.OnClickListener {

    public interface DialogListener {
        void onDialogResult(int requestCode, boolean isPositive);
    }

    public final String title;
    public final String message;
    public final String positiveText;
    public final String negativeText;
    public final boolean showNegative;
    public final int requestCode;
    public final DialogListener listener;

    public PermissionDialog(Context context, String title, String message, boolean showNegative,
                            int requestCode, DialogListener listener) {
        // Both labels are null, so the layout's own button texts stay.
        this(context, title, message, showNegative, null, null, requestCode, listener);
    }

    public PermissionDialog(Context context, String title, String message, String positiveText,
                            String negativeText, int requestCode, DialogListener listener) {
        // This form always shows the cancel button.
        this(context, title, message, true, positiveText, negativeText, requestCode, listener);
    }

    public PermissionDialog(Context context, String title, String message, boolean showNegative,
                            String positiveText, int requestCode, DialogListener listener) {
        // Only the confirm label is replaced; the cancel button keeps the layout's text.
        this(context, title, message, showNegative, positiveText, null, requestCode, listener);
    }

    public PermissionDialog(Context context, String title, String message, boolean showNegative,
                            String positiveText, String negativeText, int requestCode, DialogListener listener) {
        super(context, R.style.PermissionDialogStyle);
        this.title = title;
        this.message = message;
        this.showNegative = showNegative;
        this.positiveText = positiveText;
        this.negativeText = negativeText;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_permission);
        TextView titleView = findViewById(R.id.title);
        titleView.setText(title);
        // A null or empty title takes the title view out of the layout.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        ((TextView) findViewById(R.id.content)).setText(message);
        TextView positive = findViewById(R.id.confirm_button);
        TextView negative = findViewById(R.id.cancel_button);
        // A null or empty label leaves the text set in the layout; the same holds for the cancel
        // label below.
        if (!TextUtils.isEmpty(positiveText)) {
            positive.setText(positiveText);
        }
        if (!TextUtils.isEmpty(negativeText)) {
            negative.setText(negativeText);
        }
        // The hidden cancel button still gets the click listener below, but it cannot be pressed
        // while it is GONE.
        negative.setVisibility(showNegative ? View.VISIBLE : View.GONE);
        positive.setOnClickListener(this);
        negative.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs. With a null listener the click only
        // closes it.
        dismiss();
        if (listener != null) {
            // Any view other than the confirm button counts as a negative answer; here that can
            // only be the cancel button.
            listener.onDialogResult(requestCode, v.getId() == R.id.confirm_button);
        }
    }
}
