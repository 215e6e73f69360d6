/*
 * Runnable that, when run, sets its host's state to IDLE.
 */
package com.syteria.core.ui;

public class ResetStateTask implements Runnable {

    public final ViewLifecycle host;

    public ResetStateTask(ViewLifecycle host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.setState(ScrollableView.ScrollState.IDLE);
    }
}
