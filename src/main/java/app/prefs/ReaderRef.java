/*
 * Keeps a final reference to a ReaderScreen2 and serves as that screen's OpenCallback.
 */
package app.prefs;

public class ReaderRef implements ReaderScreen2.OpenCallback {
	public final ReaderScreen2 screen;
	
	public ReaderRef(ReaderScreen2 screen) {
		this.screen = screen;
	}
}
