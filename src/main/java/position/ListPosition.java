package position;

import app.reader4.DualBounds;
import app.reader4.PathLocator;

/**
 * A place in a book: a point, or a range (a {@link DualBounds}) whose start and end are points.
 * Positions made from chapter indexes may still be loading: {@link #isPending()} is true until the
 * layout resolves them, and {@link #waitUntilLoaded()} blocks until then.
 */
public abstract class ListPosition {

    /**
     * 0 for a point, 1 for a range.
     */
    public final int kind;

    public ListPosition(int kind) {
        this.kind = kind;
    }

    public abstract boolean isBefore(ListPosition other);

    public abstract boolean isAfter(ListPosition other);

    public boolean isValid() {
        return true;
    }

    public boolean isPending() {
        return false;
    }

    public boolean isLoaded() {
        return isValid() && !isPending();
    }

    public boolean isDetached() {
        return !isValid();
    }

    public boolean waitUntilLoaded() {
        return isLoaded();
    }

    public boolean isResolved() {
        return isLoaded();
    }

    public boolean isComplete() {
        return isResolved();
    }

    public boolean isModified() {
        return false;
    }

    public boolean isMarked() {
        return false;
    }

    /**
     * Resolves the position before it is read.
     */
    public void prepare() {
        waitUntilLoaded();
    }

    public void normalize() {
        prepare();
    }

    /**
     * The first point of a range; a point is its own start.
     */
    public PathLocator getStart() {
        return this instanceof DualBounds ? ((DualBounds) this).getLeft() : (PathLocator) this;
    }

    public PathLocator getEnd() {
        return this instanceof DualBounds ? ((DualBounds) this).getRight() : (PathLocator) this;
    }

    public PathLocator getStartAnchor() {
        return getStart();
    }

    public PathLocator getEndAnchor() {
        return getEnd();
    }

    public PathLocator getPosition() {
        return getStart();
    }

    public PathLocator getStartLocator() {
        return getStart();
    }

    /**
     * A range whose start equals its end; a point is never empty.
     */
    public boolean isEmpty() {
        return this instanceof DualBounds && java.util.Objects.equals(getStart(), getEnd());
    }

    /**
     * Whether other (a point or a range) lies within this position, both ends included.
     */
    public boolean contains(ListPosition other) {
        return !other.getStart().isBefore(getStart()) && !other.getEnd().isAfter(getEnd());
    }

    public boolean containsSection(ListPosition section) {
        return contains(section);
    }

    public boolean overlapsSection(ListPosition section) {
        return !getEnd().isBefore(section.getStart()) && !section.getEnd().isBefore(getStart());
    }
}
