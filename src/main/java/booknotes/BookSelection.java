package booknotes;

import java.util.Date;

import textview.FixedPosition;

/**
 * A stored selection of a book: where it starts (the position itself), where it ends (end
 * paragraph, end element, endIndex), its text and colour code.
 */
public class BookSelection extends FixedPosition {
	public long myId;
	public final String bookId;
	public String text;
	public final Date creationTime;
	public Date modificationTime;
	public int myEndParagraphIndex;
	public int myEndElementIndex;
	public int myIndex;
	public String color;

	public BookSelection(long id, String bookId, String text, Date creationTime, Date modificationTime,
			int paragraph, int element, int character, int endParagraph, int endElement, int endIndex, String color) {
		super(paragraph, element, character);
		this.myId = id;
		this.bookId = bookId;
		this.text = text;
		this.creationTime = creationTime;
		this.modificationTime = modificationTime;
		this.myEndParagraphIndex = endParagraph;
		this.myEndElementIndex = endElement;
		this.myIndex = endIndex;
		this.color = color;
	}

	public long getMyId() {
		return myId;
	}

	public int getMyEndParagraphIndex() {
		return myEndParagraphIndex;
	}

	public int getMyEndElementIndex() {
		return myEndElementIndex;
	}

	public int getMyIndex() {
		return myIndex;
	}
}
