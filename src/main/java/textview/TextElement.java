package textview;

/**
 * One piece of a paragraph as the layout sees it: a word, a space or a style change.
 */
public abstract class TextElement {
	public static final TextElement SPACE = new TextElement() {};
	public static final TextElement NO_BREAK_SPACE = new TextElement() {};
}
