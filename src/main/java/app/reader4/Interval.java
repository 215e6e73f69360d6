/*
 * DualBounds range type that adds union and intersection with another Interval.
 */
package app.reader4;

public abstract class Interval extends DualBounds {

	public abstract Interval union(final Interval other);

	public abstract Interval intersect(final Interval other);
}
