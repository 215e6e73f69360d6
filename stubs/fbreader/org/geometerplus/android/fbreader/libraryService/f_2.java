// Stand-in for FBReader's SQLite book collection (org.geometerplus.android.fbreader.libraryService,
// shrunk to f_2), which no registry serves: keeps bookmarks, notes and stored selections in the
// app's database (b) and becomes the collection in use.
package org.geometerplus.android.fbreader.libraryService;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import org.geometerplus.fbreader.book.AbstractBook;
import org.geometerplus.fbreader.book.g_2;

import app.notes.Bookmark;
import db.SqlUtil;
import session.CurrentBook;
import textview.FixedPosition;

public class f_2 extends g_2 {
	public static final String BOOKMARK_COLUMNS = "bookmark_id,uid,version_uid,book_id,bookmark_text,original_text,creation_time,"
			+ "modification_time,access_time,model_id,paragraph,word,char,end_paragraph,end_word,end_character,visible,style_id";
	public static final String SELECTION_COLUMNS = "bookselect_id,book_id,bookselect_text,creation_time,modification_time,"
			+ "paragraph,word,char,end_paragraph_index,end_element_index,endIndex,bookselect_color";

	public final SQLiteDatabase b;
	public final HashMap<String, SQLiteStatement> statements = new HashMap<>();
	public final HashSet<String> visitedLinks = new HashSet<>();

	public f_2(Context context) {
		b = context.openOrCreateDatabase("books.db", Context.MODE_PRIVATE, null);
		b.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks(bookmark_id INTEGER PRIMARY KEY,uid TEXT,version_uid TEXT,book_id TEXT,"
				+ "bookmark_text TEXT,original_text TEXT,creation_time INTEGER,modification_time INTEGER,access_time INTEGER,"
				+ "model_id TEXT,paragraph INTEGER,word INTEGER,char INTEGER,end_paragraph INTEGER,end_word INTEGER,"
				+ "end_character INTEGER,visible INTEGER,style_id INTEGER)");
		b.execSQL("CREATE TABLE IF NOT EXISTS BookSelections(bookselect_id INTEGER PRIMARY KEY AUTOINCREMENT,book_id TEXT,"
				+ "bookselect_text TEXT,creation_time INTEGER,modification_time INTEGER,paragraph INTEGER,word INTEGER,char INTEGER,"
				+ "end_paragraph_index INTEGER,end_element_index INTEGER,endIndex INTEGER,bookselect_color TEXT)");
		a = this;
	}

	/** A stored selection from its column values. */
	public Bookmark D(long id, String bookId, String text, Date created, Date modified, int paragraph, int element, int character,
			int endParagraph, int endElement, int endIndex, String color) {
		return new Bookmark(id, bookId, text, created, modified, paragraph, element, character, endParagraph, endElement, endIndex, color);
	}

	/** The compiled statement for the SQL, made once. */
	public synchronized SQLiteStatement E(String sql) {
		SQLiteStatement statement = statements.get(sql);
		if (statement == null) {
			statements.put(sql, statement = b.compileStatement(sql));
		}
		return statement;
	}

	/** The bookmark with this uid, or null. */
	public org.geometerplus.fbreader.book.f_2 F(String uid) {
		List<org.geometerplus.fbreader.book.f_2> found = bookmarks("uid = ?", uid);
		return found.isEmpty() ? null : found.get(0);
	}

	/** The bookmark's uid, given one first if it has none. */
	public String I(org.geometerplus.fbreader.book.f_2 bookmark) {
		if (bookmark.Uid == null) {
			bookmark.Uid = UUID.randomUUID().toString();
		}
		return bookmark.Uid;
	}

