package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The reader's text label. In NUM mode it shows figures in even widths, so a changing number does
 * not jump about.
 */
public class QzLabelView extends TextView {

    public enum ContentMode {
        DEFAULT, NUM
    }

    public ContentMode contentMode = ContentMode.DEFAULT;

    public QzLabelView(Context context) {
        this(context, null);
    }

    public QzLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentMode(ContentMode mode) {
        contentMode = mode;
        setTypeface(mode == ContentMode.NUM ? Typeface.MONOSPACE : Typeface.DEFAULT);
    }
}
