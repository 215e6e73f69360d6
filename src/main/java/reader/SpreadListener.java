/*
 * Holds the spread view that created it, and is handed to that view's loader.
 */
package reader;

public class SpreadListener implements RenderStyle {
	public final SpreadPageView owner;
	
	public SpreadListener(final SpreadPageView owner) { 
		this.owner = owner;
	}
}
