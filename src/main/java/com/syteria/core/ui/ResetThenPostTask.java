/*
 * Sets the host's state to IDLE, then posts any non-null callback to the host's view so it runs
 * later, not inside this run.
 */
package com.syteria.core.ui;

/**
 * 重置状态为IDLE，并将回调加入消息队列
 */
public class ResetThenPostTask implements Runnable {

    public final ViewLifecycle host;
    public final Runnable callback;

    public ResetThenPostTask(ViewLifecycle host, Runnable callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
        host.setState(ScrollableView.ScrollState.IDLE);
        if (callback != null)
            host.view.post(callback);
    }
}
