/*
 * A book cover view fixed to the shared cover-grid size that paints a default cover drawable over
 * its normal content. Measurement passes exact cover-size specs to the superclass, layout pins
 * children at the top-left, and draw overlays the drawable on the full bounds.
 */
package com.syteria.reader.ui.general;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.mibenex.readercore.R;
import com.syteria.reader.domain.bookshelf.Book;
import com.syteria.reader.domain.bookshelf.BookType;

/**
 * 半透明模糊的封面视图
 */
public class BlurredCoverView extends BookCoverView {
	public BlurredCoverView(Context context) {
		this(context, null);
	}
	
	public BlurredCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		setWillNotCacheDrawing(false);
		setDrawingCacheEnabled(false);
		setAnimationCacheEnabled(false);
	}
	
	@Override
	public void onMeasure(int wm,int hm) {
		// The superclass measures with exact cover-size specs whatever the parent asks, then the
		// view's own size is resolved against the parent's specs, so AT_MOST 100 with a coverWidth
		// of 120 yields 100.
		int w = View.MeasureSpec.makeMeasureSpec(coverWidth,View.MeasureSpec.EXACTLY); 
		int h = View.MeasureSpec.makeMeasureSpec(coverHeight,View.MeasureSpec.EXACTLY);         
		super.onMeasure(w,h); 
		w = resolveSize(coverWidth,wm);  
		h = resolveSize(coverHeight,hm); 
		setMeasuredDimension(w,h); 
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Each child sits at the origin at its measured size and the layout bounds are ignored, so
		// children overlap instead of stacking.
		for (int i=0;i<getChildCount() ;i++ ) {
			final View child = getChildAt(i);
			int width = child.getMeasuredWidth(); 
			int height = child.getMeasuredHeight();  
			child.layout(0, 0, width, height);
		}
	}
	
	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
		// Bounds are reset on every draw so the overlay follows the current size, and drawing
		// after super puts it above the children.
		defaultCover.setBounds(0, 0, getWidth(), getHeight());
		defaultCover.draw(canvas);
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}
	
	/**
	 * 设置封面对应的图书
	 * @param book 图书
	 */
	@Override
	public void setCover(Book book) {
		BookType bookType = book.getBookType();
		if (bookType == BookType.UNKOWN) {
			return;
		} else {
			bookType = book.getBookType();
		}
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
	}
	
	@Override
	public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
		// Invalidating this view whenever a child is invalidated makes the overlay repaint along
		// with it.
		invalidate();
		return super.invalidateChildInParent(location, dirty);
	}
	
	public final Drawable defaultCover= getResources().getDrawable(R.drawable.general__blurred_cover_view__default_cover);
	public final int coverWidth = Math.round(getResources().getDimension(R.dimen.general__shared__cover_grid_width));                                                                                                                                                                  
	public final int coverHeight = Math.round(getResources().getDimension(R.dimen.general__shared__cover_grid_height));
}
