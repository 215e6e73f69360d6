/*
 * Presents two page drawables as one spread. The spread's bounds are split at the horizontal
 * centre into two halves, and firstPage is drawn in whichever half leftHalfPage does not force to
 * the other side. Most queries hit-test a spread-coordinate point against the halves, convert it
 * into the chosen page's local coordinates and forward it. Other queries merge the two pages'
 * results: rectangles are offset back into spread coordinates, item ordinals count the first
 * page's items before the second's, and text ranges are clipped to each page and joined. Loading
 * state is the ready flag, loadLatch and each page's own readiness. isLoaded checks it without
 * waiting, awaitLoaded blocks on it, and the loader's cancelled flag fails both.
 */
package reader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import app.reader4.AudioRegion;
import app.reader4.BookPosition2;
import reader.ChapterRange;
import app.reader4.ExtendedItem;
import app.reader4.GifContainer;
import app.reader4.ImageSource;
import app.reader4.Interval;
import app.reader4.LocatorHolder;
import app.reader4.Marker;
import app.reader4.MediaItem2;
import app.reader4.NodeFinder;
import app.reader4.PageCursor;
import app.reader4.PageListener;
import app.reader4.PathLocator;
import app.reader4.PageRenderQueue;
import app.reader4.PageSettings;
import app.reader4.PageView;
import app.reader4.ViewHost;

import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.QzParaInfo;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.QzVideoInfo;
import com.syteria.kernel.epublib.QzeExternLinkInfo;
import com.syteria.kernel.epublib.QzeFootnoteInfo;

import drawing.CanvasUtils;
import util.SourceKeyHelper;

import java.util.Objects;
import java.util.concurrent.CountDownLatch;

// Composite of two pages shown side by side. Maps indices, rectangles, points
// and selections between the whole spread and its two halves.
public class SpreadPageView extends ItemBase {
	/**
	 * firstPage and secondPage set the numbering order: every ordinal below counts the first
	 * page's items before the second's. The screen half each occupies is chosen in firstRect and
	 * activeRect by comparing firstPage with leftHalfPage.
	 */
	public PageDrawable firstPage;
	public PageDrawable secondPage;
	/**
	 * Holds the constructor's settings argument. It supplies the text colour, background and
	 * placeholder text used by drawPage, and getSettings returns it.
	 */
	public final NamedStyle style;
	public final PageListener navigator;
	/**
	 * Built in the constructor from the given location. getPageRange reads its firstPart start and
	 * secondPart end, and getPageStateHolder hands it out.
	 */
	public final CompositeSection anchor;
	public final NodeFinder pageSource;
	/**
	 * Holds the constructor's renderQueue argument, despite the field name.
	 */
	public final PageRenderQueue settings;
	public final BookContext host;
	/**
	 * Created in the constructor with a SpreadListener for this view. Its cancelled flag makes
	 * isLoaded and awaitLoaded fail and isDisposed report true; dispose calls markComplete on it.
	 */
	public LoadingTask loader;

	/**
	 * leftHalfPage and rightHalfPage are what getSelectionRange works with, since it reasons in
	 * fixed screen halves rather than first/second order.
	 */
	public PageDrawable leftHalfPage;  //左页
	public PageDrawable rightHalfPage; //右页
	
	//leftPageRect这两个矩形大小不会有重叠，leftPageRect+rightPageRect组合起来等于整个区域
	public Rect leftRect;
	public Rect rightRect;

	@Override
	public Rect adjustBounds(Rect bounds) {
		return null;
	}
	
	@Override
	public Rect adjustRect(Rect rect) {
		return null;
	}

	/**
	 * ready guards access to firstPage and secondPage in the load checks. awaitLoaded waits on
	 * loadLatch until ready is set; the latch is created lazily under the lock on this.
	 */
	public boolean ready = false;
	public CountDownLatch loadLatch = null;
	/**
	 * Starts false, so the first draw of an unready page posts a delayed invalidate instead of
	 * drawing placeholder text; the posted task sets it to true.
	 */
	public boolean redrawPending = false;
	/**
	 * Reused on every draw; only the placeholder text is drawn with it.
	 */
	public Paint paint = new Paint();
	
	/**
	 * Lets child drawables repaint the spread: invalidating either page invalidates this view,
	 * while scheduling requests are ignored.
	 */
	public final Drawable.Callback invalidateCallback = new Drawable.Callback() {

		@Override
		public void unscheduleDrawable(Drawable who, Runnable what) {

		}

		@Override
		public void scheduleDrawable(Drawable who, Runnable what, long when) {

		}

		@Override
		public void invalidateDrawable(Drawable who) {
			SpreadPageView.this.invalidateSelf();
		}
	};
	
