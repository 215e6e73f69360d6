package core;

import app.reader4.LocatorHolder;
import app.reader4.PathLocator;

/**
 * A link hit on a page: its kind (17 inside the page, 18 to a place in the book) and where it
 * leads.
 */
public abstract class Link extends LocatorHolder {
    public int type;

    public abstract PathLocator resolve();

    @Override
    public PathLocator getLocator() {
        return resolve();
    }
}
