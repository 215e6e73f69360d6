/*
 * Adapts a cell block to PageView: each PageView override forwards to exactly one abstract cell
 * method, so subclasses implement only the cell methods. The pairs do not match by name.
 * getPageCount returns the block's height, getViewWidth its cell count, getFirstVisible its width,
 * getPages the GIF cells and getScrollY the thumbnail count. Code that reads these PageView values
 * therefore gets the cell values.
 */
package core;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

import app.reader4.ImageSource;
import app.reader4.Interval;
import app.reader4.PageView;

/**
 * A block of cells on a page (a gallery or a sequence of pictures), one cell shown at a time.
 * Cell types: 0 a still picture, 1 a GIF, 2 a video. The PageView view of it maps onto the cells.
 */
public abstract class MultiCellBlock extends PageView {
    public boolean needShadow;
    public boolean slidable;
    /** 1 to 4 for the kernel's thumbnail types 0 to 3, 5 for any other. */
    public int thumbnailStyle;

    public abstract Drawable getDrawable();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getCellCount();

    public abstract int getCellType(int index);

    public abstract ImageSource getCellImage(int index);

    public abstract Rect getCellRect(int index);

    /**
     * These three lists back getImageCellList, getPages and getVideoCellList; they split the cells
     * by the type codes above.
     */
    public abstract ArrayList getImageCells();

    public abstract ArrayList getGifCells();

    public abstract ArrayList getVideoCells();

    public abstract Rect getImageBoundary();

    public abstract Rect getListBoundary();

    public abstract int getActiveCell();

    public abstract void setActiveCell(int index);

    public abstract int getStillImageCount();

    public abstract int getThumbnailCount();

    public abstract ImageSource getThumbnail(int index);

    public abstract Interval getSelection(Point from, Point to);

    @Override
    public int getPageCount() {
        return getHeight();
    }

    @Override
    public int getViewWidth() {
        return getCellCount();
    }

    @Override
    public int getFirstVisible() {
        return getWidth();
    }

    @Override
    public ArrayList getImageCellList() {
        return getImageCells();
    }

    @Override
    public ArrayList getPages() {
        return getGifCells();
    }

    @Override
    public ArrayList getVideoCellList() {
        return getVideoCells();
    }

    @Override
    public Rect getContentBounds() {
        return getImageBoundary();
    }

    @Override
    public Rect getViewBounds() {
        return getListBoundary();
    }

    /**
     * getPageInfo returns cell images and getPageAt returns thumbnails, though both take a plain
     * index; an index valid for one may not be valid for the other, since getCellCount and
     * getThumbnailCount are separate.
     */
    @Override
    public ImageSource getPageInfo(int item) {
        return getCellImage(item);
    }

    @Override
    public ImageSource getPageAt(int i) {
        return getThumbnail(i);
    }

    @Override
    public Drawable getBackground() {
        return getDrawable();
    }

    @Override
    public Rect getPageBounds(int pos) {
        return getCellRect(pos);
    }

    @Override
    public int getCellTypeAt(int index) {
        return getCellType(index);
    }

    @Override
    public Interval getSelectionRange2(Point start, Point end) {
        return getSelection(start, end);
    }

    /**
     * A "page" here is a cell: setting the current page sets the active cell, and getCurrentPage
     * and getActiveCellIndex both read it back, so the two always agree.
     */
    @Override
    public void setCurrentPage(int current) {
        setActiveCell(current);
    }

    @Override
    public int getCurrentPage() {
        return getActiveCell();
    }

    @Override
    public int getActiveCellIndex() {
        return getActiveCell();
    }

    /**
     * Returns no scroll offset, only the thumbnail count.
     */
    @Override
    public int getScrollY() {
        return getThumbnailCount();
    }
}