	public SpreadPageView(final BookContext host, final CompositeSection location,
			final NodeFinder pager, final NamedStyle settings, PageRenderQueue renderQueue,
			PageListener navigator) {
		this.host = host;
		firstPage = null;
		secondPage = null;
		leftHalfPage = null;
		rightHalfPage = null;
		leftRect = new Rect();
		rightRect = new Rect();
		anchor = new CompositeSection(host, location, 0);
		pageSource = pager;
		this.style = settings;
		this.settings = renderQueue;
		this.navigator = navigator;
		// anchor is passed to the loader, so it has to be built before this line.
		loader = host.createLoader(anchor, new SpreadListener(this));
	}
	
	@Override
	public String getTextOfRange(Interval str) {
		// Blocks until both pages load; returns an empty string if loading failed or the loader
		// was cancelled.
		if (!awaitLoaded())
			return "";
		if ((str == null) || str.isEmpty()) {
			return "";
		}
		// When both pages' requests contain the range, each page is given only the part of str
		// that falls within its own start and end positions. The two texts are then joined, first
		// page first.
		if (firstPage.pageRequest.containsSection(str) && secondPage.pageRequest.containsSection(str)) {
			final TextPosition start = firstPage.pageRequest.startPosition;
			final TextPosition end = firstPage.pageRequest.endPosition;
			final Selection range = Selection.clip((Selection)str,new Selection(start, end));
			final Selection left = Selection.clip((Selection)str,new Selection(secondPage.pageRequest.startPosition, secondPage.pageRequest.endPosition));
			final String first = firstPage.getTextOfRange(range);
			final String second = secondPage.getTextOfRange(left);
			return SourceKeyHelper.joinText(first, second);
		} else if (firstPage.pageRequest.containsSection(str)) {
			return firstPage.getTextOfRange(str);
		} else if (secondPage.pageRequest.containsSection(str)) {
			return secondPage.getTextOfRange(str);
		} else {
			return "";
		}
	}
	
	/**
	 * Moves page-local rectangles into spread coordinates by the origin of the half holding
	 * firstPage, changing them in place. With firstPage on the right half of bounds
	 * (0,0,1000,800), a rect (10,20,30,40) becomes (510,20,530,40).
	 */
	public final void offsetToFirst(Rect... rects) {
		Rect r = firstRect();
		for (Rect rect : rects) {
			rect.offset(r.left, r.top);
		}
	}

	/**
	 * Same as offsetToFirst, for the half that holds secondPage.
	 */
	public final void offsetToActive(Rect... rects) {
		Rect r = activeRect();
		for (Rect rect : rects) {
			rect.offset(r.left, r.top);
		}
	}

	@Override
	public Rect[] getSelectionRects(Interval str) {
		// Non-blocking: returns no rectangles while either page is still loading.
		if (!isLoaded())
			return new Rect[0];
		if (str == null) {
			return new Rect[0];
		}
		new StringBuilder("getFirstPageAnchor().start:").append(firstPage.pageRequest.startPosition)
				.append("   end:").append(firstPage.pageRequest.endPosition);
		new StringBuilder().append("getSecondPageAnchor().start:").append(secondPage.pageRequest.startPosition)
				.append("   end:").append(secondPage.pageRequest.endPosition);
		// Uses overlap rather than containment, so a selection that only partly lies on a page
		// still yields rectangles for that part. Each page gets str clipped to its own positions.
		if (firstPage.pageRequest.overlapsSection(str) && secondPage.pageRequest.overlapsSection(str)) {
			final TextPosition start = firstPage.pageRequest.startPosition;
			final TextPosition end = firstPage.pageRequest.endPosition;
			final Selection range = Selection.clip((Selection)str,new Selection(start, end));
			final Selection left =  Selection.clip((Selection)str,new Selection(secondPage.pageRequest.startPosition, secondPage.pageRequest.endPosition));
			final Rect[] firstRcts = firstPage.getSelectionRects(range);
			final Rect[] secondRcts = secondPage.getSelectionRects(left);
			// Each page's rectangles are shifted by their own half's origin before the arrays are
			// concatenated, first page's rects first.
			offsetToFirst(firstRcts);
			offsetToActive(secondRcts);
			Rect[] result = new Rect[firstRcts.length + secondRcts.length];
			System.arraycopy(firstRcts, 0, result, 0, firstRcts.length);
			System.arraycopy(secondRcts, 0, result, firstRcts.length, secondRcts.length);
			return result;
		} else if (firstPage.pageRequest.overlapsSection(str)) {
			Rect[] result = firstPage.getSelectionRects(str);
			offsetToFirst(result);
			return result;
		} else if (secondPage.pageRequest.overlapsSection(str)) {
			Rect[] result = secondPage.getSelectionRects(str);
			offsetToActive(result);
			return result;
		} else {
			return new Rect[0];
		}
	}
	
