package providers;

import content.ContentSource;

/**
 * Gives the page of the items of a content source.
 */
public abstract class PageProvider {
    public final ContentSource source;

    public PageProvider(ContentSource source) {
        this.source = source;
    }
}
