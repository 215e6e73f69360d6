package textview;

/**
 * An element that opens a popup of its own when tapped.
 */
public class PopupTarget extends ElementEntry.Target {
	public PopupTarget(int paragraphIndex, int elementIndex) {
		super(paragraphIndex, elementIndex);
	}
}