	@Override
    public int getTextIndexAt(Point p) {
		if (!isLoaded())
			return -1;
		// The first page's half is tested first. Rect.contains excludes the right and bottom
		// edges, so a point exactly on the centre line belongs to the right half.
		if (firstRect().contains(p.x, p.y)) {
			Point p2 = toFirstLocal(p);
			return firstPage.getTextIndexAt(p2);
		} else if (activeRect().contains(p.x, p.y)) {
			Point p2 = toActiveLocal(p);
			// Second-page indices are shifted past the first page's image count. With 3 images on
			// the first page, index 2 on the second becomes 5; a miss of -1 stays -1.
			int index = secondPage.getTextIndexAt(p2);
			return index >= 0 ? (firstPage.imageCount() + index) : -1;
		} else
			return -1;
    }
	
//	px - 左上角是(0,0)的大坐标系 ->左半页小坐标系
	public final Point toLeftLocal(Point px) {
		// Unlike toFirstLocal, this always uses the left half, whichever page is drawn there.
		Rect lfRect = leftRect;
		Point p = new Point(px.x-lfRect.left, px.y-lfRect.top);
    	return p;
	}

//	 px - 左上角是(0,0)的大坐标系 ->右半页小坐标系
	public final Point toRightLocal(Point px) {
		Rect rtRect = rightRect;
		Point p = new Point(px.x-rtRect.left, px.y-rtRect.top);
    	return p;
	}
	
	@Override
	public Interval getSelectionRange(Point p0, Point p1) {
		if (!isLoaded())
			return new Selection(new TextPosition(0, 0, 0), new TextPosition(0, 0, 0));
		// p0 is where the drag began and p1 where it is now. The first two cases also catch a p1
		// outside both halves, so a drag leaving the spread still selects within the starting
		// half; the order of the checks matters for this.
		if (leftRect.contains(p0.x,  p0.y) && !rightRect.contains(p1.x, p1.y)) { //点和选区都在左侧
			Point p0L = toLeftLocal(p0);
			Point p1L = toLeftLocal(p1);
			return  leftHalfPage.getSelectionRange(p0L, p1L);
		} else if (rightRect.contains(p0.x,  p0.y) && !leftRect.contains(p1.x, p1.y)) { //点和选区都在右侧
			Point p0R = toRightLocal(p0);
			Point p1R = toRightLocal(p1);
			return  rightHalfPage.getSelectionRange(p0R, p1R);
		} else if (leftRect.contains(p0.x,  p0.y) && rightRect.contains(p1.x, p1.y)) { // 点在左侧选区在右侧，往右侧滑动选择文本
			Point p0L = toLeftLocal(p0);
			// A drag crossing the centre is split in two. The left half selects from p0 to the
			// bottom-right corner of its viewport bounds, the right half from its viewport's
			// top-left corner to p1, and the two ranges are joined.
			Point p1L = new Point(leftHalfPage.getViewport().getBounds().right, leftHalfPage.getViewport().getBounds().bottom);
			Point p0R = new Point(rightHalfPage.getViewport().getBounds().left, rightHalfPage.getViewport().getBounds().top);
			Point p1R = toRightLocal(p1);
			return  Selection.join(leftHalfPage.getSelectionRange(p0L, p1L), rightHalfPage.getSelectionRange(p0R, p1R));
		} else if (rightRect.contains(p0.x,  p0.y) && leftRect.contains(p1.x, p1.y)) { //点在右侧选区在左侧，往左侧滑动选择文本
			// Dragging from right to left swaps the roles: p1 becomes the start in the left half
			// and p0 the end in the right half, so the joined range still runs from left page to
			// right page.
			Point p0L = toLeftLocal(p1);
			Point p1L = new Point(leftHalfPage.getViewport().getBounds().right, leftHalfPage.getViewport().getBounds().bottom);
			Point p0R = new Point(rightHalfPage.getViewport().getBounds().left, rightHalfPage.getViewport().getBounds().top);
			Point p1R = toRightLocal(p0);
			return  Selection.join(leftHalfPage.getSelectionRange(p0L, p1L), rightHalfPage.getSelectionRange(p0R, p1R));
		} else {
			// A start point outside both halves yields an empty selection at position (0,0,0).
			return new Selection(new TextPosition(0, 0, 0), new TextPosition(0, 0, 0));
		}
	}
   
	@Override
    public void onBoundsChange(Rect bounds) {
    	super.onBoundsChange(bounds);
    	// Splits the bounds at centerX, which rounds down: bounds (0,0,1001,800) give halves
    	// (0,0,500,800) and (500,0,1001,800). New Rect objects are assigned instead of mutating
    	// the old ones, so rects returned earlier by firstRect or activeRect keep their previous
    	// values.
    	Rect newLeftRect = new Rect(bounds.left, bounds.top, bounds.centerX(), bounds.bottom);
		leftRect = newLeftRect;

		Rect newRightRect = new Rect(bounds.centerX(), bounds.top, bounds.right, bounds.bottom);
		rightRect = newRightRect;
    }

    /**
     * Gives the right half when firstPage is the left half page, otherwise the left half. The
     * comparison is by reference, so while both are null the second page gets the right half.
     */
    public final Rect activeRect() {
    	if(firstPage == leftHalfPage) {
			return rightRect;
		}
    	return leftRect;
    }
    
