package views;

/**
 * Something the reader widget paints.
 */
public abstract class PaintableView {
	/**
	 * The strip under the text that shows where the reader is in the book.
	 */
	public interface FooterArea {
		int getHeight();
	}
}
