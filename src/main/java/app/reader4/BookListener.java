/*
 * Callbacks that receive the affected BookSource plus a new scale, a seek offset or a loaded
 * TextBlock, and bare close, load and open notices.
 */
package app.reader4;

import text.TextBlock;

public interface BookListener {
	void onScaleChanged(BookSource book, float scale);
	void onClose(BookSource book);
	void onLoad(BookSource book);
	void onOpen(BookSource book);
	void onSeek(BookSource book, long pos);
	void onBlockLoaded(BookSource book, TextBlock block);
}
