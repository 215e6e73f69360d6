package textview;

/**
 * Opens or closes a styled stretch of a paragraph; kind 31 and 32 are the heading kinds.
 */
public class TextStyleElement extends TextElement {
	public final byte kind;
	public final boolean isStart;

	public TextStyleElement(byte kind, boolean isStart) {
		this.kind = kind;
		this.isStart = isStart;
	}
}
