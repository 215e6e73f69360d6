package providerimpl;

import content.ContentSource;
import providers.PageProvider;

/**
 * The page provider used when a list asks for nothing special.
 */
public class DefaultPageProvider extends PageProvider {
    public DefaultPageProvider(ContentSource source) {
        super(source);
    }
}