    /**
     * Opposite of activeRect. The returned Rect is the live field, so it must be copied before
     * being modified, as the local-coordinate helpers do.
     */
    public final Rect firstRect() {
    	if(firstPage == leftHalfPage) {
			return leftRect;
		}
    	return rightRect;
    }
    
    /**
     * Converts spread coordinates to the second page's local coordinates by subtracting its half's
     * origin; fromActiveLocal does the inverse.
     */
    public final Point toActiveLocal(Point px) {
		Rect left = new Rect(activeRect());
		Point p = new Point(px.x-left.left, px.y-left.top);
    	return p;
    }
    
    public final Point toFirstLocal(Point px) {
	   Rect left = new Rect(firstRect());
	   Point p = new Point(px.x-left.left, px.y-left.top);
	   return p;
    }
    
    public final Point fromActiveLocal(Point px) {
		Rect left = new Rect(activeRect());
		Point p = new Point(px.x+left.left, px.y+left.top);
    	return p;
    }
    
    public final Point fromFirstLocal(Point px) {
	   Rect right = new Rect(firstRect());
	   Point p = new Point(px.x+right.left, px.y+right.top);
	   return p;
    }
	
	@Override
	public String getDisplayText(Interval str) {
		// Like getTextOfRange, but each page is asked for its display text. str must not be null,
		// since isEmpty is called on it directly.
		if (!awaitLoaded())
			return "";
		if (!str.isEmpty()) {
			if (firstPage.pageRequest.containsSection(str) && secondPage.pageRequest.containsSection(str)) {
				final TextPosition start = firstPage.pageRequest.startPosition;
				final TextPosition end = firstPage.pageRequest.endPosition;
				final Selection range = Selection.clip((Selection)str,new Selection(start, end));
				final Selection right = Selection.clip((Selection)str,new Selection(secondPage.pageRequest.startPosition, secondPage.pageRequest.endPosition));
				final String first = firstPage.getDisplayText(range);
				final String second = secondPage.getDisplayText(right);
				return SourceKeyHelper.joinText(first, second);
			} else if (firstPage.pageRequest.containsSection(str)) {
				return firstPage.getDisplayText(str);
			} else if (secondPage.pageRequest.containsSection(str)) {
				return secondPage.getDisplayText(str);
			} else {
				return "";
			}
		} else
			return "";
	}

	@Override
	public PageSettings getSettings() {
		return style;
	}

	@Override
	public String getPageText() {
		if (!awaitLoaded())
			return "";
		// Concatenates the two page texts with no separator, unlike the range methods, which join
		// through SourceKeyHelper.
		String p1 = firstPage.getPageText();
		String p2 = secondPage.getPageText();

		return p1 + p2;
	}

	@Override
    public boolean isLoaded() {
		// Never blocks: reports false when the loader is cancelled, the spread is not ready, or
		// either page is not yet ready.
		if (loader.cancelled)
			return false;
    	if (!ready)
    		return false;
    	return firstPage.ready && secondPage.ready;
    }

	@Override
	public boolean isDisposed() {
		return loader.cancelled;
	}

	@Override
	public void drawPage(final Canvas canvas, final long now) {
		// A textColor of 0 falls back to a mid grey.
		paint.setColor(style.textColor != 0 ? style.textColor : Color.rgb(0x66, 0x66, 0x66));
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		// A ready page is given its half as bounds just before drawing, so a bounds change takes
		// effect on the next draw.
		if (firstPage != null && firstPage.ready) {
			firstPage.setBounds(firstRect());
			firstPage.drawContent(canvas, now);
		} else {
			// An unready half shows the style background and, if style.text is set, placeholder
			// text. The first such draw only posts a task that invalidates after 300 ms and sets
			// redrawPending. Later draws then paint the text centred in the half at 1.2 times the
			// text size.
			style.background.setBounds(firstRect());
			style.background.draw(canvas);
			if (style.text != null) {
				if (!redrawPending) {
					Runnable __r = new Runnable() {

						@Override
						public void run() {
							SpreadPageView.this.invalidateSelf();
							redrawPending = true;
						}
					};
					// The placeholder text is drawn only after a short delay
					PageCursor.handler.postDelayed(__r, 300);
				} else {
					paint.setTextSize(style.textSize*1.2f);
					CanvasUtils.drawTextInRect(canvas, style.text, new RectF(firstRect()), Gravity.CENTER, paint);
				}
			}
		}
		// Same handling for the second page in the other half. redrawPending is shared, so one
		// posted task enables placeholder text for both halves.
		if (secondPage != null && secondPage.ready) {
			secondPage.setBounds(activeRect());
			secondPage.drawContent(canvas, now);
		} else {
			style.background.setBounds(activeRect());
			style.background.draw(canvas);
			if (style.text != null) {
				if (!redrawPending) {
					Runnable __r = new Runnable() {

						@Override
						public void run() {
							SpreadPageView.this.invalidateSelf();
							redrawPending = true;
						}
					};
					// The placeholder text is drawn only after a short delay
					PageCursor.handler.postDelayed(__r, 300);
				} else {
					paint.setTextSize(style.textSize*1.2f);
					CanvasUtils.drawTextInRect(canvas, style.text, new RectF(activeRect()), Gravity.CENTER, paint);
				}
			}
		}
	}

