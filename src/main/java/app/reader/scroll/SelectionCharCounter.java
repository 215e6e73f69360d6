package app.reader.scroll;

import textview.BaseTextView;
import textview.TextWord;

/**
 * Counts the characters of the words between two positions; spaces and line breaks don't count.
 */
public class SelectionCharCounter extends SelectionTextBuilder {
	public int charCount;

	public SelectionCharCounter(BaseTextView view) {
		super(view);
	}

	@Override
	public void addWord(TextWord word, int from, int to) {
		charCount += to - from;
	}
}
