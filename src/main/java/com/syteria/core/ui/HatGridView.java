package com.syteria.core.ui;

import android.content.Context;

/**
 * 带帽网格视图: a scrolling grid with a "hat" above it that is pulled down to refresh. refreshState
 * tracks the pull; once a refresh is due (REFRESH_PENDING) it starts when scrolling has stopped.
 */
public class HatGridView extends LinearScrollView {

    public static final int REFRESH_NONE = 0;
    public static final int REFRESH_READY = 2;
    public static final int REFRESH_RUNNING = 3;
    public static final int REFRESH_PENDING = 4;

    public int refreshState = REFRESH_NONE;
    /** What a refresh does, for example reload the grid's items. */
    public Runnable refreshAction = null;

    public HatGridView(Context context) {
        super(context);
    }

    public void startRefresh() {
        refreshState = REFRESH_RUNNING;
        if (refreshAction != null) refreshAction.run();
    }

    // ---- needed by h-reading
    // Needed by the reader (h-reading): NavigationView and TocRootAdapter fill the grid from an
    // adapter; SearchTextView through QzWebListView. Rows are built from the adapter each time it
    // reports a change; a tap or long press on a row goes to the listeners.

    /**
     * The rows of a grid.
     */
    public abstract static class GridAdapter extends app.display.ObservableDataAdapter {
    }

    public interface ItemClickListener {
        void onItemClick(HatGridView grid, android.view.View itemView, int position);
    }

    public interface OnItemClickListener extends ItemClickListener {
    }

    public interface ItemLongPressListener {
        void onItemLongPress(HatGridView grid, android.view.View itemView, int position);
    }

    /** Above the rows; holds the brim view (a tab bar). */
    public final android.widget.FrameLayout headerView = attachPart(new android.widget.FrameLayout(getContext()));

    /** The rows. */
    public final android.widget.LinearLayout contentView = attachPart(new android.widget.LinearLayout(getContext()));

    /** Padding of the whole grid, applied when it is measured. */
    public final android.graphics.Rect paddingRect = new android.graphics.Rect();

    public GridAdapter adapter = null;
    public ItemClickListener itemClickListener = null;
    public ItemLongPressListener itemLongPressListener = null;

    public final app.display.DataObserver rowsObserver = new app.display.DataObserver() {
        @Override
        public void onItemCountChanged(int newCount) {
            rebuildRows();
        }

        @Override
        public void onRangeChanged(int start, int count) {
            rebuildRows();
        }
    };

    public <T extends android.view.View> T attachPart(T part) {
        setOrientation(VERTICAL);
        if (part instanceof android.widget.LinearLayout) {
            ((android.widget.LinearLayout) part).setOrientation(VERTICAL);
        }
        addView(part, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return part;
    }

    public void setAdapter(GridAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(rowsObserver);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerObserver(rowsObserver);
        }
        rebuildRows();
    }

    public GridAdapter getAdapter() {
        return adapter;
    }

    public int getItemCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemLongPressListener(ItemLongPressListener listener) {
        itemLongPressListener = listener;
    }

    /** Dragging the scroll thumb moves through the rows. */
    public void setSeekEnabled(boolean enabled) {
        setThumbEnabled(enabled);
    }

    /** A view shown above the rows that scrolls with them. */
    public void setBrimView(android.view.View brim) {
        headerView.removeAllViews();
        if (brim != null) {
            headerView.addView(brim);
        }
    }

    public void rebuildRows() {
        contentView.removeAllViews();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count == 0) {
                android.view.View empty = adapter.getEmptyView(null, contentView);
                if (empty != null) {
                    contentView.addView(empty);
                }
            }
            for (int i = 0; i < count; i++) {
                final int position = i;
                android.view.View row = adapter.getView(i, null, contentView);
                row.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(HatGridView.this, v, position);
                        }
                    }
                });
                row.setOnLongClickListener(new OnLongClickListener() {
                    @Override
                    public boolean onLongClick(android.view.View v) {
                        if (itemLongPressListener == null) {
                            return false;
                        }
                        itemLongPressListener.onItemLongPress(HatGridView.this, v, position);
                        return true;
                    }
                });
                contentView.addView(row);
            }
        }
        requestLayout();
        invalidate();
    }

    /** Scrolls the row at position to the top, once the rows are laid out. */
    public void scrollToPosition(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                if (position >= 0 && position < contentView.getChildCount()) {
                    scrollTo(0, contentView.getTop() + contentView.getChildAt(position).getTop());
                }
            }
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setPadding(paddingRect.left, paddingRect.top, paddingRect.right, paddingRect.bottom);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
