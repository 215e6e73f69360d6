package core;

import app.reader4.Marker;

/**
 * A picture of a page that the reader can open.
 */
public interface ImageItem extends Marker {
}
