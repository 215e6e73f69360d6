/*
 * Registers the host fragment as a ColumnPagerAdapter.PagerListener while declaring no methods of
 * its own.
 */
package app.bookshelf;

import app.columns.ColumnPagerAdapter;

public class ViewHolderListener implements ColumnPagerAdapter.PagerListener {
    public final ChildColumnFragment host;

    public ViewHolderListener(ChildColumnFragment host) {
        this.host = host;
    }
}
