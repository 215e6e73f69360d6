/*
 * Gives a piece of text together with the positions where it starts and ends.
 */
package app.snippet;

import textview.TextPosition;

public interface TextSnippet {

	String getText();
	TextPosition getStartCursor();
	TextPosition getEndCursor();
}
