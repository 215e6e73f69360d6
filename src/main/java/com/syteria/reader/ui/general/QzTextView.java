package com.syteria.reader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.kernel.QzUtils;

/**
 * A label for book text: it can show simplified Chinese text as traditional, keep its drawing in a
 * bitmap while it does not change, and draw only the part on screen. (needed by NavigationView and
 * TipPopup)
 */
public class QzTextView extends QzLabelView {

    public boolean chsToCht = false;
    public boolean partialDraw = false;

    public QzTextView(Context context) {
        super(context);
    }

    public QzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the text in traditional characters from the next setText on. */
    public void setChsToChtChars(boolean convert) {
        chsToCht = convert;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(chsToCht && text != null ? QzUtils.chs2chtText(text.toString()) : text, type);
    }

    /** Keeps the drawn text in an off-screen layer while it does not change. */
    public void setUseBitmapCache(boolean use) {
        setLayerType(use ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
    }

    /**
     * Long text draws only its lines inside the visible part (the text layout draws the lines
     * within the canvas clip), redrawn now.
     */
    public void setUsePartialDraw(boolean partial) {
        partialDraw = partial;
        invalidate();
    }
}