	@Override
	public org.geometerplus.fbreader.book.f_2 m(long id) {
		List<org.geometerplus.fbreader.book.f_2> found = bookmarks("bookmark_id = ?", String.valueOf(id));
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public Bookmark k(long id) {
		List<Bookmark> found = selections("bookselect_id = ?", String.valueOf(id));
		return found.isEmpty() ? null : found.get(0);
	}

	@Override
	public ArrayList<Bookmark> j(String bookId, int paragraph, int fromElement, int toElement) {
		return selections("book_id = ? AND paragraph = ? AND word >= ? AND word <= ?", bookId, String.valueOf(paragraph),
				String.valueOf(fromElement), String.valueOf(toElement));
	}

	@Override
	public void h(org.geometerplus.fbreader.book.f_2 bookmark) {
		b.delete("Bookmarks", "bookmark_id = ?", new String[] {String.valueOf(bookmark.getId())});
	}

	@Override
	public List<org.geometerplus.fbreader.book.f_2> q(String modelId) {
		return bookmarks("model_id = ? AND book_id = ? ORDER BY creation_time DESC", modelId, String.valueOf(CurrentBook.bookId));
	}

	@Override
	public void z(org.geometerplus.fbreader.book.f_2 bookmark) {
		if (bookmark.id == -1) {
			bookmark.id = bookmark.myId != -1 ? bookmark.myId : System.currentTimeMillis();
		}
		ContentValues values = new ContentValues();
		values.put("bookmark_id", bookmark.id);
		values.put("uid", I(bookmark));
		values.put("version_uid", bookmark.versionUid);
		values.put("book_id", CurrentBook.bookId);
		values.put("bookmark_text", bookmark.text);
		values.put("original_text", bookmark.myOriginalText);
		values.put("creation_time", bookmark.CreationTimestamp);
		values.put("modification_time", bookmark.ModificationTimestamp);
		values.put("access_time", bookmark.AccessTimestamp);
		values.put("model_id", bookmark.ModelId);
		values.put("paragraph", bookmark.ParagraphIndex);
		values.put("word", bookmark.ElementIndex);
		values.put("char", bookmark.CharIndex);
		values.put("end_paragraph", bookmark.end == null ? null : bookmark.end.ParagraphIndex);
		values.put("end_word", bookmark.end == null ? null : bookmark.end.ElementIndex);
		values.put("end_character", bookmark.end == null ? null : bookmark.end.CharIndex);
		values.put("visible", bookmark.visible ? 1 : 0);
		values.put("style_id", bookmark.styleId);
		b.insertWithOnConflict("Bookmarks", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	@Override
	public boolean isHyperlinkVisited(AbstractBook book, String linkId) {
		// In this stub, visited links exist only in the in-memory visitedLinks set, keyed as book
		// id, a colon and the link id, and nothing here adds to it or saves it. FBReader itself
		// keeps visited hyperlinks in its books database.
		return visitedLinks.contains(book.getId() + ":" + linkId);
	}

	private List<org.geometerplus.fbreader.book.f_2> bookmarks(String where, String... args) {
		List<org.geometerplus.fbreader.book.f_2> found = new ArrayList<>();
		try (Cursor c = b.rawQuery("SELECT " + BOOKMARK_COLUMNS + " FROM Bookmarks WHERE " + where, args)) {
			while (c.moveToNext()) {
				org.geometerplus.fbreader.book.f_2 bookmark = new org.geometerplus.fbreader.book.f_2(c.getInt(10), c.getInt(11), c.getInt(12));
				bookmark.id = c.getLong(0);
				bookmark.myId = bookmark.id;
				bookmark.Uid = c.getString(1);
				bookmark.versionUid = c.getString(2);
				bookmark.text = c.getString(4);
				bookmark.myOriginalText = c.getString(5);
				bookmark.CreationTimestamp = c.getLong(6);
				bookmark.ModificationTimestamp = c.isNull(7) ? null : c.getLong(7);
				bookmark.AccessTimestamp = c.isNull(8) ? null : c.getLong(8);
				bookmark.ModelId = c.getString(9);
				bookmark.end = c.isNull(13) ? null : new FixedPosition(c.getInt(13), c.getInt(14), c.getInt(15));
				bookmark.visible = c.getInt(16) != 0;
				bookmark.styleId = c.getInt(17);
				found.add(bookmark);
			}
		}
		return found;
	}

	private ArrayList<Bookmark> selections(String where, String... args) {
		ArrayList<Bookmark> found = new ArrayList<>();
		try (Cursor c = b.rawQuery("SELECT " + SELECTION_COLUMNS + " FROM BookSelections WHERE " + where, args)) {
			while (c.moveToNext()) {
				found.add(D(c.getLong(0), c.getString(1), c.getString(2), SqlUtil.getDate(c, 3), SqlUtil.getDate(c, 4),
						c.getInt(5), c.getInt(6), c.getInt(7), c.getInt(8), c.getInt(9), c.getInt(10), c.getString(11)));
			}
		}
		return found;
	}
}
