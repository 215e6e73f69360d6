package app.reader4;

import position.ListPosition;

/**
 * A single point in a book. Points are ordered; the "at or" tests include the point itself.
 */
public abstract class PathLocator extends ListPosition {

    public PathLocator() {
        super(0);
    }

    public boolean isAtOrBefore(ListPosition other) {
        return !isAfter(other);
    }

    public boolean isAtOrAfter(ListPosition other) {
        return !isBefore(other);
    }
}
