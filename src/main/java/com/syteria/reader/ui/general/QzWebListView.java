package com.syteria.reader.ui.general;

import android.content.Context;
import android.widget.FrameLayout;

import com.syteria.core.ui.HatGridView;

/**
 * A list shown in a HatGridView, so it can be pulled down to refresh.
 */
public class QzWebListView extends FrameLayout {

    public final HatGridView gridView;

    public QzWebListView(Context context) {
        super(context);
        gridView = new HatGridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
