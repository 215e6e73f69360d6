/*
 * Delayed runnable that un-presses the item at the view's pressedPosition and hands releaseAction
 * to SolverContext.execute, but only if it is still the pending release task.
 */
package com.syteria.core.ui;

import app.pool2.SolverContext;

/**
 * 释放选项任务
 */
public class ReleaseItemTask implements Runnable {

    /**
     * 选项视图组件
     */
    public final ItemsView itemsView;
    /**
     * 释放操作
     */
    public final Runnable releaseAction;

    /**
     * 构造释放选项任务
     *
     * @param itemsView     视图组件
     * @param releaseAction 释放操作
     */
    public ReleaseItemTask(ItemsView itemsView, Runnable releaseAction) {
        super();
        this.itemsView = itemsView;
        this.releaseAction = releaseAction;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        if (this.itemsView.pendingReleaseTask != this) return;

        // releaseAction is skipped when no holder is found for pressedPosition.
        final ItemsView.ItemHolder holder = this.itemsView.getItemHolder(this.itemsView.pressedPosition);
        if (holder != null) {
            if (holder.itemFrame != null) {
                holder.itemFrame.setPressed(false);
            }
            SolverContext.execute(this.releaseAction);
        }
        // Reset to -1 in every case once the task has passed its identity check, marking no item
        // as pressed.
        this.itemsView.pressedPosition = -1;
        this.itemsView.pendingReleaseTask = null;
    }
}
