package providerimpl;

import content.ContentSource;
import providers.FormatProvider;

/**
 * The format provider used when a list asks for nothing special.
 */
public class DefaultFormatProvider extends FormatProvider {
    public DefaultFormatProvider(ContentSource source) {
        super(source);
    }
}
