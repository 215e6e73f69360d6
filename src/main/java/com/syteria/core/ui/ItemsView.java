package com.syteria.core.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A view of items by position. Pressing an item shows it pressed after a delay (PressItemTask) and
 * releases it later (ReleaseItemTask); only the latest pending task of each kind runs.
 */
public class ItemsView extends FrameLayout {

    /** The views of one item; itemFrame shows the pressed state. */
    public static class ItemHolder {
        public View itemFrame;
    }

    public final SparseArray<ItemHolder> itemHolders = new SparseArray<>();
    public PressItemTask pendingPressTask = null;
    public ReleaseItemTask pendingReleaseTask = null;
    public int pressedPosition = -1;

    public ItemsView(Context context) {
        super(context);
    }

    /** The holder of the item at position, or null when that item has no views now. */
    public ItemHolder getItemHolder(int position) {
        return itemHolders.get(position);
    }
}
