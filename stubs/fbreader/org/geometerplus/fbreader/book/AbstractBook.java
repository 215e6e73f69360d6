// Stand-in for FBReader's AbstractBook (org.geometerplus.fbreader.book), which no registry serves:
// a book's id, file path, title, encoding and language.
package org.geometerplus.fbreader.book;

public abstract class AbstractBook {
	public final long id;
	public final String path;
	public String title;
	public final String encoding;
	public final String language;

	public AbstractBook(long id, String path, String title, String encoding, String language) {
		this.id = id;
		this.path = path;
		this.title = title;
		this.encoding = encoding;
		this.language = language;
	}

	public long getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public String getTitle() {
		return title;
	}
}
