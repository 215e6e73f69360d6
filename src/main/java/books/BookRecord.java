package books;

import org.geometerplus.fbreader.book.AbstractBook;

/**
 * A book the reader opens: an EPUB file with its id, title, encoding and language.
 */
public class BookRecord extends AbstractBook {
	public BookRecord(long id, String path, String title, String encoding, String language) {
		super(id, path, title, encoding, language);
	}
}
