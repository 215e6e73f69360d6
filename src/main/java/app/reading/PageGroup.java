package app.reading;

import app.reader4.ImageMeta;

import java.util.ArrayList;

/**
 * The pictures of a slide show, made once each on demand by their owner.
 */
public class PageGroup {

    /**
     * Makes the group's pictures; the group holds the ones made so far.
     */
    public abstract static class OwnerPage {
        public final PageGroup group = new PageGroup(this);

        public abstract ImageMeta createPage(int pageIndex);
    }

    public final OwnerPage owner;
    public final PageGroup pageCache = this;
    public final ArrayList<ImageMeta> pages = new ArrayList<>();

    public PageGroup(OwnerPage owner) {
        this.owner = owner;
    }

    public ImageMeta getPage(int index) {
        while (pages.size() <= index) {
            pages.add(null);
        }
        if (pages.get(index) == null) {
            pages.set(index, owner.createPage(index));
        }
        return pages.get(index);
    }
}
