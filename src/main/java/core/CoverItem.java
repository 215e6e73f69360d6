package core;

import app.reader4.ExtendedItem;

/**
 * A cover picture of a page.
 */
public interface CoverItem extends ExtendedItem {
}
