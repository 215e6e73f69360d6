package providers;

import content.ContentSource;

/**
 * Gives the data of the items of a content source.
 */
public abstract class DataProvider {
    public final ContentSource source;

    public DataProvider(ContentSource source) {
        this.source = source;
    }
}
