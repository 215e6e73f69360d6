/*
 * Represents one page of a page group as an ImageMeta, built with constructor argument 1. It keeps
 * the owning page and the index used to ask the group's page cache for that page. Path, title and
 * subtitle are returned as empty strings.
 */
package app.reading;

import android.graphics.Bitmap;

import app.reader4.ImageMeta;

public class ProxyPage extends ImageMeta {

    public final PageGroup.OwnerPage owner;
    public final int pageIndex;

    public ProxyPage(PageGroup.OwnerPage owner, int pageIndex) {
        super(1);
        this.owner = owner;
        this.pageIndex = pageIndex;
    }

    @Override
    public int getHeight() {
        // The page is requested from the owner group's cache by its index.
        owner.group.pageCache.getPage(pageIndex);
        throw null;
    }

    @Override
    public int getWidth() {
        owner.group.pageCache.getPage(pageIndex);
        throw null;
    }

    public Bitmap getBitmap(int h, int v) {
        owner.group.pageCache.getPage(pageIndex);
        throw null;
    }

    @Override
    public String getPath() {
        return "";
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public String getSubtitle() {
        return "";
    }
}
