/*
 * A six-digit code entry: a row of six boxes with a hidden number field laid over it. The field
 * takes the keystrokes and focus. Every change to its text is copied one character per box, and
 * once the text reaches six characters the whole string goes to the listener.
 */
package com.am1105.ryzs.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Entry for a six-digit SMS code: one box per digit over a hidden edit field that takes the
 * typing. When the sixth digit is in, the listener gets the whole code.
 */
public class VerifyCodeView extends FrameLayout {

    /**
     * Sets both the number of boxes and the input length cap, so the two always match.
     */
    private static final int LENGTH = 6;

    /**
     * boxes[i] shows character i of the hidden field's text.
     */
    private final TextView[] boxes = new TextView[LENGTH];
    private InputCompleteListener inputCompleteListener;

    public VerifyCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // requestFocus() hands the focus to the edit field, so typing goes there.
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        // Converts dp to pixels; on a density of 3.0 the 48 dp box height becomes 144 px.
        float density = getResources().getDisplayMetrics().density;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < LENGTH; i++) {
            boxes[i] = new TextView(context);
            boxes[i].setGravity(Gravity.CENTER);
            boxes[i].setTextSize(22);
            boxes[i].setTextColor(Color.parseColor("#1F3051"));
            boxes[i].setBackgroundColor(Color.parseColor("#F2F3F7"));
            // Width 0 with weight 1 splits the row into six equal boxes whatever the view's width.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, (int) (48 * density), 1);
            lp.setMargins((int) (4 * density), 0, (int) (4 * density), 0);
            row.addView(boxes[i], lp);
        }
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Added after the row and matching the parent, so it lies on top and catches the taps.
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter trims any insert that would go past six, so pasting "12345678" into an empty
        // field leaves "123456".
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        input.setCursorVisible(false);
        input.setBackgroundColor(Color.TRANSPARENT);
        // Transparent text and background hide the field, so only the boxes show the digits.
        input.setTextColor(Color.TRANSPARENT);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (int i = 0; i < LENGTH; i++) {
                    // Boxes beyond the text's length are cleared, so deleting a digit empties its
                    // box.
                    boxes[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
                }
                // Fires each time the length reaches six; deleting one digit and typing it again
                // calls the listener a second time.
                if (s.length() == LENGTH && inputCompleteListener != null) {
                    inputCompleteListener.inputComplete(s.toString());
                }
            }
        });
        addView(input, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setInputCompleteListener(InputCompleteListener listener) {
        inputCompleteListener = listener;
    }

    public interface InputCompleteListener {

        /**
         * With no abstract method this interface cannot be a lambda target; a class must override
         * inputComplete, or the call does nothing.
         */
        default void inputComplete(String code) {
        }
    }
}
