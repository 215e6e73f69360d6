/*
 * Abstract accessors for a book position: title, position stream, start and end offsets, and style
 * interval.
 */
package app.reader4;

public abstract class BookPosition {

    public abstract String getTitle();

    public abstract QzInputStream getPosition();

    public abstract float getStartOffset();

    public abstract float getEndOffset();

    public abstract Interval getStyle();
}
