package com.syteria.reader.ui.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.syteria.core.ui.LinearSelectableView;

/**
 * A row of tabs: a tap on a child selects it, and the listener hears it once the selection has
 * moved. (needed by CustomFontsPanel)
 */
public class TabView extends LinearSelectableView {

    public LinearSelectableView.OnSelectionChangeListener delayedListener = null;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDelayedSelectionChangeListener(LinearSelectableView.OnSelectionChangeListener listener) {
        delayedListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectView(v, true);
            }
        });
    }

    /** Marks view selected and the other children not. */
    public void selectView(View view, boolean byUser) {
        View previous = selectedView;
        selectedView = view;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(getChildAt(i) == view);
        }
        if (byUser && previous != view && delayedListener != null) {
            delayedListener.onSelectionChanged(previous, view);
        }
    }
}
