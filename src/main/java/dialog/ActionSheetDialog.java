/*
 * Shows a list that slides up from the bottom: one row per item, then a cancel row. Tapping an
 * item passes its position and the requestCode given to the constructor to the listener. onCreate
 * builds the rows, then sets the window to the bottom of the screen at full width.
 */
package dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.am1105.ryzs.R;

/**
 * 从底部弹出的选项列表，选中后把位置和 requestCode 交给 listener
 */
public class ActionSheetDialog extends Dialog {

    public interface OnActionSheetSelected {
        void onActionSheetSelected(int position, int requestCode);
    }

    public final String[] items;
    public final int requestCode;
    public final OnActionSheetSelected listener;

    public ActionSheetDialog(Context context, String[] items, int requestCode, OnActionSheetSelected listener) {
        super(context, R.style.PermissionDialogStyle);
        this.items = items;
        this.requestCode = requestCode;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(0xFFFFFFFF);
        // The loop runs one step past the last item. With 3 items, i goes from 0 to 3, and i == 3
        // is the cancel row, which takes its label from R.string.cancel and the grey colour.
        for (int i = 0; i <= items.length; i++) {
            final int position = i;
            TextView item = new TextView(getContext());
            item.setText(i < items.length ? items[i] : getContext().getString(R.string.cancel));
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setTextColor(i < items.length ? 0xFF1F3051 : 0xFF6A728D);
            // 50 dp turned into pixels: at a density of 3 this is 150 px.
            item.setMinHeight((int) (50 * getContext().getResources().getDisplayMetrics().density));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every row closes the sheet, but only item rows reach the listener. A tap on
                    // cancel reports nothing, and a null listener is skipped.
                    dismiss();
                    if (position < items.length && listener != null) {
                        listener.onActionSheetSelected(position, requestCode);
                    }
                }
            });
            list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        setContentView(list);
        // Bottom gravity with a MATCH_PARENT width makes the sheet span the bottom edge of the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