	@Override
    public boolean checkLoading() {
    	// Returns false on every path; when loaded it only forwards the check to both pages.
    	if (!isLoaded())
    		return false;
    	firstPage.checkLoading();
    	secondPage.checkLoading();
		return false;
	}

	/**
	 * The two methods search in opposite orders: start prefers the first page and end prefers the
	 * second, so a range found on both starts on the first page and ends on the second. Neither
	 * checks loading, so both pages must exist before calling.
	 */
	@Override
    public Point getStartPoint(Interval range) {
    	if (firstPage.pageRequest.containsSection(range)) {
			return fromFirstLocal(firstPage.getStartPoint(range));//返回画布坐标系下的坐标
		} else if (secondPage.pageRequest.containsSection(range)) {
			return fromActiveLocal(secondPage.getStartPoint(range));//返回画布坐标系下的坐标
		} else {
			// A range on neither page yields the point (0,0).
			return  new Point();
		}
	}

	@Override
	public Point getEndPoint(Interval range) {
		if (secondPage.pageRequest.containsSection(range)) {
			return fromActiveLocal(secondPage.getEndPoint(range)); //返回画布坐标系下的坐标
		} else if (firstPage.pageRequest.containsSection(range)) {
			return fromFirstLocal(firstPage.getEndPoint(range)); //返回画布坐标系下的坐标
		} else {
			return  new Point();
		}
	}

	@Override
    public void reset() {
    	// Pages are only checked for presence once ready; before that they may still be null.
    	if (ready) {
			Objects.requireNonNull(firstPage);
			Objects.requireNonNull(secondPage);
		}
	}

	@Override
	public void dispose() {
		// The loader is marked complete whether or not loading finished. Pages are disposed only
		// once ready, because before that they may be null.
		loader.markComplete();
		if (ready) {
			firstPage.dispose();
			secondPage.dispose();
		}
	}

	// Blocks until the spread is ready, then until both pages are loaded.
	@Override
	public boolean awaitLoaded() {
		// A cancelled loader fails at once without waiting.
		if (loader.cancelled)
			return false;
		if (!ready) {
			boolean mustWait;
			// ready is rechecked under the lock so that concurrent callers create a single latch
			// and all wait on it.
			synchronized (this) {
				mustWait = !ready;
				if (mustWait) {
					if (loadLatch == null)
						loadLatch = new CountDownLatch(1);
				}
			}
			if (mustWait) {
				try {
					// An interrupt ends the wait early and is not rethrown; the ready check below
					// then decides the result.
					loadLatch.await();
				} catch (InterruptedException err) {
				}
				// If the wait ends without ready being set, the call fails.
				if (!ready)
					return false;
			}
		}
		// Once the spread is ready, each page is waited on in turn; either failing makes the whole
		// call fail.
		if (!firstPage.awaitLoaded())
			return false;
		if (!secondPage.awaitLoaded())
			return false;
		return true;
	}

