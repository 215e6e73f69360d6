package textsnippet;

import app.snippet.TextSnippet;
import textview.TextPosition;

/**
 * A piece of text already cut out, with the positions it came from.
 */
public class FixedSnippet implements TextSnippet {
	public final TextPosition start;
	public final TextPosition end;
	public final String text;

	public FixedSnippet(TextPosition start, TextPosition end, String text) {
		this.start = start;
		this.end = end;
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public TextPosition getStartCursor() {
		return start;
	}

	@Override
	public TextPosition getEndCursor() {
		return end;
	}
}
