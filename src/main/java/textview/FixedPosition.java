/*
 * Keeps a paragraph, element and character index in plain fields and answers the TextPosition
 * getters from them, so a place can be stored or compared after the cursor it came from has moved.
 */
package textview;

import java.io.Serializable;

/**
 * A position that keeps its three numbers, whatever happens to the text view.
 */
public class FixedPosition extends TextPosition implements Serializable {
	public int ParagraphIndex;
	public int ElementIndex;
	public int CharIndex;

	public FixedPosition(int paragraphIndex, int elementIndex, int charIndex) {
		ParagraphIndex = paragraphIndex;
		ElementIndex = elementIndex;
		CharIndex = charIndex;
	}

	/**
	 * Reads the three numbers once, so later moves of the given position leave this copy
	 * unchanged.
	 */
	public FixedPosition(TextPosition position) {
		this(position.getParagraphIndex(), position.getElementIndex(), position.getCharIndex());
	}

	@Override
	public int getParagraphIndex() {
		return ParagraphIndex;
	}

	@Override
	public int getElementIndex() {
		return ElementIndex;
	}

	@Override
	public int getCharIndex() {
		return CharIndex;
	}
}
