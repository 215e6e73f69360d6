package textview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

import com.velrevio.TextSearchActivity;

import app.bookmarks.LocationInfo;
import app.reader.scroll.ReaderController;
import palette.RgbColor;
import styles.StyleCollection;
import textmodel.TextMark;
import textmodel.TextModel;
import views.PageIndex;
import views.PaintableView;
import views.SelectionHandle;
import views.ViewEnums;

/**
 * Lays out and draws a book's text a page at a time. A line takes words while they fit (a word
 * wider than the line is cut), a page takes lines while they fit and ends early where a section
 * ends; headings are larger and bold. Keeps the selection, the highlights and the search marks.
 * paragraphs is the page shown; areas and highlights are spare pages.
 */
public abstract class BaseTextView extends PaintableView {
	public final ReaderController application;
	public FBReader activity;
	public TextModel model;
	public ParagraphCursorCache cursorCache;
	public final TextRegion paragraphs = new TextRegion();
	public final TextRegion areas = new TextRegion();
	public final TextRegion highlights = new TextRegion();
	public final SelectionState selection = new SelectionState(this);
	public final List<Highlighting> marks = new ArrayList<>();
	public ArrayList<NoteArea> noteAreas = new ArrayList<>();
	public final PageInfo pageInfo = new PageInfo();
	public boolean drawingPending;
	public ElementEntry selectedEntry;
	public int width;
	public int height;
	public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	/** Page starts seen when turning forward, by the start of the page that followed. */
	public final HashMap<TextPosition, TextCursor> previousStarts = new HashMap<>();
	public TextModel previousStartsModel;
	/** While a page is laid out backwards from the page after it: where that page starts. */
	private TextPosition limit;

	public BaseTextView(ReaderController application) {
		this.application = application;
	}

	public abstract StyleCollection getLayoutInfo();

	public abstract int getTextSize();

	public abstract ZLFile getBookFile();

	public abstract int getScrollDelay();

	public abstract boolean isScrollable();

	public abstract PaintableView.FooterArea createAnimation();

	public abstract void onFingerSingleTap(int x, int y);

	/** The page background. */
	public abstract RgbColor getFontFamily();

	public abstract ViewEnums.FillMode getDisplayMode();

	public abstract int getLeftMargin();

	public abstract int getRightMargin();

	public abstract RgbColor getTextColor();

	/** Line height in tenths of the font size. */
	public abstract int getLineSpacing();

	public abstract RgbColor getHighlightColor(Hyperlink hyperlink);

	/** Ends the moving of a selection handle. */
	public abstract void clearSelection();

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public TextModel getTextModel() {
		return model;
	}

	public TextCursor getStartCursor() {
		return paragraphs.StartCursor;
	}

	public synchronized TextCursor getEndCursor() {
		prepareCurrent();
		return paragraphs.EndCursor;
	}

	public TextPosition getStartPosition() {
		return new FixedPosition(paragraphs.StartCursor);
	}

	public TextPosition getSelectionStart() {
		return selection.getStartPosition();
	}

	public TextPosition getSelectionEnd() {
		return selection.getEndPosition();
	}

	public int getSelectionStartY() {
		ElementArea area = selection.isEmpty() ? null : paragraphs.TextElementMap.findArea(selection.start);
		return area == null ? 0 : area.YStart;
	}

	public int getSelectionEndY() {
		ElementArea area = selection.isEmpty() ? null : paragraphs.TextElementMap.findArea(selection.end);
		return area == null || area.compareTo(selection.end) > 0 ? height : area.YEnd;
	}

	/**
	 * How far from an element, in pixels, a tap still hits it: a twentieth of an inch.
	 */
	public int currentIndex() {
		return activity == null ? 8 : activity.getResources().getDisplayMetrics().densityDpi / 20;
	}

	/** A cursor at the position, or null without a model. */
	public TextCursor cursorAt(TextPosition position) {
		ParagraphCursor paragraph = cursorCache == null ? null : cursorCache.get(position.getParagraphIndex());
		if (paragraph == null) {
			return null;
		}
		TextCursor cursor = new TextCursor(paragraph);
		cursor.moveTo(position.getElementIndex(), position.getCharIndex());
		return cursor;
	}

	/** The word area on the page nearest to the point, within currentIndex(); null if none. */
	public ElementArea findAreaNear(int x, int y) {
		ElementArea nearest = null;
		int distance = currentIndex() + 1;
		synchronized (paragraphs.TextElementMap.areas) {
			for (ElementArea area : paragraphs.TextElementMap.areas) {
				if (area.distanceTo(x, y) < distance) {
					nearest = area;
					distance = area.distanceTo(x, y);
				}
			}
		}
		return nearest;
	}

