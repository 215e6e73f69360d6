package com.syteria.core.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * A row or column of items, one of them selected. The items background is painted by a
 * SelectionDrawable, with the selected item's part in the selected state; a SelectionAnimation
 * moves that part from one item to another.
 */
public class LinearSelectableView extends LinearLayout {

    /** Runs from 0 to 1 while the selection moves from fromView to toView. */
    public static class SelectionAnimation extends AlphaAnimation {
        public final View fromView;
        public final View toView;

        public SelectionAnimation(View fromView, View toView) {
            super(0f, 1f);
            this.fromView = fromView;
            this.toView = toView;
        }
    }

    public Drawable itemsBackground;
    public View selectedView;
    public SelectionAnimation selectionAnimation;

    public LinearSelectableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The child's bounds in the view's coordinates; empty for no child. */
    public static void getChildBounds(LinearSelectableView view, Rect out, View child) {
        if (child == null) out.setEmpty();
        else out.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
    }

    public static int[] getSelectedState() {
        return new int[]{android.R.attr.state_selected};
    }

    // ---- needed by h-reading
    /**
     * Hears that the selected child changed. (needed by CustomFontsPanel through TabView)
     */
    public interface OnSelectionChangeListener {
        default void onSelectionChanged(View fromView, View toView) {
        }
    }

}
