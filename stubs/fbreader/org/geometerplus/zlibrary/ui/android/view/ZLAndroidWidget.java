// Stand-in for FBReader's ZLAndroidWidget (org.geometerplus.zlibrary.ui.android.view), which no
// registry serves: the view that shows the reader's text view. It paints the page (kept as a
// picture until the text changes) and turns touches into taps, long presses with selection drags,
// and swipes that turn the page.
package org.geometerplus.zlibrary.ui.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import app.cache.ReaderCache;
import app.core.CoreApplication;
import app.reader.scroll.ReaderTextView;
import textview.BaseTextView;
import views.PageIndex;
import views.ScrollDirection;

public class ZLAndroidWidget extends View {
	public int downX;
	public int downY;
	public boolean longPressed;
	public ScrollDirection scrollDirection;
	public final Runnable longPress = new Runnable() {
		@Override
		public void run() {
			BaseTextView view = view();
			if (view != null) {
				longPressed = true;
				view.onFingerLongPress(downX, downY);
				e();
			}
		}
	};

	public ZLAndroidWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseTextView view() {
		return CoreApplication.instance == null ? null : CoreApplication.instance.currentView;
	}

	@Override
	public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		BaseTextView view = view();
		if (view != null) {
			view.width = width;
			view.height = height;
			view.contentBuilder();
		}
		g();
	}

	@Override
	public void onDraw(Canvas canvas) {
		BaseTextView view = view();
		if (view == null || getWidth() == 0 || getHeight() == 0) {
			return;
		}
		view.width = getWidth();
		view.height = getHeight();
		Bitmap page = ReaderCache.current;
		if (page == null || page.getWidth() != getWidth() || page.getHeight() != getHeight()) {
			page = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			view.paint(new Canvas(page));
			ReaderCache.current = page;
		}
		canvas.drawBitmap(page, 0, 0, null);
	}

	/** Forgets the pictures of pages, so the page is painted again. */
	public void g() {
		ReaderCache.current = null;
		ReaderCache.entries.clear();
		ReaderCache.entryMap.clear();
	}

	/** Paints the page again. */
	public void e() {
		g();
		invalidate();
	}

	/** Starts a finger scroll from (x, y); the page turns when the finger is lifted. */
	public void l(int x, int y, ScrollDirection direction) {
		downX = x;
		downY = y;
		scrollDirection = direction;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		BaseTextView view = view();
		if (view == null) {
			return false;
		}
		int x = (int) event.getX();
		int y = (int) event.getY();
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX = x;
				downY = y;
				longPressed = false;
				scrollDirection = null;
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
				break;
			case MotionEvent.ACTION_MOVE:
				if (longPressed) {
					view.onFingerMoveAfterLongPress(x, y);
					e();
				} else if (scrollDirection == null && Math.max(Math.abs(x - downX), Math.abs(y - downY)) > slop) {
					removeCallbacks(longPress);
					if (view instanceof ReaderTextView) {
						((ReaderTextView) view).startScrolling(downX, downY);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				removeCallbacks(longPress);
				if (longPressed) {
					view.onFingerReleaseAfterLongPress(x, y);
					e();
				} else if (scrollDirection != null) {
					int moved = scrollDirection == ScrollDirection.rightToLeft ? x - downX : y - downY;
					if (Math.abs(moved) > slop) {
						// The page changes at once on release, with no turning animation, unlike
						// FBReader's widget, which animates the turn.
						view.onSettingsChanged(moved < 0 ? PageIndex.next : PageIndex.previous);
						e();
					}
					scrollDirection = null;
				} else if (Math.max(Math.abs(x - downX), Math.abs(y - downY)) <= slop) {
					view.onFingerSingleTap(x, y);
					e();
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				removeCallbacks(longPress);
				scrollDirection = null;
				break;
		}
		return true;
	}
}