	public void selectEntry(ElementEntry entry) {
		selectedEntry = entry;
	}

	public void moveSelectionCursorTo(SelectionHandle handle, int x, int y) {
		selection.expandTo(handle, x, y);
	}

	public void onFingerLongPress(int x, int y) {
		drawingPending = selection.start(x, y);
	}

	public void onFingerMoveAfterLongPress(int x, int y) {
		if (selection.dragCursor != null) {
			selection.expandTo(selection.dragCursor, x, y);
		}
	}

	public void onFingerReleaseAfterLongPress(int x, int y) {
		clearSelection();
	}

	/**
	 * Shows the range's start when it is not on the page shown.
	 */
	public synchronized void pendingScroll(Highlighting range) {
		prepareCurrent();
		if (range.getStartPosition().compareTo(paragraphs.StartCursor) < 0
				|| !paragraphs.EndCursor.isNull() && range.getStartPosition().compareTo(paragraphs.EndCursor) >= 0) {
			TextPosition start = range.getStartPosition();
			gotoPosition(start.getParagraphIndex(), start.getElementIndex(), 0);
		}
	}

	/**
	 * Forgets the laid-out pages, so the next paint lays the text out again with the current
	 * settings.
	 */
	public synchronized void contentBuilder() {
		paragraphs.EndCursor.reset();
		paragraphs.TextElementMap.clear();
		areas.reset();
		highlights.reset();
		previousStarts.clear();
	}

	/** Shows the page starting at the position. */
	public synchronized void gotoPosition(int paragraphIndex, int elementIndex, int charIndex) {
		if (model == null || model.getParagraphCount() == 0) {
			return;
		}
		TextCursor cursor = cursorAt(new FixedPosition(Math.max(0, Math.min(paragraphIndex, model.getParagraphCount() - 1)), elementIndex, charIndex));
		paragraphs.moveStartCursor(cursor);
		prepareCurrent();
		pageInfo.refresh();
	}

	/** Shows the page with the mark: its paragraph's first page, or the page starting at its word. */
	public synchronized void jumpTo(TextMark mark) {
		if (mark == null) {
			return;
		}
		gotoPosition(mark.paragraphIndex, 0, 0);
		int element = paragraphs.StartCursor.getParagraphCursor().elementAt(mark.offset);
		if (!paragraphs.EndCursor.isNull() && new FixedPosition(mark.paragraphIndex, element, 0).compareTo(paragraphs.EndCursor) >= 0) {
			gotoPosition(mark.paragraphIndex, element, 0);
		}
	}

	/**
	 * Marks every place the text occurs, lists them for the search screen (a piece of the
	 * paragraph around each, the found text in it, its paragraph) and shows the first one from
	 * the page shown on, or the last before it when searching backward. Returns how many there
	 * are.
	 */
	public int search(String text, boolean ignoreCase, boolean wholeText, boolean backward) {
		if (model == null || text == null || text.isEmpty()) {
			return 0;
		}
		int count = model.search(text, ignoreCase);
		List<LocationInfo> results = new ArrayList<>();
		for (TextMark mark : model.marks) {
			String paragraph = model.getText(mark.paragraphIndex);
			int from = Math.max(0, mark.offset - 10);
			LocationInfo info = new LocationInfo(mark.offset - from + 1, mark.length,
					paragraph.substring(from, Math.min(paragraph.length(), mark.offset + mark.length + 30)));
			info.index = mark.paragraphIndex;
			results.add(info);
		}
		TextSearchActivity.searchResults = results;
		if (count > 0) {
			TextMark here = paragraphs.StartCursor.getMark();
			TextMark found = wholeText || here == null ? model.marks.get(0) : model.findMark(here);
			if (backward || found == null) {
				found = model.marks.get(model.marks.size() - 1);
				for (TextMark mark : model.marks) {
					if (here != null && mark.compareTo(here) < 0) {
						found = mark;
					}
				}
			}
			jumpTo(found);
		}
		return count;
	}

	/** Turns to the page after or before the one shown. */
	public synchronized void onSettingsChanged(PageIndex pageIndex) {
		if (pageIndex != PageIndex.current && model != null && !paragraphs.StartCursor.isNull()) {
			prepareCurrent();
			if (paragraphs.EndCursor.isNull()) {
				return;
			}
			if (previousStartsModel != model) {
				previousStarts.clear();
				previousStartsModel = model;
			}
			if (pageIndex == PageIndex.next && !paragraphs.EndCursor.isEndOfText()) {
				previousStarts.put(new FixedPosition(paragraphs.EndCursor), new TextCursor(paragraphs.StartCursor));
				paragraphs.moveStartCursor(new TextCursor(paragraphs.EndCursor));
			} else if (pageIndex == PageIndex.previous && !paragraphs.StartCursor.isStartOfText()) {
				TextCursor known = previousStarts.get(new FixedPosition(paragraphs.StartCursor));
				limit = new FixedPosition(paragraphs.StartCursor);
				paragraphs.moveStartCursor(known != null ? known : previousPageStart(paragraphs.StartCursor));
			}
			prepareCurrent();
			limit = null;
		}
		pageInfo.refresh();
	}

