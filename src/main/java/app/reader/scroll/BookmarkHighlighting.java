/*
 * Highlights a bookmark's span in one colour shared by every instance, from the bookmark itself up
 * to its getEnd().
 */
package app.reader.scroll;

import org.geometerplus.fbreader.book.f_2;

import palette.RgbColor;
import textview.Highlighting;
import textview.TextPosition;

/**
 * A saved note drawn over its text.
 */
public class BookmarkHighlighting extends Highlighting {
	/**
	 * A single shared colour, so changing it recolours every bookmark highlight at once.
	 */
	public static final RgbColor COLOR = new RgbColor(255, 230, 140);
	public final f_2 bookmark;

	public BookmarkHighlighting(f_2 bookmark) {
		this.bookmark = bookmark;
	}

	@Override
	public RgbColor getColor() {
		return COLOR;
	}

	@Override
	public TextPosition getStartPosition() {
		return bookmark;
	}

	@Override
	public TextPosition getEndPosition() {
		return bookmark.getEnd();
	}
}
