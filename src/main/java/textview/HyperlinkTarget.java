/*
 * Pairs a link with the paragraph and element that carry it, as an entry's target.
 */
package textview;

/**
 * A link in the text.
 */
public class HyperlinkTarget extends ElementEntry.Target {
	public final Hyperlink hyperlink;

	public HyperlinkTarget(int paragraphIndex, int elementIndex, Hyperlink hyperlink) {
		super(paragraphIndex, elementIndex);
		this.hyperlink = hyperlink;
	}
}
