package app.text;

import textview.ElementEntry;
import textview.TextElement;

/**
 * A tappable element that stands for content of its own, such as another book.
 */
public class ElementContent extends ElementEntry.Target {
	public final TextElement element;

	public ElementContent(int paragraphIndex, int elementIndex, TextElement element) {
		super(paragraphIndex, elementIndex);
		this.element = element;
	}
}
