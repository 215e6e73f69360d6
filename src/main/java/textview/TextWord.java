package textview;

/**
 * A run of characters drawn together; offset is where it starts in its paragraph's text.
 */
public class TextWord extends TextElement {
	public final char[] data;
	public final int offset;
	public final int length;

	public TextWord(char[] data, int offset, int length) {
		this.data = data;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public String toString() {
		return new String(data, offset, length);
	}
}