	public synchronized void paint(Canvas canvas) {
		ZLFile wallpaper = getBookFile();
		Bitmap picture = wallpaper == null ? null : BitmapFactory.decodeFile(wallpaper.getPath());
		if (picture != null && getDisplayMode() == ViewEnums.FillMode.fullscreen) {
			canvas.drawBitmap(picture, null, new Rect(0, 0, width, height), null);
		} else {
			canvas.drawColor(getFontFamily().intValue());
		}
		if (model == null || paragraphs.StartCursor.isNull()) {
			return;
		}
		prepareCurrent();
		List<Highlighting> all = new ArrayList<>();
		synchronized (marks) {
			all.addAll(marks);
		}
		all.add(selection);
		Paint fill = new Paint();
		synchronized (paragraphs.TextElementMap.areas) {
			for (ElementArea area : paragraphs.TextElementMap.areas) {
				for (Highlighting highlighting : all) {
					if (highlighting.getColor() != null && highlighting.covers(area)) {
						fill.setColor(highlighting.getColor().intValue());
						canvas.drawRect(area.XStart, area.YStart, area.XEnd, area.YEnd, fill);
						break;
					}
				}
				style(area.kind);
				TextWord word = (TextWord) area.Element;
				float baseline = area.YEnd - (area.YEnd - area.YStart - paint.getTextSize()) / 2 - paint.descent();
				canvas.drawText(word.data, word.offset + area.CharIndex, area.Length, area.XStart, baseline, paint);
			}
		}
		PaintableView.FooterArea footer = createAnimation();
		if (footer != null) {
			style(TextModel.TEXT);
			paint.setTextSize(footer.getHeight() / 2f);
			canvas.drawText(pageInfo.text(), getLeftMargin(), height - footer.getHeight() / 3f, paint);
		}
		drawingPending = false;
	}

	/**
	 * Lays the page out from start: fills its areas and sets end to where the next page starts.
	 * Nothing is laid out before the view has a size.
	 */
	public synchronized void preparePage(TextRegion page, TextCursor start, TextCursor end) {
		page.TextElementMap.clear();
		if (start.isNull() || width <= 0 || height <= 0) {
			return;
		}
		ParagraphCursor paragraph = start.getParagraphCursor();
		int element = start.elementIndex;
		int character = start.charIndex;
		int y = top();
		boolean empty = true;
		while (true) {
			if (element >= paragraph.getParagraphLength() || paragraph.isLikeEndOfSection()) {
				ParagraphCursor next = paragraph.next();
				if (next == null) {
					element = paragraph.getParagraphLength();
					break;
				}
				paragraph = next;
				element = 0;
				character = 0;
				if (!empty && next.isLikeEndOfSection()) {
					break;
				}
				if (!empty) {
					y += getTextSize() / 2;
				}
				continue;
			}
			if (limit != null && new FixedPosition(paragraph.index, element, character).compareTo(limit) >= 0) {
				break;
			}
			Line line = layoutLine(paragraph, element, character);
			if (!empty && y + line.height > bottom()) {
				break;
			}
			for (int[] piece : line.pieces) {
				page.TextElementMap.add(new ElementArea(paragraph.index, piece[0], piece[1], piece[2],
						getLeftMargin() + piece[3], getLeftMargin() + piece[3] + piece[4], y, y + line.height - 1,
						paragraph.getElement(piece[0]), paragraph.getKind()));
			}
			y += line.height;
			element = line.endElement;
			character = line.endChar;
			empty = false;
		}
		end.setCursor(paragraph);
		end.moveTo(element, character);
	}

	private void prepareCurrent() {
		if (paragraphs.EndCursor.isNull()) {
			preparePage(paragraphs, paragraphs.StartCursor, paragraphs.EndCursor);
		}
	}

	private int top() {
		return getTextSize() / 2;
	}

	private int bottom() {
		PaintableView.FooterArea footer = createAnimation();
		return height - getTextSize() / 2 - (footer == null ? 0 : footer.getHeight());
	}

