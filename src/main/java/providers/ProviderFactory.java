package providers;

import content.ContentSource;

/**
 * Makes the providers of a content source.
 */
public interface ProviderFactory {
    DataProvider createDataProvider(ContentSource source);

    FormatProvider createFormatProvider(ContentSource source);

    PageProvider createPageProvider(ContentSource source);
}
