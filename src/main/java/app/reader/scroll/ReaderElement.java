package app.reader.scroll;

import textview.TextElement;

/**
 * An element that stands for another book, shown in a popup of its own.
 */
public class ReaderElement extends TextElement {
	public final String bookId;

	public ReaderElement(String bookId) {
		this.bookId = bookId;
	}
}
