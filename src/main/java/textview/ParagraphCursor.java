/*
 * Wraps one paragraph's elements and reads its kind from the model by index. next and previous
 * fetch neighbours through the shared cache and return null past either end of the text. Page
 * layout stops at a paragraph of the end-of-section kind.
 */
package textview;

import java.util.List;

import textmodel.TextModel;

/**
 * One paragraph of the model split into elements, with its neighbours reached through the cache.
 */
public class ParagraphCursor {
	public final ParagraphCursorCache cache;
	public final TextModel model;
	public final int index;
	public final List<TextElement> elements;

	public ParagraphCursor(ParagraphCursorCache cache, int index, List<TextElement> elements) {
		this.cache = cache;
		this.model = cache.model;
		this.index = index;
		this.elements = elements;
	}

	public byte getKind() {
		return model.getKind(index);
	}

	public boolean isFirst() {
		return index == 0;
	}

	public boolean isLast() {
		return index + 1 >= model.getParagraphCount();
	}

	public boolean isLikeEndOfSection() {
		return getKind() == TextModel.END_OF_SECTION;
	}

	public int getParagraphLength() {
		return elements.size();
	}

	/**
	 * An index past the end gives null rather than an exception.
	 */
	public TextElement getElement(int elementIndex) {
		return elementIndex < elements.size() ? elements.get(elementIndex) : null;
	}

	public ParagraphCursor next() {
		return isLast() ? null : cache.get(index + 1);
	}

	public ParagraphCursor previous() {
		return isFirst() ? null : cache.get(index - 1);
	}

	/**
	 * The element that holds the given character offset of the paragraph's text.
	 */
	public int elementAt(int offset) {
		for (int i = 0; i < elements.size(); i++) {
			TextElement element = elements.get(i);
			// Picks the first word whose text reaches past the offset: a word at offset 4 of
			// length 5 takes offsets 4 to 8, and also any earlier offset not held by a preceding
			// word.
			if (element instanceof TextWord && ((TextWord) element).offset + ((TextWord) element).length > offset) {
				return i;
			}
		}
		return elements.size();
	}
}
