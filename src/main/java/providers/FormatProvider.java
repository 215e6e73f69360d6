package providers;

import content.ContentSource;

/**
 * Gives the format of the items of a content source.
 */
public abstract class FormatProvider {
    public final ContentSource source;

    public FormatProvider(ContentSource source) {
        this.source = source;
    }
}
