/*
 * Sets the host's state to IDLE, then posts the callback, if not null, to the host's view instead
 * of calling it directly, so it runs on a later queue pass.
 */
package com.syteria.core.ui;

/**
 * 重置状态为IDLE，并将回调加入消息队列
 */
public class ResetThenRunTask implements Runnable {

    public final ViewLifecycle host;
    public final Runnable callback;

    public ResetThenRunTask(ViewLifecycle host, Runnable callback) {
        this.host = host;
        this.callback = callback;
    }

    @Override
    public void run() {
    	this.host.setState(ScrollableView.ScrollState.IDLE);

        if (callback != null)
            this.host.view.post(callback);
    }
}
