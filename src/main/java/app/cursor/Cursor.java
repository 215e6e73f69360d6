package app.cursor;

import textview.TextPosition;

/**
 * A cursor in the text: a text position something can stand at.
 */
public abstract class Cursor extends TextPosition {
}
