/*
 * Abstract navigation tree node exposing an enabled flag, int position, book point, locator, text,
 * depth and children; NodeFinder walks trees of these.
 */
package app.reader4;

public abstract class NavNode {
	public abstract boolean isEnabled();
	public abstract BookPosition2 getPoint();

	public abstract int getPosition();
	public abstract PathLocator getLocator();

	public abstract int getChildCount();
	public abstract NavNode[] getChildren();

	public abstract String getText();

	public abstract int getDepth();
}
