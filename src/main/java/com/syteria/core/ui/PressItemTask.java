/*
 * Delayed runnable that marks one item of an ItemsView as pressed, provided it is still the view's
 * pending press task when it runs.
 */
package com.syteria.core.ui;

/**
 * 按下选项任务
 */
public class PressItemTask implements Runnable {

    /**
     * 选项视图组件
     */
    public final ItemsView itemsView;
    /**
     * 选项位置
     */
    public final int position;

    /**
     * 构造按下选项任务
     *
     * @param itemsView 选项视图
     * @param position  选项位置
     */
    public PressItemTask(ItemsView itemsView, int position) {
        super();
        this.itemsView = itemsView;
        this.position = position;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // A task that has been replaced or cleared in pendingPressTask does nothing, so cancelling
        // it needs only a field write.
        if (this.itemsView.pendingPressTask != this) return;

        final ItemsView.ItemHolder holder = this.itemsView.getItemHolder(this.position);
        if (holder != null) {
            this.itemsView.pressedPosition = this.position;
            if (holder.itemFrame != null) holder.itemFrame.setPressed(true);
        }
        // Cleared even when no holder exists at position, so the press is not retried.
        this.itemsView.pendingPressTask = null;
    }
}
