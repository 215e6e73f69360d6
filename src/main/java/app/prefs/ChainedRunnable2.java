/*
 * Wraps an optional next Runnable and runs it when run is called, doing nothing when it is null.
 */
package app.prefs;

public class ChainedRunnable2 implements Runnable {
	public final Runnable next;

	public ChainedRunnable2(ReaderRef container, Runnable next) {
		this.next = next;
	}
	
	@Override
	public void run() {
		if (next != null) {
			next.run();
		}
	}
}
