package app.reader.scroll;

import java.util.ArrayList;
import java.util.List;

import textmodel.TextModel;
import textview.TextElement;
import textview.TextStyleElement;
import textview.TextWord;

/**
 * Splits a paragraph's text into what the text view lays out: runs of letters as words, each
 * CJK character as a word of its own (with the punctuation after it, so no line starts with
 * that), spaces; a heading is wrapped in style elements.
 */
public class ContentBuilder {
	public static final String CLOSING_PUNCTUATION = "，。、；：？！）」』》〉”’…";
	public final ReaderTextView view;

	public ContentBuilder(ReaderTextView view) {
		this.view = view;
	}

	public List<TextElement> build(TextModel model, int index) {
		char[] data = model.getText(index).toCharArray();
		byte kind = model.getKind(index);
		List<TextElement> elements = new ArrayList<>();
		boolean heading = kind == TextModel.H1 || kind == TextModel.H2;
		if (heading) {
			elements.add(new TextStyleElement(kind, true));
		}
		for (int i = 0; i < data.length; ) {
			int end = i + 1;
			if (data[i] == '\u00A0' || Character.isWhitespace(data[i])) {
				TextElement last = elements.isEmpty() ? null : elements.get(elements.size() - 1);
				if (last != TextElement.SPACE && last != TextElement.NO_BREAK_SPACE) {
					elements.add(data[i] == '\u00A0' ? TextElement.NO_BREAK_SPACE : TextElement.SPACE);
				}
				i = end;
				continue;
			}
			if (data[i] >= '\u2e80') {
				while (end < data.length && CLOSING_PUNCTUATION.indexOf(data[end]) >= 0) {
					end++;
				}
			} else {
				while (end < data.length && data[end] < '\u2e80' && data[end] != '\u00A0' && !Character.isWhitespace(data[end])) {
					end++;
				}
			}
			elements.add(new TextWord(data, i, end - i));
			i = end;
		}
		if (heading) {
			elements.add(new TextStyleElement(kind, false));
		}
		return elements;
	}
}
