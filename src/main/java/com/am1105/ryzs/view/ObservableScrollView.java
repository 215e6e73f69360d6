package com.am1105.ryzs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A scroll view; its listener type for the start and stop of scrolling is what
 * ObservableYScrollView reports through.
 */
public class ObservableScrollView extends ScrollView {

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnScrollStatusListener {

        void onScrollStarted();

        void onScrollStopped();
    }
}
