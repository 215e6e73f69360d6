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
        this(context, null);
    }

    /** For layouts (needed by SearchTextView's layout). */
    public QzWebListView(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        gridView = new HatGridView(context);
        addView(gridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    // ---- needed by h-reading
    // Needed by the reader (h-reading): SearchTextView shows its results here, a page at a time;
    // the last row says "loading" while the next page is being fetched.

    public enum RefreshState {
        IDLE, REFRESHING
    }

    /**
     * The rows of the list plus, while a page is being loaded, a last row saying so.
     */
    public abstract static class WebListAdapter extends HatGridView.GridAdapter {
        public boolean loading = false;

        public abstract int getItemCount();

        public abstract android.view.View getItemView(int position, android.view.View convertView, android.view.ViewGroup parent);

        @Override
        public int getCount() {
            return getItemCount() + (loading ? 1 : 0);
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, android.view.ViewGroup parent) {
            if (position < getItemCount()) {
                return getItemView(position, convertView, parent);
            }
            android.widget.ProgressBar bar = new android.widget.ProgressBar(parent.getContext());
            bar.setIndeterminate(true);
            return bar;
        }

        public void notifyLoading() {
            loading = true;
            notifyDataChanged();
        }

        public void notifyLoadingDone(boolean hasMore) {
            loading = false;
            notifyDataChanged();
        }
    }

    public RefreshState refreshState = RefreshState.IDLE;
    public boolean pullRefreshEnabled = true;

    public void setAdapter(WebListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    public WebListAdapter getAdapter() {
        return (WebListAdapter) gridView.getAdapter();
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    /** Ends a refresh; with scrollToTop the list goes back to its first row. */
    public void resetState(boolean scrollToTop) {
        refreshState = RefreshState.IDLE;
        gridView.refreshState = HatGridView.REFRESH_NONE;
        if (scrollToTop) {
            gridView.scrollTo(0, 0);
        }
    }

    public void setOnItemClickListener(HatGridView.ItemClickListener listener) {
        gridView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(com.syteria.core.ui.ScrollableView.OnScrollListener listener) {
        gridView.setOnScrollListener(listener);
    }

    /** Drawn between two rows. */
    public void setRowDivider(android.graphics.drawable.Drawable divider) {
        gridView.contentView.setDividerDrawable(divider);
        gridView.contentView.setShowDividers(android.widget.LinearLayout.SHOW_DIVIDER_MIDDLE);
    }

    // ---- needed by ListRefreshTask (h-gallery)

    /** The list a ListRefreshTask reloads. */
    public static class Refresher {
        public final QzWebListView view;

        public Refresher(QzWebListView view) {
            this.view = view;
        }
    }

    /** Shows the adapter's rows again; with fromTop the list also goes back to its first row. */
    public void loadPage(boolean fromTop) {
        if (getAdapter() != null) {
            getAdapter().notifyDataChanged();
        }
        if (fromTop) {
            gridView.scrollTo(0, 0);
        }
    }

}
