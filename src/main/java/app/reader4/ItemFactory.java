/*
 * Base provider factory whose three create methods each wrap the given content source in the
 * default format, data or page provider. Subclasses supply the item list, the locator lookup and a
 * mode value.
 */
package app.reader4;

import content.ContentSource;
import items.ListItem;
import providerimpl.DefaultDataProvider;
import providerimpl.DefaultFormatProvider;
import providerimpl.DefaultPageProvider;
import providers.DataProvider;
import providers.FormatProvider;
import providers.PageProvider;
import providers.ProviderFactory;

import java.util.List;

public abstract class ItemFactory implements ProviderFactory {

    /**
     * The int argument is ignored.
     */
    public ItemFactory(int i) {
    }

    public abstract List<ListItem> getItems();

    public abstract int indexOf(PathLocator locator);

    @Override
    public FormatProvider createFormatProvider(ContentSource source) {
        return new DefaultFormatProvider(source);
    }

    public abstract int getMode();

    public abstract void setMode(int i);

    @Override
    public DataProvider createDataProvider(ContentSource source) {
        return new DefaultDataProvider(source);
    }

    @Override
    public PageProvider createPageProvider(ContentSource source) {
        return new DefaultPageProvider(source);
    }

}
