package textmodel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The text of a book: its paragraphs in reading order, each with a kind, and the marks the last
 * search left.
 */
public class TextModel {
	public static final byte TEXT = 0;
	public static final byte END_OF_SECTION = 1;
	public static final byte H1 = 31;
	public static final byte H2 = 32;

	public final List<String> texts = new ArrayList<>();
	public final List<Byte> kinds = new ArrayList<>();
	public final List<TextMark> marks = new ArrayList<>();

	public void addParagraph(byte kind, String text) {
		kinds.add(kind);
		texts.add(text);
	}

	public int getParagraphCount() {
		return texts.size();
	}

	public String getText(int index) {
		return texts.get(index);
	}

	public byte getKind(int index) {
		return kinds.get(index);
	}

	/**
	 * Marks every occurrence of text, paragraph by paragraph, and returns how many there are.
	 */
	public synchronized int search(String text, boolean ignoreCase) {
		marks.clear();
		String pattern = ignoreCase ? text.toLowerCase(Locale.ROOT) : text;
		if (pattern.isEmpty()) {
			return 0;
		}
		for (int i = 0; i < texts.size(); i++) {
			String paragraph = ignoreCase ? texts.get(i).toLowerCase(Locale.ROOT) : texts.get(i);
			for (int at = paragraph.indexOf(pattern); at >= 0; at = paragraph.indexOf(pattern, at + pattern.length())) {
				marks.add(new TextMark(i, at, pattern.length()));
			}
		}
		return marks.size();
	}

	/**
	 * The first mark at or after the given place, or null.
	 */
	public synchronized TextMark findMark(TextMark position) {
		if (position == null) {
			return null;
		}
		for (TextMark mark : marks) {
			if (mark.compareTo(position) >= 0) {
				return mark;
			}
		}
		return null;
	}
}
