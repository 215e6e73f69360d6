package app.share;

import books.BookRecord;

/**
 * The book a reading session was started for; its path is the session key.
 */
public class ShareSession extends BookRecord {
	public ShareSession(long id, String path, String title, String encoding, String language) {
		super(id, path, title, encoding, language);
	}
}
