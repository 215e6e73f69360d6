/*
 * Walks a cursor from start while it is before end, appending to buffer each word's characters,
 * one space per space element and a newline for each paragraph crossed. addWord is the hook
 * subclasses override to handle word slices differently.
 */
package app.reader.scroll;

import textview.BaseTextView;
import textview.TextCursor;
import textview.TextElement;
import textview.TextPosition;
import textview.TextWord;

/**
 * Collects the text from start up to end: the words' characters, a space for each space and a
 * line break between paragraphs.
 */
public class SelectionTextBuilder {
	public final BaseTextView view;
	public final StringBuilder buffer = new StringBuilder();

	public SelectionTextBuilder(BaseTextView view) {
		this.view = view;
	}

	public void process(TextPosition start, TextPosition end) {
		TextCursor cursor = view.cursorAt(start);
		while (cursor != null && cursor.compareTo(end) < 0) {
			if (cursor.isEndOfParagraph()) {
				// With no further paragraph the walk stops here, so no trailing newline is added.
				if (!cursor.nextParagraph()) {
					break;
				}
				buffer.append('\n');
				continue;
			}
			TextElement element = cursor.getElement();
			if (element instanceof TextWord) {
				// Only the word at end's paragraph and element is cut, at end's char index clamped
				// to the word's length; from is the cursor's char index, so the first word can
				// begin mid-word.
				boolean last = cursor.getParagraphIndex() == end.getParagraphIndex() && cursor.getElementIndex() == end.getElementIndex();
				TextWord word = (TextWord) element;
				addWord(word, cursor.getCharIndex(), last ? Math.min(end.getCharIndex(), word.length) : word.length);
			} else if (element == TextElement.SPACE || element == TextElement.NO_BREAK_SPACE) {
				buffer.append(' ');
			}
			cursor.nextWord();
		}
	}

	public void addWord(TextWord word, int from, int to) {
		buffer.append(word.data, word.offset + from, to - from);
	}
}
