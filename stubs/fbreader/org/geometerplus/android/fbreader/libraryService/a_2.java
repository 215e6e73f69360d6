// Stand-in for FBReader's BookCollectionShadow (org.geometerplus.android.fbreader.libraryService,
// shrunk to a_2), which no registry serves: hands bookmark changes on to the collection in use.
package org.geometerplus.android.fbreader.libraryService;

import org.geometerplus.fbreader.book.g_2;

public class a_2 {
	/** Deletes the bookmark. */
	public void e(org.geometerplus.fbreader.book.f_2 bookmark) {
		g_2.a.h(bookmark);
	}

	/** Saves the bookmark. */
	public void o(org.geometerplus.fbreader.book.f_2 bookmark) {
		g_2.a.z(bookmark);
	}
}
