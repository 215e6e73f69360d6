/*
 * Persists a text selection as a row of the BookSelections table, using the database held by
 * another library object. save inserts the row and keeps the row id the database returns; update
 * and delete find the row by that id. update also stamps a new modification time before writing.
 * values maps the inherited position fields, text, times and colour to column names, so save and
 * update write the same columns.
 */
package app.notes;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

import org.geometerplus.android.fbreader.libraryService.f_2;
import org.geometerplus.fbreader.book.g_2;

import booknotes.BookSelection;
import textview.TextPosition;

/**
 * A stored selection that saves, updates and deletes its own row of the BookSelections table.
 * The last argument of the short constructor is its colour code.
 */
public class Bookmark extends BookSelection {
	public final String userId;

	public Bookmark(String bookId, String userId, TextPosition start, int endParagraph, int endElement, String text, String color) {
		// The start position is split into paragraph, element and char indexes. The end char index
		// starts at 0, and both times are now.
		super(-1, bookId, text, new Date(), new Date(), start.getParagraphIndex(), start.getElementIndex(), start.getCharIndex(),
				endParagraph, endElement, 0, color);
		this.userId = userId;
	}

	public Bookmark(long id, String bookId, String text, Date creationTime, Date modificationTime,
			int paragraph, int element, int character, int endParagraph, int endElement, int endIndex, String color) {
		super(id, bookId, text, creationTime, modificationTime, paragraph, element, character, endParagraph, endElement, endIndex, color);
		this.userId = bookId;
	}

	public void setMyId(long id) {
		myId = id;
	}

	public void setMyIndex(int index) {
		myIndex = index;
	}

	public void setMyEndParagraphIndex(int index) {
		myEndParagraphIndex = index;
	}

	public void setMyEndElementIndex(int index) {
		myEndElementIndex = index;
	}

	public void save() {
		// insert returns -1 when the row can't be added, and that -1 then becomes the id that
		// update and delete match on.
		myId = database().insert("BookSelections", null, values());
	}

	public void update() {
		// The new time is set before values() is built, so the written row carries it.
		modificationTime = new Date();
		database().update("BookSelections", values(), "bookselect_id = ?", new String[] {String.valueOf(myId)});
	}

	public void delete() {
		database().delete("BookSelections", "bookselect_id = ?", new String[] {String.valueOf(myId)});
	}

	private ContentValues values() {
		ContentValues values = new ContentValues();
		values.put("book_id", bookId);
		values.put("bookselect_text", text);
		// A missing date is stored as SQL null rather than as a number of milliseconds.
		values.put("creation_time", creationTime == null ? null : creationTime.getTime());
		values.put("modification_time", modificationTime == null ? null : modificationTime.getTime());
		values.put("paragraph", ParagraphIndex);
		values.put("word", ElementIndex);
		values.put("char", CharIndex);
		values.put("end_paragraph_index", myEndParagraphIndex);
		values.put("end_element_index", myEndElementIndex);
		// The value given to setMyIndex is stored in the endIndex column.
		values.put("endIndex", myIndex);
		values.put("bookselect_color", color);
		return values;
	}

	private static SQLiteDatabase database() {
		return ((f_2) g_2.a).b;
	}
}
