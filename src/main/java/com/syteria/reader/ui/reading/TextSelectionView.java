package com.syteria.reader.ui.reading;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.reading.SelectionCallback;

import com.mibenex.readercore.R;

/**
 * Laid over the page while text is selected: it holds the loupe and shows the selection's menu
 * above the selected lines. The menu saves the selection as a note.
 */
public class TextSelectionView extends FrameLayout {

    public final MagnifierView magnifierView;
    public final PopupWindow selectionMenu;
    public final SelectionCallback callback;
    /**
     * Set while the selection matches a saved note.
     */
    public boolean anchored = false;

    public TextSelectionView(Activity activity, final SelectionCallback callback) {
        super(activity);
        this.callback = callback;
        magnifierView = new MagnifierView(activity);
        magnifierView.setVisibility(View.INVISIBLE);
        addView(magnifierView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        TextView note = (TextView) View.inflate(activity, R.layout.reading__selection_bar_button_view_noborder, null);
        note.setText(R.string.reading__selection_bar_view__comment);
        note.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectionMenu.dismiss();
                callback.onSelectionAction();
            }
        });
        selectionMenu = new PopupWindow(note, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        selectionMenu.setBackgroundDrawable(new ColorDrawable(0xE0333333));
    }

    /**
     * Shows the menu centred above the selected lines (in this view's coordinates), or below them
     * when there is no room above.
     */
    public void showMenu(Rect... lines) {
        Rect bounds = new Rect();
        for (Rect line : lines) {
            bounds.union(line);
        }
        magnifierView.setVisibility(View.INVISIBLE);
        if (getWindowToken() == null) {
            return;
        }
        View content = selectionMenu.getContentView();
        content.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int[] at = new int[2];
        getLocationOnScreen(at);
        int x = at[0] + bounds.centerX() - content.getMeasuredWidth() / 2;
        int y = at[1] + bounds.top - content.getMeasuredHeight();
        if (y < at[1]) {
            y = at[1] + bounds.bottom;
        }
        if (selectionMenu.isShowing()) {
            selectionMenu.update(x, y, -1, -1);
        } else {
            selectionMenu.showAtLocation(this, Gravity.NO_GRAVITY, x, y);
        }
    }
}
