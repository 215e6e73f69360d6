package com.syteria.core.ui;

/**
 * A view that reports scroll state changes and the end of scrolling to a listener.
 */
public interface ScrollableView {

    /**
     * The states passed to onStateChanged as old and new values.
     */
    public static enum ScrollState {

        /**
         * 停闲
         */
        IDLE,
        /**
         * 搜寻
         */
        SEEK,
        /**
         * 拖拽
         */
        DRAG,
        /**
         * 快速滚动
         */
        FLING,
        /**
         * 平移滚动
         */
        SMOOTH,
    }

    public static enum ScrollBarMode {

        /**
         * 总是显示
         */
        ALWAYS,
        /**
         * 自动显示
         */
        AUTO,
        /**
         * 从不显示
         */
        NEVER,
    }

    /**
     * Adds no methods and has the same contract as OnScrollListener.
     */
    public static interface ScrollListenerAdapter extends OnScrollListener {

    }

    public static interface OnScrollListener {

        /**
         * <b>功能描述：</b>滚动状态发生变化<br />
         */
        public void onStateChanged(ScrollableView view, ScrollState oldState, ScrollState newState);

        /**
         * <b>功能描述：</b>滚动停止<br />
         */
        public void onScrollEnd(ScrollableView view, boolean topSide);
    }

    public void setOnScrollListener(OnScrollListener listener);

    // ---- needed by h-reading
    /** Where the view is in its scrolling (CurlFramelayout turns a page only while IDLE). */
    public ScrollState getScrollState();

}
