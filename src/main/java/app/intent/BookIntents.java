/*
 * Moves books and bookmarks through Intent extras as serialized strings. putBook and putBookmark
 * write them with k_2 under the "fbreader.book" and "fbreader.bookmark" keys, and readBook and
 * readBookmark parse those same keys back. Sender and receiver must therefore use the matching
 * pair.
 */
package app.intent;

import android.annotation.SuppressLint;
import android.content.Intent;

import books.BookRecord;

import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.book.b_2;
import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.k_2;

@SuppressLint("NewApi")
public abstract class BookIntents {
	public static <B extends AbstractBook> B readBook(Intent intent, b_2.a_2<B> bookCreator) {
		return k_2.a(intent.getStringExtra("fbreader.book"), bookCreator);
	}

	/**
	 * Returns null when the intent carries no bookmark extra; otherwise the string is parsed
	 * through k_2.a.
	 */
	public static f_2 readBookmark(Intent intent) {
		final String serialized = intent.getStringExtra("fbreader.bookmark");
		final b_2 serializer = k_2.a;
		return serialized != null ? k_2.a
				.b(serialized) : null;
	}

	public static void putBook(Intent intent, BookRecord book) {
		intent.putExtra("fbreader.book", k_2.e(book));
	}

	public static void putBookmark(Intent intent, f_2 bookmark) {
		intent.putExtra("fbreader.bookmark", k_2.f(bookmark));
	}
}
