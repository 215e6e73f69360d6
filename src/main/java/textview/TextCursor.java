/*
 * Holds one movable spot in the text as a paragraph cursor plus element and character indexes,
 * ordered through TextPosition. Setting a paragraph cursor puts the spot at that paragraph's
 * start, and the spot moves forward by word or by paragraph. getMark turns the spot into a
 * character offset in the paragraph's text. Several queries read paragraphCursor directly, so they
 * need a cursor that is not null.
 */
package textview;

import textmodel.TextMark;

/**
 * A movable position: a paragraph cursor, an element in it and a character in that element.
 * Element index equal to the paragraph length means the end of the paragraph.
 */
public class TextCursor extends TextPosition {
	public ParagraphCursor paragraphCursor;
	public int elementIndex;
	public int charIndex;

	public TextCursor() {
	}

	public TextCursor(ParagraphCursor paragraphCursor) {
		setCursor(paragraphCursor);
	}

	public TextCursor(TextCursor cursor) {
		setCursor(cursor);
	}

	public void setCursor(TextCursor cursor) {
		// Copies the three fields, so both cursors then share the same ParagraphCursor object.
		paragraphCursor = cursor.paragraphCursor;
		elementIndex = cursor.elementIndex;
		charIndex = cursor.charIndex;
	}

	public void setCursor(ParagraphCursor paragraphCursor) {
		this.paragraphCursor = paragraphCursor;
		elementIndex = 0;
		charIndex = 0;
	}

	public void reset() {
		paragraphCursor = null;
		elementIndex = 0;
		charIndex = 0;
	}

	public boolean isNull() {
		return paragraphCursor == null;
	}

	public ParagraphCursor getParagraphCursor() {
		return paragraphCursor;
	}

	@Override
	public int getParagraphIndex() {
		// A reset cursor reports paragraph 0 with element and char 0, so in comparisons it sits at
		// the very start of the text.
		return paragraphCursor == null ? 0 : paragraphCursor.index;
	}

	@Override
	public int getElementIndex() {
		return elementIndex;
	}

	@Override
	public int getCharIndex() {
		return charIndex;
	}

	public TextElement getElement() {
		return paragraphCursor.getElement(elementIndex);
	}

	public boolean isStartOfParagraph() {
		return elementIndex == 0 && charIndex == 0;
	}

	public boolean isEndOfParagraph() {
		return elementIndex >= paragraphCursor.getParagraphLength();
	}

	public boolean isStartOfText() {
		return isStartOfParagraph() && paragraphCursor.isFirst();
	}

	public boolean isEndOfText() {
		return isEndOfParagraph() && paragraphCursor.isLast();
	}

	public void nextWord() {
		elementIndex++;
		charIndex = 0;
	}

	public boolean nextParagraph() {
		// On the last paragraph the cursor does not move, and false tells the caller the text has
		// ended.
		if (paragraphCursor.isLast()) {
			return false;
		}
		setCursor(paragraphCursor.next());
		return true;
	}

	/**
	 * Moves within the paragraph, keeping to its elements.
	 */
	public void moveTo(int elementIndex, int charIndex) {
		// The element is clamped to 0 through the paragraph length, then the char to 0 through the
		// word's length. For example, moveTo(-2, 7) where element 0 is a 4-letter word gives
		// element 0, char 4, and a non-word element always gets char 0.
		this.elementIndex = Math.max(0, Math.min(elementIndex, paragraphCursor.getParagraphLength()));
		TextElement element = getElement();
		this.charIndex = element instanceof TextWord ? Math.max(0, Math.min(charIndex, ((TextWord) element).length)) : 0;
	}

	public void setCharIndex(int charIndex) {
		this.charIndex = charIndex;
	}

	/**
	 * Where the cursor stands in its paragraph's text, as a mark of length 0.
	 */
	public TextMark getMark() {
		if (paragraphCursor == null) {
			return null;
		}
		// The default is the paragraph text's length, which is the offset used when no word lies
		// at or after the cursor.
		int offset = paragraphCursor.model.getText(paragraphCursor.index).length();
		for (int i = elementIndex; i < paragraphCursor.getParagraphLength(); i++) {
			if (paragraphCursor.getElement(i) instanceof TextWord) {
				// The first word at or after the cursor gives the offset, and charIndex counts
				// only when that word is the cursor's own element. A cursor on a space just before
				// a word at offset 10 yields 10.
				offset = ((TextWord) paragraphCursor.getElement(i)).offset + (i == elementIndex ? charIndex : 0);
				break;
			}
		}
		return new TextMark(paragraphCursor.index, offset, 0);
	}
}
