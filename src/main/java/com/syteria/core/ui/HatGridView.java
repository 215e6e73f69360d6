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
}
