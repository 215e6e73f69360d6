/*
 * Turns an EPUB file into a flat list of paragraphs plus a table-of-contents tree. read finds the
 * OPF through container.xml and collects the manifest, spine, NCX id and title. It then reads each
 * spine chapter with readChapter and the NCX with readToc last. readChapter fills anchors as it
 * adds paragraphs, and readToc resolves entries against that map, so chapters must be read first.
 * Any read or parse failure, or a book without text, gives null.
 */
package textmodel;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import app.model2.ReferencedText;
import books.BookRecord;

/**
 * A book read into paragraphs, with its table of contents. EPUB books are read through their OPF
 * spine, one chapter after another (a section break between chapters), and their NCX table of
 * contents; each block element of a chapter's XHTML gives a paragraph, h1 and h2..h6 give
 * headings.
 */
public class BookModel {
	/**
	 * A start or an end of any of these tags closes the paragraph being built, so nested blocks
	 * split into separate paragraphs.
	 */
	public static final Set<String> BLOCKS = new HashSet<>(Arrays.asList("p", "div", "h1", "h2", "h3", "h4", "h5", "h6",
			"li", "blockquote", "pre", "aside", "section", "tr", "dt", "dd", "figure", "figcaption"));
	/**
	 * Text inside these is dropped; readChapter tracks their nesting with a depth counter.
	 */
	public static final Set<String> HIDDEN = new HashSet<>(Arrays.asList("head", "script", "style"));

	public final BookRecord Book;
	public final ReferencedText TOCTree = new ReferencedText();
	public final TextModel textModel = new TextModel();
	/** The first paragraph of each chapter file and of each element with an id ("file#id"). */
	public final Map<String, Integer> anchors = new HashMap<>();

	public BookModel(BookRecord book) {
		Book = book;
	}

	public TextModel getTextModel() {
		return textModel;
	}

