/*
 * Runnable that asks the reader to open a book, with onDone as its completion callback, and then
 * empties the static ReaderCache list, its current entry and its entry map.
 */
package app.reader3;

import java.util.HashMap;

import org.geometerplus.android.fbreader.FBReader;

import app.cache.ReaderCache;

public class ClearCachesTask implements Runnable {

	public final FBReader reader;
	public final Runnable onDone;

	public ClearCachesTask(FBReader reader, org.geometerplus.fbreader.book.f_2 currentBook, Runnable onDone) {
		this.reader = reader;
		this.onDone = onDone;
	}

	@Override
	public void run() {
		reader.r.openBook(reader.s, null, onDone, reader.D);
		ReaderCache.entries.clear();
	    ReaderCache.current = null;	
		((HashMap) ReaderCache.entryMap).clear();
	}
}
