// Stand-in for FBReader's IBookCollection (org.geometerplus.fbreader.book, shrunk to g_2), which
// no registry serves: where bookmarks, notes and stored selections are kept; a is the one in use.
package org.geometerplus.fbreader.book;

import java.util.ArrayList;
import java.util.List;

import app.notes.Bookmark;

public abstract class g_2 {
	public static g_2 a;

	/** The stored selection with this id, or null. */
	public abstract Bookmark k(long id);

	/** The book's stored selections in the paragraph that start between the two elements. */
	public abstract ArrayList<Bookmark> j(String bookId, int paragraph, int fromElement, int toElement);

	/** The bookmark with this id, or null. */
	public abstract f_2 m(long id);

	/** Deletes the bookmark. */
	public abstract void h(f_2 bookmark);

	/** The open book's bookmarks of the model ("1" bookmarks, "0" notes), newest first. */
	public abstract List<f_2> q(String modelId);

	/** Saves the bookmark; a new one gets its note's id, or the time, as id. */
	public abstract void z(f_2 bookmark);

	public abstract boolean isHyperlinkVisited(AbstractBook book, String linkId);
}