	@Override
	public Rect imageRect(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		// Ordinals below the first page's image count go to the first page; the rest are
		// renumbered for the second. With 3 images on the first page, ordinal 4 returns the second
		// page's image 1, moved into that page's half. The page's rect is copied before
		// offsetting.
		if (ordinal < firstPage.imageCount()) {
			Rect r = new Rect(firstPage.imageRect(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.imageRect(ordinal - firstPage.imageCount()));
		offsetToActive(r);
		return r;
	}

	@Override
		public ImageSource loadImage(LocatorHolder request) {
		if (!isLoaded())
			return null;
		// The first page is asked first; the request goes to the second page only when the first
		// returns null.
		if (firstPage.loadImage(request) == null) {
			return secondPage.loadImage(request);
		} else {
			return firstPage.loadImage(request);
		}
	}

	@Override
	public ExtendedItem getCoverItem(int ordinal) {
		if (!awaitLoaded())
			return null;
		// Same split-by-count pattern as imageRect, using cover counts.
		if (ordinal < firstPage.coverCount()) {
			return firstPage.getCoverItem(ordinal);
		}
		// Ordinals at or beyond coverCount() are forwarded to the second page without a bounds
		// check.
		return secondPage.getCoverItem(ordinal - firstPage.coverCount());
	}

	@Override
	public Rect getCoverRect(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		if (ordinal < firstPage.coverCount()) {
			Rect r = new Rect(firstPage.getCoverRect(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.getCoverRect(ordinal - firstPage.coverCount()));
		offsetToActive(r);
		return r;
	}

	@Override
	public int coverCount() {
		// Counts do not block: they report 0 while loading is unfinished instead of waiting.
		if (!isLoaded())
			return 0;
		return firstPage.coverCount() + secondPage.coverCount();
	}

	@Override
	public GifContainer getGifItem(int ordinal) {
		if (!awaitLoaded())
			return null;
		if (ordinal < firstPage.gifCount()) {
			return firstPage.getGifItem(ordinal);
		}
		return secondPage.getGifItem(ordinal - firstPage.gifCount());
	}

	@Override
	public GifContainer getAnimatedItem(int ordinal) {
		if (!awaitLoaded())
			return null;
		// Animated items are split by their own count, separately from gif items.
		if (ordinal < firstPage.animatedCount()) {
			return firstPage.getAnimatedItem(ordinal);
		}
		return secondPage.getAnimatedItem(ordinal - firstPage.animatedCount());
	}


	@Override
	public Rect getGifRect(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		if (ordinal < firstPage.gifCount()) {
			Rect r = new Rect(firstPage.getGifRect(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.getGifRect(ordinal - firstPage.gifCount()));
		offsetToActive(r);
		return r;
	}

	@Override
	public int gifCount() {
		if (!isLoaded())
			return 0;
		return firstPage.gifCount() + secondPage.gifCount();
	}

	@Override
	public int animatedCount() {
		if (!isLoaded())
			return 0;
		return firstPage.animatedCount() + secondPage.animatedCount();
	}

	@Override
	public QzVideoInfo getVideo(int ordinal) {
		if (!awaitLoaded())
			return null;
		if (ordinal < firstPage.videoCount()) {
			return firstPage.getVideo(ordinal);
		}
		return secondPage.getVideo(ordinal - firstPage.videoCount());
	}

	@Override
	public Rect getVideoRect(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		if (ordinal < firstPage.videoCount()) {
			Rect r = new Rect(firstPage.getVideoRect(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.getVideoRect(ordinal - firstPage.videoCount()));
		offsetToActive(r);
		return r;
	}

	@Override
	public int videoCount() {
		if (!isLoaded())
			return 0;
		return firstPage.videoCount() + secondPage.videoCount();
	}
	
	@Override
	public void setConfig(PageSettings settings, boolean flush) {
		// Waits for loading, then resets the layout first when flush is set.
		if (!awaitLoaded())
			return;
		if (flush) {
			resetLayout();
		}
		// Each page gets its own copy of the new settings that keeps that page's existing fontKey,
		// colorKey and visible values. settings must actually be a NamedStyle, or the cast throws.
		NamedStyle s1 = new NamedStyle((NamedStyle)settings);
		s1.fontKey = firstPage.config.fontKey;
		s1.colorKey = firstPage.config.colorKey;
		s1.visible = firstPage.config.visible;
		NamedStyle s2 = new NamedStyle((NamedStyle)settings);
		s2.fontKey = secondPage.config.fontKey;
		s2.colorKey = secondPage.config.colorKey;
		s2.visible = secondPage.config.visible;
		// Each page's tiles are released before its new config is assigned and the page is
		// invalidated.
		firstPage.releaseTiles();
		firstPage.config = s1;
		firstPage.invalidateSelf();
		secondPage.releaseTiles();
		secondPage.config = s2;
		secondPage.invalidateSelf();		
	}

	@Override
	public int mediaCount() {
		if (!isLoaded())
			return 0;
		return firstPage.mediaCount() + secondPage.mediaCount();
	}

	@Override
	public Marker getImageItem(int ordinal) {
		if (!awaitLoaded())
			return null;
		if (ordinal < firstPage.imageCount()) {
			return firstPage.getImageItem(ordinal);
		}
		return secondPage.getImageItem(ordinal - firstPage.imageCount());
	}

	@Override
	public void markItem(int ordinal) {
		if (!awaitLoaded())
			return;
		// The split uses media counts. The first-page branch waits for that page's load again
		// before marking; the second-page branch does not.
		if (ordinal < firstPage.mediaCount()) {
			PageDrawable page = firstPage;
			if (page.awaitLoaded()) {
				page.markItem(ordinal);
			}
		} else {
			secondPage.markItem(ordinal - firstPage.mediaCount());
		}
	}

	@Override
	public int imageCount() {
		if (!isLoaded())
			return 0;
		return firstPage.imageCount() + secondPage.imageCount();
	}

	@Override
	public long getGlobalIndex() {
		if (!isLoaded())
			return -1;
		// The spread reports the first page's global index, or -1 while not loaded.
		return firstPage.globalIndex;
	}

	@Override
	public Interval getPageRange() {
		if (!awaitLoaded())
			return new Selection();
		// Runs from the anchor's first part start to its second part end, independent of which
		// half each page is drawn in.
		return new Selection(anchor.firstPart.startPosition, anchor.secondPart.endPosition);
	}

	@Override
	public BookPosition2 getPageStateHolder() {
		return anchor;
	}
	
	@Override
	public PageView getSequential(int ordinal) {
		if (!awaitLoaded())
			return null;
		// Same split-by-count pattern, using sequential counts.
		if (ordinal < firstPage.sequentialCount()) {
			return firstPage.getSequential(ordinal);
		}
		return secondPage.getSequential(ordinal - firstPage.sequentialCount());
	}

	@Override
	public Rect getSequentialRect(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		if (ordinal < firstPage.sequentialCount()) {
			Rect r = new Rect(firstPage.getSequentialRect(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.getSequentialRect(ordinal - firstPage.sequentialCount()));
		offsetToActive(r);
		return r;
	}

	@Override
	public int sequentialCount() {
		if (!isLoaded())
			return 0;
		return firstPage.sequentialCount() + secondPage.sequentialCount();
	}

	@Override
	public PageView getGallery(int ordinal) {
		if (!awaitLoaded())
			return null;
		if (ordinal < firstPage.galleryCount()) {
			return firstPage.getGallery(ordinal);
		}
		return secondPage.getGallery(ordinal - firstPage.galleryCount());
	}

	@Override
	public Rect getGalleryRect(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		if (ordinal < firstPage.galleryCount()) {
			Rect r = new Rect(firstPage.getGalleryRect(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.getGalleryRect(ordinal - firstPage.galleryCount()));
		offsetToActive(r);
		return r;
	}

	@Override
	public int galleryCount() {
		if (!isLoaded())
			return 0;
		return firstPage.galleryCount() + secondPage.galleryCount();
	}

	@Override
	public int externLinkCount() {
		if (!isLoaded())
			return 0;
		return firstPage.externLinkCount() + secondPage.externLinkCount();
	}
	
	@Override
	public QzeExternLinkInfo getExternLink(int ordinal) {
		if (!awaitLoaded())
			return null;
		if (ordinal < firstPage.externLinkCount()) {
			return firstPage.getExternLink(ordinal);
		}
		return secondPage.getExternLink(ordinal - firstPage.externLinkCount());
	}

	@Override
	public PathLocator resolveLink(int type, String baseUri, String href, QzFlowPosition currentParaIndex) {
		if (!awaitLoaded())
			return null;
		// Links are resolved through the first page only, and the current paragraph argument is
		// not passed on.
		return firstPage.resolveLink(type, baseUri, href, null);
	}

	@Override
	public int hotspotCount() {
		// Unlike the other counts, this one blocks until loading finishes.
		if (!awaitLoaded())
			return 0;
		return firstPage.hotspotCount() + secondPage.hotspotCount();
	}
	
	@Override
	public Rect getHotspotBounds(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		// Same split-by-count pattern as imageRect, using hotspot counts.
		if (ordinal < firstPage.hotspotCount()) {
			Rect r = new Rect(firstPage.getHotspotBounds(ordinal));
			offsetToFirst(r);
			return r;
		}
		Rect r = new Rect(secondPage.getHotspotBounds(ordinal - firstPage.hotspotCount()));
		offsetToActive(r);
		return r;
	}

	@Override
	public int findItemIndex(Interval lineId) {
		if (!isLoaded())
			return -1;
		Objects.requireNonNull(firstPage);
		Objects.requireNonNull(secondPage);
		return -1;
	}
	
	@Override
	public Rect getItemBounds(int ordinal) {
		if (!awaitLoaded())
			return new Rect();
		Objects.requireNonNull(firstPage);
		if (ordinal < 0) {
			return firstPage.getItemBounds(ordinal);
		}
		Objects.requireNonNull(firstPage);
		Rect r = new Rect(secondPage.getItemBounds(ordinal - 0));
		offsetToActive(r);
		return r;		
	}

	@Override
	public int getPageType(int ordinal) {
		if (!awaitLoaded())
			return -1;
		Objects.requireNonNull(firstPage);
		if (ordinal < 0) {
			return firstPage.getPageType(ordinal);
		}
		Objects.requireNonNull(firstPage);
		return secondPage.getPageType(ordinal + 0);
	}
    
	@Override
	public int getTextIndex() {
		if (!awaitLoaded())
			return 0;
		Objects.requireNonNull(firstPage);
		Objects.requireNonNull(secondPage);
		return 0;
	}

	@Override
	public LocatorHolder getLinkAt(Point location) {
		if (!isLoaded())
			return null;
		// Links are hit-tested by half; a second-page result is returned as is, with no
		// renumbering.
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			return (firstPage.getLinkAt(p2));
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			{
				return (secondPage.getLinkAt(p2));
			}
		} else
			return null;
	}

	@Override
	public int getImageIndexAt(Point location) {
		if (!isLoaded())
			return -1;
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			return (firstPage.getImageIndexAt(p2));
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			{
				int index = secondPage.getImageIndexAt(p2);
				// Second-page image indices are shifted by the first page's image count, as in
				// getTextIndexAt.
				return index >= 0 ? (firstPage.imageCount() + index) : -1;
			}
		} else
			return -1;
	}

	@Override
	public AudioRegion getAudioAt(Point location) {
		if (!isLoaded())
			return null;
		// The region returned by a page is modified in place: its bounds and audioInfo.mRectBox
		// are replaced with its rectangle moved into spread coordinates.
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			AudioRegion r = firstPage.getAudioAt(p2);
			if (r != null) {
				Rect r2 = new Rect(r.bounds);
				offsetToFirst(r2);
				r.bounds = r2;
				r.audioInfo.mRectBox = new QzBox(r2.left, r2.top, r2.right, r2.bottom);
			}
			return r;
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			AudioRegion r = secondPage.getAudioAt(p2);
			if (r != null) {
				Rect r2 = new Rect(r.bounds);
				offsetToActive(r2);
				r.bounds = r2;
				r.audioInfo.mRectBox = new QzBox(r2.left, r2.top, r2.right, r2.bottom);
			}
			return r;
		} else
			return null;
	}

	@Override
	public int getVideoIndexAt(Point location) {
		if (!isLoaded())
			return -1;
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			return (firstPage.getVideoIndexAt(p2));
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			{
				int index = secondPage.getVideoIndexAt(p2);
				// Second-page video indices are shifted by the first page's video count.
				return index >= 0 ? (firstPage.videoCount() + index) : -1;
			}
		} else
			return -1;
	}
	
	@Override
	public int getGalleryIndexAt(Point location) {
		if (!isLoaded())
			return -1;
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			return (firstPage.getGalleryIndexAt(p2));
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			{
				int index = secondPage.getGalleryIndexAt(p2);
				// Second-page gallery indices are shifted by the first page's gallery count.
				return index >= 0 ? (firstPage.galleryCount() + index) : -1;
			}
		} else
			return -1;
	}

	@Override
	public Interval getPositionAt(Point location) {
		if (!isLoaded())
			return new Selection(new TextPosition(0, 0, 0), new TextPosition(0, 0, 0));
		// Positions are text positions rather than ordinals, so the second page's result is
		// returned unshifted. A point outside both halves yields an empty selection at (0,0,0).
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			return firstPage.getPositionAt(p2);
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			{
				return secondPage.getPositionAt(p2);
			}
		} else
			return new Selection(new TextPosition(0, 0, 0), new TextPosition(0, 0, 0));
	}

	@Override
	public int getItemIndexAt(Point location) {
		if (!isLoaded())
			return -1;
		if (firstRect().contains(location.x, location.y)) {
			toFirstLocal(location);
			Objects.requireNonNull(firstPage);
			return -1;
		}
		if (activeRect().contains(location.x, location.y)) {
			toActiveLocal(location);
			Objects.requireNonNull(secondPage);
		}
		return -1;
	}
    
	@Override
	public Bitmap getFootnoteBitmap(Point point) {
		if (!isLoaded())
			return null;
		// Footnote results are returned straight from the page under the point, with no coordinate
		// or index change.
		if (firstRect().contains(point.x, point.y)) {
			Point p2 = toFirstLocal(point);
			return firstPage.getFootnoteBitmap(p2);
		} else if (activeRect().contains(point.x, point.y)) {
			Point p2 = toActiveLocal(point);
			return secondPage.getFootnoteBitmap(p2);
		} else
			return null;
	}
    
	@Override
    public Bitmap renderHotspot(Point location) {
		if (!isLoaded())
			return null;
		if (firstRect().contains(location.x, location.y)) {
			Point p2 = toFirstLocal(location);
			return (firstPage.renderHotspot(p2));
		} else if (activeRect().contains(location.x, location.y)) {
			Point p2 = toActiveLocal(location);
			{
				return (secondPage.renderHotspot(p2));
			}
		} else
			return null;
    }

	@Override
	public QzeFootnoteInfo getFootnoteAt(Point point) {
		if (!isLoaded())
			return null;
		if (firstRect().contains(point.x, point.y)) {
			Point p2 = toFirstLocal(point);
			return firstPage.getFootnoteAt(p2);
		} else if (activeRect().contains(point.x, point.y)) {
			Point p2 = toActiveLocal(point);
			return secondPage.getFootnoteAt(p2);
		} else
			return null;
	}

	@Override
	public QzParaInfo getFirstParaInfo() {
		if (!isLoaded())
			return null;
		return firstPage.getFirstParaInfo();
	}

	@Override
	public ViewHost getViewport() {
		// The viewport is the host context's host, not either page.
		return this.host.host;
	}

	@Override
	public QzStream openBookStream(String path) {
		if (!awaitLoaded())
			return null;
		// Book streams and resources are read through the first page only.
		return firstPage.openBookStream(path);
	}

	@Override
	public byte[] readResource(String path) {
		if (!awaitLoaded())
			return null;
		return firstPage.readResource(path);
	}

	@Override
	public Rect getVisibleBounds() {
		if (!isLoaded())
			return new Rect(0,0,0,0);
		// When both page requests are loaded, only the first page's half is returned; when only
		// the second's is loaded, its half is returned; otherwise an empty rect.
		if(firstPage.pageRequest.isLoaded() && secondPage.pageRequest.isLoaded()) {
			return firstRect();
		}else if(secondPage.pageRequest.isLoaded()) {
			return activeRect();
		}
		return new Rect(0,0,0,0);
	}

}
