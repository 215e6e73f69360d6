/*
 * Builds a plain-text snippet of about len characters, walking a copy of the start cursor element
 * by element. Text is staged at three levels, each with its own end cursor: the current word, a
 * run closed by clause punctuation, and committed text. Staged text is committed only at
 * sentence-ending punctuation or at a paragraph end. The snippet's text and end cursor describe
 * only what was committed.
 */
package app.snippet;

import textview.FixedPosition;
import textview.TextCursor;
import textview.TextElement;
import textview.TextPosition;
import textview.TextStyleElement;
import textview.TextWord;

public final class AutoTextSnippet implements TextSnippet {

	public final boolean atEnd;
	public final TextPosition startCursor;
	public final TextPosition endCursor;
	public final String text;

	public AutoTextSnippet(TextCursor start,
			int len) {
		System.err.println("AutoTextSnippet " + len);
		final TextCursor cursor = new TextCursor(start);
		final StringBuilder textBuffer = new StringBuilder();
		final TextCursor textEnd = new TextCursor(cursor);
		final StringBuilder sentenceBuffer = new StringBuilder();
		final TextCursor sentenceEnd = new TextCursor(cursor);
		final StringBuilder wordBuffer = new StringBuilder();
		final TextCursor wordEnd = new TextCursor(cursor);

		boolean afterWord = false;
		int sentencesNum = 0;
		boolean newLine = false;

		// The scan stops once staged text reaches len or the sentence count reaches len / 20. For
		// len 200 that limit is 10 sentences; for len below 20 it is 0, so the text stays empty.
		mainLoop:
		while (textBuffer.length() + sentenceBuffer.length() + wordBuffer.length() < len
				&& sentencesNum < len / 20) {
			while (cursor.isEndOfParagraph()) {
				// The scan stops at the last paragraph, or at a section-like break once some text
				// is committed. A snippet that has committed nothing yet can therefore cross a
				// section break.
				if (!cursor.nextParagraph() || textBuffer.length() != 0
						&& cursor.getParagraphCursor().isLikeEndOfSection()) {
					break mainLoop;
				}
				// At a paragraph end, the pending word and clause are flushed into committed text.
				// Later commits are preceded by a newline once text exists.
				if (wordBuffer.length() != 0) {
					sentenceBuffer.append(wordBuffer);
					sentenceEnd.setCursor(wordEnd);
					wordBuffer.delete(0, wordBuffer.length());
				}
				if (sentenceBuffer.length() != 0) {
					if (newLine) {
						textBuffer.append("\n");
					}
					textBuffer.append(sentenceBuffer);
					textEnd.setCursor(sentenceEnd);
					sentenceBuffer.delete(0, sentenceBuffer.length());
					sentencesNum++;
				}
				if (textBuffer.length() != 0) {
					afterWord = false;
					newLine = true;
				} else {
					afterWord = false;
				}
			}

			final TextElement element = cursor.getElement();
			if (element == TextElement.SPACE) {
				if (afterWord) {
					wordBuffer.append(" ");
				}
			} else if (element == TextElement.NO_BREAK_SPACE) {
				if (afterWord) {
					wordBuffer.append("\u00A0");
				}
			} else if (element instanceof TextWord) {
				final TextWord word = (TextWord) element;
				wordBuffer.append(word.data, word.offset, word.length);
				// wordEnd is placed after the word's last character, so committing this word moves
				// the snippet end past it.
				wordEnd.setCursor(cursor);
				wordEnd.setCharIndex(word.length);
				// The word's last character decides the step. '.', '!' and '?' commit everything
				// staged and count a sentence; ',', ':', ';' and ')' only move the word into the
				// clause buffer.
				final char lastChar = word.data[word.offset + word.length - 1];
				switch (lastChar) {
				case '.':
				case '!':
				case '?':
					++sentencesNum;
					if (newLine) {
						textBuffer.append("\n");
						newLine = false;
					}
					sentenceBuffer.append(wordBuffer);
					sentenceEnd.setCursor(wordEnd);
					wordBuffer.delete(0, wordBuffer.length());
					textBuffer.append(sentenceBuffer);
					textEnd.setCursor(sentenceEnd);
					sentenceBuffer.delete(0, sentenceBuffer.length());
					break;
				case ',':
				case ':':
				case ';':
				case ')':
					sentenceBuffer.append(wordBuffer);
					sentenceEnd.setCursor(wordEnd);
					wordBuffer.delete(0, wordBuffer.length());
					break;
				}
				afterWord = true;
			} else if (element instanceof TextStyleElement) {
				final TextStyleElement styleElement = (TextStyleElement) element;
				if (styleElement.isStart) {
					final byte feature = styleElement.kind;
					// A style start of kind 31 or 32 ends the scan, but only after some text is
					// committed. It leaves the loop without advancing the cursor.
					if (feature == 31 || feature == 32) {
						if (textBuffer.length() != 0) {
							break;
						}
					}
				}
			}
			cursor.nextWord();
		}

		// atEnd is judged at the scan position, which can lie beyond endCursor when staged words
		// were never committed.
		atEnd = (cursor.isEndOfText() || cursor.getParagraphCursor()
				.isLikeEndOfSection());
		startCursor = new FixedPosition(start);
		// The end is that of the last committed piece, so words or clauses still staged when the
		// loop ended are dropped.
		endCursor = textEnd;
		text = textBuffer.toString();
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public TextPosition getStartCursor() {
		return startCursor;
	}

	@Override
	public TextPosition getEndCursor() {
		return endCursor;
	}
}
