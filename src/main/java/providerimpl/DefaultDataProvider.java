package providerimpl;

import content.ContentSource;
import providers.DataProvider;

/**
 * The data provider used when a list asks for nothing special.
 */
public class DefaultDataProvider extends DataProvider {
    public DefaultDataProvider(ContentSource source) {
        super(source);
    }
}
