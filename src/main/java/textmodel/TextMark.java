package textmodel;

/**
 * A found stretch of text: paragraph, character offset in the paragraph's text, length.
 */
public class TextMark implements Comparable<TextMark> {
	public final int paragraphIndex;
	public final int offset;
	public final int length;

	public TextMark(int paragraphIndex, int offset, int length) {
		this.paragraphIndex = paragraphIndex;
		this.offset = offset;
		this.length = length;
	}

	@Override
	public int compareTo(TextMark mark) {
		return paragraphIndex != mark.paragraphIndex
				? Integer.compare(paragraphIndex, mark.paragraphIndex) : Integer.compare(offset, mark.offset);
	}
}
