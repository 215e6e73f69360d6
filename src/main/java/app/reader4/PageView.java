/*
 * Abstract page view holding dirty, visible and zoomLevel state, with abstract accessors for
 * pages, image and video cells, view, content and page bounds, background, current page, scroll
 * offset and selection ranges.
 */
package app.reader4;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public abstract class PageView {
	public boolean dirty;
	public boolean visible;

	abstract public int getPageCount();

	abstract public ArrayList getImageCellList();

	public int zoomLevel;

	/**
	 * New views start visible with zoomLevel 5; dirty starts false by Java field defaults.
	 */
	public PageView() {
		super();
		this.zoomLevel = 5;
		this.visible = true;
	}

	abstract public Rect getViewBounds();

	abstract public ArrayList getVideoCellList();

	public abstract Rect getContentBounds();

	abstract public ImageSource getPageInfo(int item);

	abstract public ImageSource getPageAt(int i);

	abstract public int getFirstVisible();

	public abstract Drawable getBackground();

	abstract public ArrayList getPages();

	abstract public Rect getPageBounds(int pos);

	public abstract Interval getSelectionRange2(Point start, Point end);

	abstract public void setCurrentPage(int current);

	abstract public int getCurrentPage();

	abstract public int getScrollY();

	abstract public int getActiveCellIndex();

	abstract public int getCellTypeAt(int index);

	abstract public int getViewWidth();
}
