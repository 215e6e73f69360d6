package reader;

import app.reader4.Interval;
import app.reader4.PathLocator;
import position.ListPosition;

/**
 * A range of text from start (included) to end (excluded). A selection without ends is empty.
 */
public class Selection extends Interval {
    public TextPosition start;
    public TextPosition end;

    public Selection() {
        this(null, null);
    }

    public Selection(TextPosition start, TextPosition end) {
        this.start = start;
        this.end = end;
    }

    public boolean hasStart() {
        return start != null;
    }

    public boolean hasEnd() {
        return end != null;
    }

    @Override
    public PathLocator getLeft() {
        return start;
    }

    @Override
    public PathLocator getRight() {
        return end;
    }

    @Override
    public boolean isValid() {
        return (start == null || start.isValid()) && (end == null || end.isValid());
    }

    /** Ends at or before the start of other. */
    @Override
    public boolean isBefore(ListPosition other) {
        PathLocator from = other.getStartLocator();
        return end != null && from != null && !end.follows(from);
    }

    /** Starts at or after the end of other. */
    @Override
    public boolean isAfter(ListPosition other) {
        ListPosition to = other.getEnd();
        return start != null && to instanceof PathLocator && !start.precedes((PathLocator) to);
    }

    /** From the earlier start to the later end; an empty side gives the other. */
    @Override
    public Interval union(Interval other) {
        Selection o = (Selection) other;
        if (o == null || !o.hasStart() || !o.hasEnd()) {
            return new Selection(start, end);
        }
        if (!hasStart() || !hasEnd()) {
            return new Selection(o.start, o.end);
        }
        return new Selection(start.precedes(o.start) ? start : o.start, end.follows(o.end) ? end : o.end);
    }

    /** The part both share; where they do not meet, an empty selection at the later start. */
    @Override
    public Interval intersect(Interval other) {
        Selection o = (Selection) other;
        if (o == null || !o.hasStart() || !o.hasEnd() || !hasStart() || !hasEnd()) {
            return new Selection();
        }
        TextPosition from = start.precedes(o.start) ? o.start : start;
        TextPosition to = end.follows(o.end) ? o.end : end;
        return new Selection(from, to.precedes(from) ? from : to);
    }

    public static Selection clip(Selection range, Selection bounds) {
        return (Selection) range.intersect(bounds);
    }

    public static Selection join(Interval first, Interval second) {
        return (Selection) ((Selection) first).union(second);
    }

    @Override
    public String toString() {
        return "[" + start + " - " + end + ")";
    }
}
