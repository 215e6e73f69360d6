/*
 * Runnable that carries a title string and applies it to the reader with setTitle when run.
 */
package app.reader3;

import org.geometerplus.android.fbreader.FBReader;

public class SetTitleTask implements Runnable {

	public final FBReader reader;
	public final String title;

	public SetTitleTask(FBReader reader, String title) {
		this.reader = reader;
		this.title = title;
	}

	@Override
	public void run() {
		reader.setTitle(title);
	}
}