	/** Sets the paint for a paragraph kind; returns the line height. */
	private int style(byte kind) {
		int size = getTextSize();
		paint.setTextSize(kind == TextModel.H1 ? size * 3 / 2f : kind == TextModel.H2 ? size * 5 / 4f : size);
		paint.setTypeface(Typeface.create(getLayoutInfo().baseStyle.fontFamilyOption.getValue(), Typeface.NORMAL));
		paint.setFakeBoldText(kind == TextModel.H1 || kind == TextModel.H2);
		paint.setColor(getTextColor().intValue());
		return (int) (paint.getTextSize() * getLineSpacing() / 10);
	}

	/**
	 * Where the page that ends at the given position starts: its lines are taken backwards until
	 * the page is full or a section begins.
	 */
	private TextCursor previousPageStart(TextCursor end) {
		TextCursor result = new TextCursor(end);
		ParagraphCursor paragraph = end.getParagraphCursor();
		int limitElement = end.elementIndex;
		int limitChar = end.charIndex;
		int room = bottom() - top();
		int used = 0;
		while (paragraph != null) {
			if (paragraph.isLikeEndOfSection()) {
				if (used > 0) {
					return result;
				}
			} else {
				List<Line> lines = new ArrayList<>();
				for (int element = 0, character = 0; element < paragraph.getParagraphLength()
						&& (element < limitElement || element == limitElement && character < limitChar); ) {
					Line line = layoutLine(paragraph, element, character);
					lines.add(line);
					element = line.endElement;
					character = line.endChar;
				}
				if (!lines.isEmpty() && used > 0) {
					used += getTextSize() / 2;
				}
				for (int i = lines.size() - 1; i >= 0; i--) {
					if (used > 0 && used + lines.get(i).height > room) {
						return result;
					}
					used += lines.get(i).height;
					result.setCursor(paragraph);
					result.moveTo(lines.get(i).element, lines.get(i).character);
				}
			}
			paragraph = paragraph.previous();
			if (paragraph != null) {
				limitElement = paragraph.getParagraphLength();
				limitChar = 0;
			}
		}
		return result;
	}

	/**
	 * Fills one line of the paragraph from the given element and character.
	 */
	private Line layoutLine(ParagraphCursor paragraph, int element, int character) {
		Line line = new Line(element, character, style(paragraph.getKind()));
		int room = width - getLeftMargin() - getRightMargin();
		float x = 0;
		int i = element;
		for (; i < paragraph.getParagraphLength(); i++, character = 0) {
			TextElement piece = paragraph.getElement(i);
			if (piece == TextElement.SPACE || piece == TextElement.NO_BREAK_SPACE) {
				if (!line.pieces.isEmpty()) {
					x += paint.measureText(" ");
				}
				continue;
			}
			if (!(piece instanceof TextWord)) {
				continue;
			}
			TextWord word = (TextWord) piece;
			float wordWidth = paint.measureText(word.data, word.offset + character, word.length - character);
			if (x + wordWidth > room) {
				if (!line.pieces.isEmpty()) {
					break;
				}
				// a word wider than the line: as many characters as fit, at least one
				int count = Math.max(1, paint.breakText(word.data, word.offset + character, word.length - character, room, null));
				line.pieces.add(new int[] {i, character, count, 0, (int) paint.measureText(word.data, word.offset + character, count)});
				if (character + count < word.length) {
					line.endElement = i;
					line.endChar = character + count;
					return line;
				}
				x = room;
				continue;
			}
			line.pieces.add(new int[] {i, character, word.length - character, (int) x, (int) wordWidth});
			x += wordWidth;
		}
		line.endElement = i;
		line.endChar = character;
		return line;
	}

	/**
	 * One laid-out line: where it starts and ends in its paragraph, its height, and its pieces as
	 * {element, first character, character count, x, width}.
	 */
	private static final class Line {
		final int element;
		final int character;
		final int height;
		int endElement;
		int endChar;
		final List<int[]> pieces = new ArrayList<>();

		Line(int element, int character, int height) {
			this.element = element;
			this.character = character;
			this.height = height;
		}
	}

	/**
	 * A note drawn on the page: the position it belongs to and its box.
	 */
	public static class NoteArea {
		public TextPosition position;
		public int left;
		public int top;
		public int right;
		public int bottom;
		public Object note;
	}

	/**
	 * Where the page shown lies in the book, by paragraphs.
	 */
	public class PageInfo {
		public int paragraph;
		public int total;

		public void refresh() {
			paragraph = paragraphs.StartCursor.getParagraphIndex();
			total = model == null ? 0 : model.getParagraphCount();
		}

		public String text() {
			return total == 0 ? "" : String.format(Locale.ROOT, "%.1f%%", 100f * (paragraph + 1) / total);
		}
	}
}
