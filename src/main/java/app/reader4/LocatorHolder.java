/*
 * Pairs a mutable int offset with a PathLocator supplied by subclasses.
 */
package app.reader4;

public abstract class LocatorHolder {
	public int offset;

	public abstract PathLocator getLocator();
}
