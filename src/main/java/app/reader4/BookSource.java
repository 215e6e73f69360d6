/*
 * Abstract book backend. Subclasses supply the positioning, cursor and layout primitives, and the
 * concrete methods here combine them. collectText and collectTitles walk page cursors from the
 * start of an interval using a read-only copy of the render options. They advance with
 * getNextPoint and stop when a page no longer overlaps the interval or the next page repeats the
 * current one. resolvePoint and findNode turn a ListPosition into a BookPosition2 by checking
 * whether it is a PathLocator or already a BookPosition2.
 */
package app.reader4;

import android.net.Uri;

import com.syteria.kernel.QzFlowPosition;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;
import position.ListPosition;
import reader.NamedStyle;
import text.TextBlock;

public abstract class BookSource {
	/**
	 * Local directories built from only the path component of the URI strings passed to the
	 * constructor.
	 */
	public final File mainDir, cacheDir;

	/**
	 * ConcurrentLinkedQueue allows adds and removals while another thread iterates the queue.
	 */
	public final ConcurrentLinkedQueue<BookListener> listeners = new ConcurrentLinkedQueue<BookListener>();
	public final ConcurrentLinkedQueue<PageListener> observers = new ConcurrentLinkedQueue<PageListener>();
	public final PageRenderQueue state = new PageRenderQueue();

	public abstract int getViewMode();
	public abstract BookPosition2 getNextPoint(final BookPosition2 p2);
	public abstract ViewHost getViewHost();
	public abstract BookPosition2 advance(final BookPosition2 pos, final int offset);
	public abstract BookPosition2 getStartOf(final PathLocator from);
	public abstract PageCursor openCursor(BookPosition2 offset, PageSettings t);
	public abstract BookPosition2 getLeftOf(BookPosition2 offset);
	public abstract BookPosition2 snap(BookPosition2 offset);
	public abstract float getProgressRatio();
	public abstract long getTotalLength();
	public abstract void setHost(ViewHost renderer);
	public abstract PageSettings getRenderOptions();
	public abstract void setSize(int width, int height);
	public abstract void setRenderOptions(PageSettings pps);
	public abstract BookPosition2 pointAt(long offset);
	public abstract BookPosition2 normalize(BookPosition2 snapshot);
	public abstract long getOffsetOf(BookPosition2 start);
	public abstract long getOffsetOfLocator(final PathLocator loc);

	public abstract Interval getRangeBetween(final BaseNode start, final BaseNode end);
	public abstract Interval getRootRange();
	public abstract void reset();
	public abstract TextBlock createLocatorBlock(PathLocator loc, String id, int offset);
	public abstract long getChapterIndexOf(String buf);
	public abstract BookPosition2 getLastPoint();
	public abstract boolean canExtract(final ListPosition l);
	public abstract boolean isEmpty2();
	public abstract boolean isClosed();
	public abstract QzFlowPosition getFlowPosition(long a, String b);
	public abstract ItemFactory getOptions();
	public abstract TextBlock adjustBlock(TextBlock a, int b);
	public abstract boolean isLoaded();

	public abstract int getPageCount();

	public abstract NodeFinder getNodeFinder();

	public abstract boolean isAtFirstPage(BookPosition2 p);
	public abstract boolean isAtLastPage(BookPosition2 p);

	public abstract void close();

	public BookSource(final String baseDir, final String cacheDir) {
		this.mainDir = new File(Uri.parse(baseDir).getPath());
		this.cacheDir = new File(Uri.parse(cacheDir).getPath());
	}

	/**
	 * Concatenates readText output from each page overlapping range, starting at the page for
	 * range's left bound; a null or reversed range gives "".
	 */
	public String collectText(final Interval range) {
		if (range == null || range.isReversed()) {
			return "";
		}
		String ret = "";
		// The copy is flagged readOnly, so the live options object is left unflagged; the cast
		// requires getRenderOptions to return a NamedStyle.
		final PageSettings rop = new NamedStyle((NamedStyle) getRenderOptions());
		rop.readOnly = true;
		PageCursor cursor = openCursor(getStartOf(range.getLeft()), rop);
		while (cursor != null) {
			cursor.prepare();
			if (cursor.getPosition().isReversed()) {
				cursor.close();
				break;
			}
			if (!cursor.getPosition().overlaps(range)) {
				cursor.close();
				break;
			}
			ret += cursor.readText(range);
			// The next cursor is opened and prepared before the current one is closed, so the two
			// positions can be compared.
			final PageCursor next = openCursor(
					getNextPoint(cursor.getPosition()), rop);
			next.prepare();
			// If the next cursor lands on the same position, the walk cannot advance, so both
			// cursors are closed and the loop ends; without this check the last page would be read
			// forever.
			if (next.getPosition().equals(cursor.getPosition())) {
				cursor.close();
				next.close();
				cursor = null;
			} else {
				cursor.close();
				// next becomes the current cursor, and prepare() runs on it again at the top of
				// the loop.
				cursor = next;
			}
		}
		return ret;
	}

	/**
	 * Same page walk as collectText, but it gathers readTitles output for each overlapping page.
	 */
	public String collectTitles(final Interval range) {
		if (range == null || range.isReversed()) {
			return "";
		}
		String ret = "";
		final PageSettings rop = new NamedStyle((NamedStyle) getRenderOptions());
		rop.readOnly = true;
		PageCursor cursor = openCursor(getStartOf(range.getLeft()), rop);
		while (cursor != null) {
			cursor.prepare();
			if (cursor.getPosition().isReversed()) {
				cursor.close();
				break;
			}
			if (!cursor.getPosition().overlaps(range)) {
				cursor.close();
				break;
			}
			ret += cursor.readTitles(range);
			final PageCursor next = openCursor(
					getNextPoint(cursor.getPosition()), rop);
			next.prepare();
			if (next.getPosition().equals(cursor.getPosition())) {
				cursor.close();
				next.close();
				cursor = null;
			} else {
				cursor.close();
				cursor = next;
			}
		}
		return ret;
	}

	/**
	 * A PathLocator maps to its start position and a BookPosition2 to getLeftOf of itself. Any
	 * other type, including null, gives null.
	 */
	public final BookPosition2 resolvePoint(final ListPosition pl) {
		if (pl instanceof PathLocator) {
			final BookPosition2 ret = getStartOf((PathLocator) pl);
			return ret;
		} else if (pl instanceof BookPosition2) {
			final BookPosition2 ret = getLeftOf((BookPosition2) pl);
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Like resolvePoint, but the result goes through normalize instead of getLeftOf; a
	 * BookPosition2 argument is normalized directly.
	 */
	public final BookPosition2 findNode(final ListPosition pl) {
		BookPosition2 ret;
		if (pl instanceof PathLocator) {
			ret = normalize(getStartOf((PathLocator) pl));
		} else if (pl instanceof BookPosition2) {
			ret = normalize((BookPosition2) pl);
		} else {
			ret = null;
		}
		return ret;
	}
}
