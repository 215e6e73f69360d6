package app.reader.scroll;

import palette.RgbColor;
import textview.BaseTextView;
import textview.FixedPosition;
import textview.Highlighting;
import textview.TextPosition;

/**
 * A stretch of the text kept aside, for example the selection a dictionary was asked about; it
 * is not drawn.
 */
public class SelectionRange extends Highlighting {
	public final BaseTextView view;
	public final TextPosition start;
	public final TextPosition end;

	public SelectionRange(BaseTextView view, TextPosition start, TextPosition end) {
		this.view = view;
		this.start = new FixedPosition(start);
		this.end = new FixedPosition(end);
	}

	@Override
	public RgbColor getColor() {
		return null;
	}

	@Override
	public TextPosition getStartPosition() {
		return start;
	}

	@Override
	public TextPosition getEndPosition() {
		return end;
	}
}
