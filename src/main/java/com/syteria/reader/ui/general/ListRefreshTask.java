/*
 * A Runnable that asks the owner's list view to load its page, passing false.
 */
package com.syteria.reader.ui.general;

public class ListRefreshTask implements Runnable {
    public final QzWebListView.Refresher owner;

    public ListRefreshTask(QzWebListView.Refresher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        tryUpdateCurrentPage();
    }

    private void tryUpdateCurrentPage() {
        owner.view.loadPage(false);
    }
}
