package textview;

/**
 * A picture in the text.
 */
public class ImageTarget extends ElementEntry.Target {
	public ImageTarget(int paragraphIndex, int elementIndex) {
		super(paragraphIndex, elementIndex);
	}
}
