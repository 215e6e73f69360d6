package com.syteria.reader.ui.reading;

/**
 * Contains value for specifying reading region of label system
 */
public enum ReaderOverlayType
{
	/**
	 * One value for each kind of overlay the reader can place over the page.
	 */
	BOOK_MARK, BOOK_NOTE, SELECTION_INDICATOR_START, SELECTION_INDICATOR_END, SELECTION_HIGHLIGHT_RECT, SELECTION_HIGHLIGHT_LINE, MEDIA_PLAY, AUDIO_TEXT_HIGHLIGHT, CODE_BLOCK;
}
