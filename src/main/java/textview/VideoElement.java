package textview;

/**
 * A video or audio clip in the text; source is its path inside the book.
 */
public class VideoElement extends ElementEntry.Target {
	public final String source;

	public VideoElement(int paragraphIndex, int elementIndex, String source) {
		super(paragraphIndex, elementIndex);
		this.source = source;
	}
}
