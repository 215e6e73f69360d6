package textview;

/**
 * A place in the text: paragraph, element within the paragraph, character within the element.
 * Positions are ordered by paragraph, then element, then character.
 */
public abstract class TextPosition implements Comparable<TextPosition> {
	public abstract int getParagraphIndex();

	public abstract int getElementIndex();

	public abstract int getCharIndex();

	public boolean samePositionAs(TextPosition position) {
		return position != null && compareTo(position) == 0;
	}

	@Override
	public int compareTo(TextPosition position) {
		if (getParagraphIndex() != position.getParagraphIndex()) {
			return getParagraphIndex() < position.getParagraphIndex() ? -1 : 1;
		}
		if (getElementIndex() != position.getElementIndex()) {
			return getElementIndex() < position.getElementIndex() ? -1 : 1;
		}
		return Integer.compare(getCharIndex(), position.getCharIndex());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TextPosition && samePositionAs((TextPosition) o);
	}

	@Override
	public int hashCode() {
		return (getParagraphIndex() << 16) + (getElementIndex() << 8) + getCharIndex();
	}

	@Override
	public String toString() {
		return getParagraphIndex() + "," + getElementIndex() + "," + getCharIndex();
	}
}
