/*
 * Frees the presenter's snapshot and welcome bitmaps and clears the reading view's foreground.
 * Each bitmap is nulled after recycle so it is never recycled twice. Unless the presenter is
 * closing, a stored open counter is raised by one and stops at 2.
 */
package app.reading;

import app.prefs.ConfigManager;

import com.syteria.reader.ui.reading.BaseReadingPresenter;

public class CacheCleanupTask implements Runnable {
	
	public final BaseReadingPresenter readerView;

	public CacheCleanupTask(BaseReadingPresenter readerView) {
		this.readerView = readerView;
	}
	
	@Override
	public void run() {
		if (readerView.snapshotBitmap != null) {
			readerView.snapshotBitmap.recycle();
			readerView.snapshotBitmap = null;
		}
		if (readerView.welcomeBitmap != null) {
			readerView.welcomeBitmap.recycle();
			readerView.welcomeBitmap = null;
		}
		readerView.readingView.setForeground(null);
		if (!readerView.closing) {
			ConfigManager config = ConfigManager.getInstance();
			// Holding the config lock keeps the read and the write of the counter together: 0
			// becomes 1, 1 becomes 2, and 2 stays 2.
			synchronized (config) {
				int value = config.preferences.getInt("global__is_second_open_book", 0);
				{
					if (value < 2) {
						value += 1;
					} else {
						// limit it
						value = 2;
					}
					config.getEditor().putInt("global__is_second_open_book", value);
				}
				config.commit();
			}
		}
	}
}
