/*
 * A range between two path locators, a left and a right end, with equality, state checks and
 * ordering tests built from the ends' own comparisons. Completeness needs validity, resolution and
 * both ends complete, and a range reports itself as modified only when it is complete.
 */
package app.reader4;

import position.ListPosition;

import org.json.JSONObject;

public abstract class DualBounds extends ListPosition {

    public DualBounds() {
        super(1);
    }

    public abstract PathLocator getLeft();

    public abstract PathLocator getRight();

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof DualBounds)) {
            return false;
        }
        DualBounds dualBounds = (DualBounds) obj;
        // Two ranges are equal when both ends are equal; the concrete subclass does not matter.
        return getLeft().equals(dualBounds.getLeft()) && getRight().equals(dualBounds.getRight());
    }

    @Override
    public boolean isComplete() {
        if (!isValid()) {
            return false;
        }
        if (!isResolved()) {
            return false;
        }
        return getLeft().isComplete() && getRight().isComplete();
    }

    @Override
    public boolean isModified() {
        if (!isComplete()) {
            return false;
        }
        return getLeft().isModified() || getRight().isModified();
    }

    @Override
    public boolean isResolved() {
        if (!isValid()) {
            return false;
        }
        return getLeft().isResolved() && getRight().isResolved();
    }

    public JSONObject toJson() {
        return null;
    }

    public boolean containsItem(PathLocator item) {
        // Inclusive at both ends.
        return getLeft().isAtOrBefore(item) && getRight().isAtOrAfter(item);
    }

    public boolean encloses(DualBounds entityPositionPair) {
        // The left test is inclusive but the right one is strict, so a range does not enclose an
        // equal range.
        return getLeft().isAtOrBefore(entityPositionPair.getLeft()) && getRight().isAfter(entityPositionPair.getRight());
    }

    // the later of both starts has to lie before the earlier of both ends
    public boolean overlaps(DualBounds entityPositionPair) {
        ListPosition left = getLeft();
        ListPosition right = getRight();
        ListPosition left2 = entityPositionPair.getLeft();
        ListPosition right2 = entityPositionPair.getRight();
        if (!left.isBefore(left2)) {
            left2 = left;
        }
        if (right.isBefore(right2)) {
            right2 = right;
        }
        // Here left2 holds the later start and right2 the earlier end; the test is strict, so for
        // [2,5] and [5,8] it asks whether 5 is before 5, which is false, and touching ranges do
        // not overlap.
        return left2.isBefore(right2);
    }

    public boolean isReversed() {
        boolean z = false;
        // An empty range is never reversed, whatever its ends.
        if (isEmpty()) {
            return false;
        }
        if (getLeft().isAfter(getRight())) {
            z = true;
        }
        return z;
    }
}
