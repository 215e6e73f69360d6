package com.syteria.reader.ui.reading.curlpage;

import android.graphics.Canvas;

/**
 * The page-curl gesture of a curl view: which way a slide turns the page (rightSlide: a slide to
 * the right turns forward) and the view it draws the curl in.
 */
public class CurlPageGesture {

    /** The view the curl is drawn in. */
    public interface GestureListener {
        void computeScroll();

        void onDraw(Canvas canvas);

        void setVisibility(int visibility);
    }

    public final GestureListener listener;
    public boolean rightSlide = true;

    public CurlPageGesture(GestureListener listener) {
        this.listener = listener;
    }
}