	/**
	 * Reads the book's file; null when it can't be read.
	 */
	public static BookModel read(BookRecord book) {
		BookModel model = new BookModel(book);
		try (ZipFile zip = new ZipFile(book.getPath())) {
			XmlPullParser parser = open(zip, "META-INF/container.xml");
			String opf = null;
			// Stops at the first rootfile. A container without one leaves opf null, and the
			// substring below throws, which the catch turns into null.
			while (opf == null && parser.next() != XmlPullParser.END_DOCUMENT) {
				if (parser.getEventType() == XmlPullParser.START_TAG && "rootfile".equals(parser.getName())) {
					opf = parser.getAttributeValue(null, "full-path");
				}
			}
			// The OPF's folder with its slash: "OEBPS/content.opf" gives "OEBPS/", and a
			// root-level OPF gives "". Manifest hrefs are joined to it.
			String base = opf.substring(0, opf.lastIndexOf('/') + 1);
			Map<String, String> items = new HashMap<>();
			List<String> spine = new ArrayList<>();
			String ncx = null;
			String title = null;
			parser = open(zip, opf);
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String tag = parser.getName();
				if ("item".equals(tag)) {
					items.put(parser.getAttributeValue(null, "id"), parser.getAttributeValue(null, "href"));
				} else if ("itemref".equals(tag)) {
					spine.add(parser.getAttributeValue(null, "idref"));
				} else if ("spine".equals(tag)) {
					ncx = parser.getAttributeValue(null, "toc");
				} else if (tag.endsWith("title") && title == null) {
					title = parser.nextText();
				}
			}
			if (title != null && (book.title == null || book.title.isEmpty())) {
				book.title = title.trim();
			}
			for (String id : spine) {
				if (items.get(id) != null && zip.getEntry(base + items.get(id)) != null) {
					// The break goes only after text already read, never before the first
					// paragraph.
					if (model.textModel.getParagraphCount() > 0) {
						model.textModel.addParagraph(TextModel.END_OF_SECTION, "");
					}
					model.readChapter(open(zip, base + items.get(id)), items.get(id));
				}
			}
			if (ncx != null && items.get(ncx) != null) {
				model.readToc(open(zip, base + items.get(ncx)));
			}
		} catch (IOException | XmlPullParserException | RuntimeException e) {
			return null;
		}
		return model.textModel.getParagraphCount() > 0 ? model : null;
	}

	private static XmlPullParser open(ZipFile zip, String name) throws IOException, XmlPullParserException {
		ZipEntry entry = zip.getEntry(name);
		if (entry == null) {
			throw new IOException("no " + name + " in the book");
		}
		InputStream in = zip.getInputStream(entry);
		XmlPullParser parser = Xml.newPullParser();
		try {
			// Relaxed mode is lenient about markup that is not well-formed XML; a parser lacking
			// the feature stays strict.
			parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
		} catch (XmlPullParserException e) {
			// a strict parser still reads well-formed files
		}
		parser.setInput(in, null);
		return parser;
	}

	private void readChapter(XmlPullParser parser, String href) throws IOException, XmlPullParserException {
		// The chapter's key is the index its first added paragraph will get.
		anchors.put(href, textModel.getParagraphCount());
		StringBuilder text = new StringBuilder();
		byte kind = TextModel.TEXT;
		int hidden = 0;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			// Text events have no name, so tag becomes empty and matches neither set.
			String tag = parser.getName() == null ? "" : parser.getName().toLowerCase(Locale.ROOT);
			if (event == XmlPullParser.START_TAG) {
				if (HIDDEN.contains(tag)) {
					hidden++;
				} else if (BLOCKS.contains(tag)) {
					// Pending text is flushed under the old kind before the new block sets its
					// own: "<p>a<h2>b</h2>c</p>" gives a as text, b as a heading and c as text.
					addParagraph(text, kind);
					kind = tag.equals("h1") ? TextModel.H1 : tag.matches("h[2-6]") ? TextModel.H2 : TextModel.TEXT;
				}
				String id = parser.getAttributeValue(null, "id");
				if (id != null) {
					// Pending text is not yet added, so the count is the index of the paragraph
					// that holds this element.
					anchors.put(href + "#" + id, textModel.getParagraphCount());
				}
			} else if (event == XmlPullParser.END_TAG) {
				if (HIDDEN.contains(tag)) {
					hidden--;
				} else if (BLOCKS.contains(tag)) {
					addParagraph(text, kind);
					kind = TextModel.TEXT;
				}
			} else if (event == XmlPullParser.TEXT && hidden == 0) {
				text.append(parser.getText());
			}
		}
		addParagraph(text, kind);
	}

	private void addParagraph(StringBuilder text, byte kind) {
		// Whitespace runs become one space and the ends are trimmed; text made only of whitespace
		// adds no paragraph.
		String paragraph = text.toString().replaceAll("\\s+", " ").trim();
		if (!paragraph.isEmpty()) {
			textModel.addParagraph(kind, paragraph);
		}
		text.setLength(0);
	}

	/** Builds the tree from the NCX navigation points, nested as they are nested. */
	private void readToc(XmlPullParser parser) throws IOException, XmlPullParserException {
		Deque<ReferencedText> open = new ArrayDeque<>();
		// The root stays at the bottom of the stack, so a size of one means no navPoint is open.
		open.push(TOCTree);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			String tag = parser.getName();
			if (event == XmlPullParser.START_TAG && "navPoint".equals(tag)) {
				open.push(new ReferencedText(open.peek()));
			} else if (event == XmlPullParser.END_TAG && "navPoint".equals(tag)) {
				open.pop();
			} else if (event == XmlPullParser.START_TAG && "text".equals(tag) && open.size() > 1) {
				open.peek().setText(parser.nextText());
			} else if (event == XmlPullParser.START_TAG && "content".equals(tag) && open.size() > 1) {
				String src = parser.getAttributeValue(null, "src");
				Integer paragraph = anchors.get(src);
				// A fragment with no anchor of its own falls back to its file: an unknown
				// "ch1.xhtml#x" takes the anchor of "ch1.xhtml".
				if (paragraph == null && src != null && src.contains("#")) {
					paragraph = anchors.get(src.substring(0, src.indexOf('#')));
				}
				if (paragraph != null) {
					open.peek().setReference(textModel, paragraph);
				}
			}
		}
	}
}
