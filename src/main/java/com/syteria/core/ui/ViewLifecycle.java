package com.syteria.core.ui;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import app.display.DensityUtil;
import app.display.DualAxisScroller;
import app.pool2.UiThreadHandler;
import app.prefs.ConfigManager;

import com.mibenex.readercore.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.ListIterator;
import app.anim.IntLerp;

/**
 * Controller that implements scrollable view behavior using any ViewGroup.
 */
public abstract class ViewLifecycle implements ScrollableView 
{

    public final GestureDispatcher mainDispatcher = new GestureDispatcher();
    public final GestureDispatcher auxDispatcher  = new GestureDispatcher();
    public final ViewGroup         view;
    public final DualAxisScroller  scroller;

    public final Rect screenRect = new Rect(0, 0, 0, 0);
    public final Rect visibleRect = new Rect(0, 0, 0, 0);
    public final RectF scrollRect = new RectF(0, 0, 0, 0);
    public final LinkedList<WeakReference<View>> attachedViews = new LinkedList<WeakReference<View>>();
    public final LinkedList<ScrollListenerAdapter> parentListeners = new LinkedList<ScrollListenerAdapter>();

    public ScrollTouchHandler touchHandler;
    public final Rect         contentRect = new Rect();

    public ScrollBarMode verticalMode     = ScrollBarMode.ALWAYS;
    public ScrollBarMode horizontalMode   = ScrollBarMode.ALWAYS;
    public int           horizontalExtent = 0;
    public int           verticalExtent   = 0;

    public ScrollState state                 = ScrollState.IDLE;
    public boolean     horizontalThumbPressed   = false;
    public boolean     verticalThumbPressed     = false;
    public boolean     horizontalAllowed   = false;
    public boolean     verticalAllowed     = false;
    public SettleAnimator pendingSettle    = null;
    
    public long        idleSince           = System.currentTimeMillis();
    public long        activeSince         = 0;

    public OnScrollListener scrollListener = null;

    public boolean scrollbarVisible = false;
    public final Rect               verticalThumbRect = new Rect();
    public final Rect               verticalInsets    = new Rect();
    public final Drawable[]         verticalThumbs    = new Drawable[2];
    public final Rect               horizontalThumbRect = new Rect();
    public final Rect               horizontalInsets    = new Rect();
    public final Drawable[]         horizontalThumbs    = new Drawable[2];
    public boolean thumbsEnabled = false;

    public ViewLifecycle(final ViewGroup view)
    {
    	this.view = view;
    	this.scroller = new DualAxisScroller(view.getContext(), null);
    	
    	// initialize touch handlers
    	this.touchHandler = new ScrollTouchHandler();
    	final SingleTapDetector singleTapHandler = new SingleTapDetector();
    	final LongPressDetector longPressHandler = new LongPressDetector();
    	
    	// plug in main gesture recognizers
    	this.mainDispatcher.recognizers.addFirst(this.touchHandler);
    	
    	// initialize view rectangles
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        // The display size is the initial baseline for all three rectangles, until the first
        // setScrollPosition replaces them.
        this.screenRect.set(0, 0, dm.widthPixels, dm.heightPixels);
        this.visibleRect.set(this.screenRect);
        this.scrollRect.set(this.screenRect);
        
        // initialize vertical scrollbar information
        verticalInsets.set(0, DensityUtil.dp2px(view.getContext(), 2),
                              DensityUtil.dp2px(view.getContext(), 2),
								DensityUtil.dp2px(view.getContext(), 6));
        this.verticalThumbs[0] = view.getResources().getDrawable(R.drawable.general__shared__thumb_default_vert);
        this.verticalThumbs[1] = view.getResources().getDrawable(R.drawable.general__shared__thumb_seek_vert);
        
        // initialize horizontal scrollbar information
        horizontalInsets.set(
				DensityUtil.dp2px(view.getContext(), 2), 0, 
				DensityUtil.dp2px(view.getContext(), 6), DensityUtil.dp2px(view.getContext(), 2));
        // horizontalThumbs[1] is not set here, so the horizontal seek thumb stays unused (index
        // always 0) until something assigns it.
        this.horizontalThumbs[0] = view.getResources().getDrawable(R.drawable.general__shared__thumb_default_horz);
        
        // plug in auxiliary gesture recognizers
        this.auxDispatcher.recognizers.addFirst(singleTapHandler);
        this.auxDispatcher.recognizers.addFirst(longPressHandler);
	    
        // connect detector signals back to view
        this.auxDispatcher.listener = new ViewEventRelay();
    }

/** Ask the controller's parent not to intercept touch events (or allow it again). */
public static void requestParentDisallowIntercept(final ViewLifecycle controller, final boolean disallow)
{
	// A detached view has no parent, and then the request is skipped.
	ViewParent parent = controller.view.getParent();
	if (parent != null)
		parent.requestDisallowInterceptTouchEvent(disallow);
}

/** Get the amount of time a controller has been in the active state */
public int getActiveDuration () {
	// Counts only outside IDLE. The millisecond difference is narrowed to int.
	if (this.state != ScrollState.IDLE)
		return (int)(System.currentTimeMillis() - activeSince);
	return 0;
}
	
/** Get the vertical seek thumb */
public Drawable getVerticalSeekThumb() {
	return this.verticalThumbs[1];
}

/** Get the vertical default thumb */
public Drawable getVerticalDefaultThumb() {
	return this.verticalThumbs[0];
}

/** Compute the horizontal length of the track */
public final int getHorizontalTrackLength()
{
	return (this.view.getWidth() - horizontalInsets.left - horizontalInsets.right);	
}

/** Compute the distance that the horizontal seek thumb can travel. */
public final int getHorizontalThumbTravel()
{
	// Travel is reported only while the seek thumb is in use. Otherwise it is 0, and seeking
	// guards against dividing by it.
	if (getHorizontalThumbIndex() != 1)
		return (0);
	return (getHorizontalTrackLength() - getHorizontalThumb().getIntrinsicWidth());
}

/** Get the horizontal thumb */
public final Drawable getHorizontalThumb() {
	return horizontalThumbs[getHorizontalThumbIndex()];
}

/** Compute the horizontal thumb index appropriate for this scroll position. */
public final int getHorizontalThumbIndex()
{
	// thumbs enabled?
	if (!thumbsEnabled)
		return (0);
	
	// thumbs can be used?
	if ((getScrollRangeWidth() == 0) || (getHorizontalTrackLength() == 0))
		return (0);
	
	// seek thumb available?
	final Drawable seekThumb = horizontalThumbs[1];
	if (seekThumb == null)
		return (0);
	
	// use drag thumb if pressed
	if (horizontalThumbPressed)
		return (1);

	// compare the visible share of the content to the share of the track
	// that the seek thumb would cover
	float visibleLength = scrollRect.width();
	// Compares the visible share of the content with the share of the track the seek thumb would
	// cover. Example: 400 of 2000 px visible gives 0.2, and a 60 px thumb on a 392 px track gives
	// about 0.15. Because 0.2 > 0.15, the default thumb is used. Long content picks the seek
	// thumb.
	float visibleRatio  = visibleLength / getScrollRangeWidth();
	float realLength    = seekThumb.getIntrinsicWidth();
	
	// use the seek thumb only if it is at least as large as the visible share
	return (Float.compare (visibleRatio, realLength / getHorizontalTrackLength()) > 0 ? 0 : 1);
}

/** Tests whether the given child is visible at the moment */
public boolean isChildVisible (final int childIndex)
{
	// reject children that are out of range
	if ((childIndex < 0) || (childIndex >= view.getChildCount()))
		return (false);
	
	// ensure that child is at least partially visible
	View child = view.getChildAt(childIndex);
	// Child bounds are compared with the scrolled visible rectangle, so a child counts as visible
	// only if it overlaps the current scroll window.
	return visibleRect.intersects(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
}
/** Get the vertical overscroll range allowed by the current scroll bar mode. */
public int getVerticalOverflow ()
{
	// scroll is enabled
	switch (verticalMode)
	{
	// scroll has fixed range
	case ALWAYS: return verticalExtent;
	// scroll depends on page size
	case AUTO: return contentRect.height() > visibleRect.height() ? verticalExtent : 0;
	// NEVER, and any other mode, allows no overflow, so scrolling stops exactly at the content
	// edges.
	default: return 0;
	}
}

/** Get the horizontal overscroll range allowed by the current scroll bar mode. */
public int getHorizontalOverflow ()
{
	// scroll is enabled
	switch (horizontalMode)
	{
	// scroll has fixed range
	case ALWAYS: return horizontalExtent;
	// scroll depends on page size
	case AUTO: return contentRect.width() > visibleRect.width() ? horizontalExtent : 0;
	default: return 0;
	}
}

/** Get the absolute maximum achievable scroll including overflow */
public int getScrollMaxX() { 
	return (getContentMaxX() + getHorizontalOverflow()); 
}

/** Get the absolute maximum achievable scroll including overflow */
public int getScrollMaxY() { 
	return (getContentMaxY() + getVerticalOverflow()); 
}

/** Get the maximum scrolling position before overscroll kicks in */
public int getContentMaxX() { 
	// max() keeps the maximum at or above the content start when the content is smaller than the
	// view. Example: content 0..300 in a 500 px view gives max(0, -200) = 0.
	return (Math.max(contentRect.left, contentRect.right - visibleRect.width())); 
}

/** Get the maximum scrolling position before overscroll kicks in */
public int getContentMaxY() { 
	return (Math.max(contentRect.top, contentRect.bottom - visibleRect.height())); 
}

/** Get the minimum scrolling position including overflow */
public int getMinX() {
	return contentRect.left - getHorizontalOverflow();
}

/** Get the minimum scrolling position including overflow */
public int getMinY() {
	return getContentTop() - getVerticalOverflow();
}

/** Get the minimum scrolling position before overscrolling happens */
public int getContentTop() {
	return contentRect.top;
}

/** Scroll to a location that may be outside the bounds of the view. Any scroll
    movements that exceed the scroll limits (including overflow) will be clamped.
    The resistance applied will depend on the difference between the actual scroll
    position and the content edge. 
 
    Side effect: stops any current scroll activity. */
public void scrollWithResistance(float dx, float dy)
{
	// compute an overlap limit (factor of extended margin left at current location)
	dx *= -getHorizontalOverscrollFactor(-dx);
	// Finger deltas point opposite to the scroll direction, so the factor is looked up for -dy and
	// the product is negated. A 10 px drag at factor 0.6 moves the content 6 px.
	dy *= -getVerticalOverscrollFactor(-dy);
	
	// perform the scroll
	final float nx = scrollRect.left  + dx;
	final float ny = scrollRect.top   + dy;
	stopScroller ();
	scrollToClamped(nx, ny);
}

/** Perform a fling gesture using the given vector coordinates, damped by the
    overscroll resistance at the current position. */
public void fling(final float x, final float y, final float vx, final float vy, 
		final Runnable doneCallback, final Runnable cancelCallback)
{
	// compute an overlap limit (factor of extended margin left at current location)
	float sx = -vx * getHorizontalOverscrollFactor(-vx);
	// Velocities are negated the same way as drag deltas and damped by the resistance at the
	// current position, so a fling that starts deep in the overflow band barely travels outward.
	float sy = -vy * getVerticalOverscrollFactor(-vy);
	flingTo (sx, sy, doneCallback, cancelCallback);
}	
	
/** Pump a touch event into the controller. The controller may or may not intercept
    the event and will return true if it does. The controller intercepts 
	the event while it is being dragged. */
public boolean dispatchTouch (final MotionEvent event)
{
	// dispatch only if permitted
	boolean intercept = false;
	if (view.isEnabled() && ConfigManager.scrollTouchEnabled)
	{
		mainDispatcher.dispatchTouch(view, event, false, true);
		// Touches are swallowed only once a drag is underway. Before that they still reach
		// children.
		if (state == ScrollState.DRAG)
			intercept = true;
	}
	return (intercept);
}	

/** Perform a gesture response when the gestured is known to have activated a long press. */
public void onLongPress (final PointF start)
{
	view.performLongClick();
}

/** Perform a gesture response when the gestured is known to have activated a single tap. */
public void onTap(final PointF start)
{
	view.performClick();
}

/** Stop all scrolling (including fling) that might be currently taking place
    by forcing the scroller to finish and dropping the pending animation. */
public final void stopScroller()
{
	this.scroller.setFinished(true);
	// Dropping pendingSettle is what stops a posted SettleAnimator. Finishing the scroller alone
	// would leave it to run its completion.
	this.pendingSettle = null;
}

/** Feed a touch event into the gesture dispatchers. Returns false only if the
    view is disabled. */
public boolean onTouchEvent2 (final MotionEvent event)
{
	// terminate if the view is disabled
	if (!view.isEnabled())
		return (false);
	
	mainDispatcher.onTouch(view, event);
	// Taps and long presses are detected only while idle. Any scroll state cancels them, so a drag
	// does not also end as a click.
	if (state == ScrollState.IDLE) auxDispatcher.onTouch(view, event);
	else auxDispatcher.cancel(view);
	return (true);
}

/** Draw any scrollbars that might be appropriate for the current view. */
public void draw2(final Canvas canvas)
{
	// terminate if scrollbars are hidden
	if (!scrollbarVisible) 
		return;
	
	// render scrollbars at the defined opacity level
	int opacity = getThumbAlpha();
	
	// draw the horizontal thumb
	if (!horizontalThumbRect.isEmpty())
	{
		Drawable thumb = getHorizontalThumb();
		canvas.save();
		// The thumb rectangles are computed from the view's own width, height and insets, so the
		// canvas is shifted by the scroll position to place them.
		canvas.translate(visibleRect.left, visibleRect.top);
		canvas.clipRect(horizontalThumbRect);
		thumb.setBounds(horizontalThumbRect);
		thumb.setAlpha (opacity);
		thumb.draw (canvas);
		canvas.restore();
	}
	
	// draw the vertical thumb
	if (!verticalThumbRect.isEmpty())
	{
		Drawable thumb = getVerticalThumb();
		canvas.save();
		canvas.translate(visibleRect.left, visibleRect.top);
		canvas.clipRect(verticalThumbRect);
		thumb.setBounds(verticalThumbRect);
		thumb.setAlpha (opacity);
		thumb.draw (canvas);
		canvas.restore();
	}
	
	// draw a new frame of animation as needed
	if (opacity > 0)
		view.invalidate();
}

/** Walk up the view hierarchy and collect the parents that listen for scroll changes. */
public void collectParentListeners()
{
	// Every ScrollListenerAdapter up to the root is appended. The list is not cleared first.
	for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent())
	{
		if (parent instanceof ScrollListenerAdapter)
			parentListeners.add ((ScrollListenerAdapter) parent);
	}
}

/** Tests whether the view is horizontally scrolled to the end of its content. */
public boolean isScrolledToEnd()
{
	// Uses the view's own scrollX rather than scrollRect, so it relies on applyScroll having moved
	// the view.
	return (view.getScrollX() >= contentRect.right - view.getWidth());
}

/** Re-apply the current scroll position when requested. */
public void refreshIfChanged(final boolean force) {
	// Re-applying the same position reruns thumb layout, invalidation and listener notification
	// without moving.
	if (force)
		setScrollPosition(scrollRect.left + 0, scrollRect.top + 0);
}

/** Determines how much weight the horizontal scroll deltas should be given based on a 
static scroll value and a delta that might move the view further away from bounds. */

public final float getHorizontalOverscrollFactor (final float delta)
{
	// capture current state
	float minScroll = getMinX();
	// Weight falls linearly across the overflow band. Example: contentRect.left 0 and overflow 100
	// give minScroll -100; at offset -40, moving further out gives |(-40 + 100) / (0 + 100)| =
	// 0.6, and at -100 it gives 0. Moving back toward the content always gets 1.
	float maxScroll = getScrollMaxX();
	float startTail = contentRect.left;
	float endTail   = getContentMaxX();
	float offset    = scrollRect.left;
	float factor;
	
	// start turning off edge if we're trying to scroll away from the ends
	if ((Float.compare(offset, startTail) <= 0) && (Float.compare(delta, 0) < 0))
	{
		// no overflow range at this end, so no movement beyond it
		if (Float.compare (minScroll, contentRect.left) == 0)
			factor = 0;
		// interpolate overscroll factor if still in standard view mode
		else if (Float.compare(offset, minScroll) <= 0)
			factor = 0;
		else
			factor = Math.abs((offset - minScroll) / (startTail - minScroll));
	}
	// turn off the edge if we're trying to scroll away from the other end
	else if ((Float.compare(offset, endTail) >= 0) && (Float.compare(delta, 0) > 0))
	{
		// no overflow range at this end, so no movement beyond it
		if (Float.compare (maxScroll, contentRect.right) == 0)
			factor = 0;
		// interpolate overscroll factor if still in standard view mode
		else if (Float.compare(offset, maxScroll) >= 0)
			factor = 0;
		else
			factor = Math.abs((offset - maxScroll) / (endTail - maxScroll));
	}
	else
	// scrolling is within the bounds of content, no need to display resistance
		factor = 1;
	
	return (factor);
}

public void setMainDispatcherActive(final boolean active) {
	if (active) mainDispatcher.cancel(view);
}

/** Determines how much weight the vertical scroll deltas should be given based on a 
static scroll value and a delta that might move the view further away from bounds. */

public final float getVerticalOverscrollFactor (final float delta)
{
	// capture current state
	float minScroll = getMinY();
	// Same weighting as the horizontal version. Example: top 0 and overflow 80 give minScroll -80;
	// at offset -20, moving further up gives 60 / 80 = 0.75.
	float maxScroll = getScrollMaxY();
	float startTail = getContentTop();
	float endTail   = getContentMaxY();
	float offset    = scrollRect.top;
	float factor;
	
	// start turning off edge if we're trying to scroll away from the ends
	if ((Float.compare(offset, startTail) <= 0) && (Float.compare(delta, 0) < 0))
	{
		// no overflow range at this end, so no movement beyond it
		if (Float.compare (minScroll, contentRect.top) == 0)
			factor = 0;
		// interpolate overscroll factor if still in standard view mode
		else if (Float.compare(offset, minScroll) <= 0)
			factor = 0;
		else
			factor = Math.abs((offset - minScroll) / (startTail - minScroll));
	}
	// turn off the edge if we're trying to scroll away from the other end
	else if ((Float.compare (offset, endTail) >= 0) && (Float.compare(delta, 0) > 0))
	{
		// no overflow range at this end, so no movement beyond it
		if (Float.compare (maxScroll, contentRect.bottom) == 0)
			factor = 0;
		// interpolate overscroll factor if still in standard view mode
		else if (Float.compare (offset, maxScroll) >= 0)
			factor = 0;
		else
			factor = Math.abs((offset - maxScroll) / (endTail - maxScroll));
	}
	else
	// scrolling is within the bounds of content, no need to display resistance
		factor = 1;
	
	return (factor);
}

/** Compute the alpha value appropriate for the thumb rectangle. While idle, the 
	thumbs stay opaque for 1000 ms and then fade out over the next 200 ms. */
public final int getThumbAlpha() 
{
	if (!scrollbarVisible)
		return (0);
	
    // scroll base opacity on activity
    float opacity = 1;
    
	// fade out only while idle
	if (state == ScrollState.IDLE)
	{
		// Example: idle for 1100 ms gives (1200 - 1100) / 200 = 0.5, so alpha 127. draw2 keeps
		// invalidating while alpha is above 0, which advances the fade, and stops once it reaches
		// 0. Any non-idle state stays at 255.
		final int idleTime = getIdleDuration();
		if (idleTime > 1000) 
		{
			if (idleTime < 1200) opacity = (1200 - idleTime) / 200.0f;
			else opacity = 0;
		}
	}

	// compute opacity integer
	return ((int)(opacity * 255));
}

/** Instantly move by the given offset. The resulting position will be limited 
    to fall within the limits and will jump instantly. */
public void scrollBy2(final int x, final int y)
{
	// stop all motion and jump to location
	stopScroller ();
	setState (ScrollState.IDLE);
	// Called again after setState, because state listeners run inside it and could start a new
	// animation before the jump.
	stopScroller ();
	scrollToClamped(scrollRect.left + x, scrollRect.top + y);
}

public boolean isHorizontallyScrollable() {
	
	if (contentRect.width() > visibleRect.width())
		return (true);
	else switch (horizontalMode)
	{
	// scroll has fixed range
	case ALWAYS: return (horizontalExtent > 0);
	default: return (false);
	}
}

public void smoothScrollTo(final int x, final int y, final int timeout, 
		final Runnable onSuccess, final Runnable onError)
{
	// move to the given position in the time period
	stopScroller ();
	// smoothScrollTo passes insideFling false, so the target is clamped to the range including
	// overflow.
	scroller.setFinished(true);
	setState (ScrollState.SMOOTH);
	animateScrollTo(x - scrollRect.left, y - scrollRect.top, timeout, false, new Runnable() 
	{
		// return to idle once the animation has completed
		@Override
		public void run ()
		{
			setState (ScrollState.IDLE);
			if (onSuccess != null) view.post(onSuccess);
		}
	}, 
	
	// pass any cancellation information to caller
	new Runnable()
	{
		@Override
		public void run ()
		{
			if (onError != null) view.post(onError);
		}
	});
}

public boolean isVerticallyScrollable() {
	
	if (contentRect.height() > visibleRect.height())
		return (true);
	else switch (verticalMode)
	{
	// scroll has fixed range
	case ALWAYS: return (verticalExtent > 0);
	default: return (false);
	}
}

public void jumpTo(final int x, final int y)
{
	// stop all motion and jump to location
	stopScroller ();
	setState (ScrollState.IDLE);
	// Same ordering as scrollBy2: stop, go idle, stop again, then jump.
	stopScroller ();
	scrollToClamped(x, y);
}

/** Get the current number of pixels visible in the horizontal axis. The result
    will be no greater than our current view width and no smaller than 0. */
public int getHorizontalOverlap ()
{
	// Visible part of the content on this axis. Disjoint ranges give 0 instead of a negative
	// width.
	int startLimit = Math.max (contentRect.left,  visibleRect.left);
	int endLimit   = Math.min (visibleRect.right, contentRect.right);
	return (Math.max (0, endLimit - startLimit));
}

/** Set the content bounds to the given range. A running fling is restarted with the new limits. */
public void setContentBounds (final int left, final int top, final int right, final int bottom)
{
	// all no-op if nothing changed
	if ((contentRect.left == left) && (contentRect.top == top) && 
	    (contentRect.right == right) && (contentRect.bottom == bottom)) 
		return;
	// Set before the fling restart below, because getContentMaxX/Y read the new bounds.
	contentRect.set (left, top, right, bottom);
	
	// if fling is currently in progress, then take inventory and adjust
	if (state == ScrollState.FLING)
		scroller.startScroll(visibleRect.left, visibleRect.top, 
				Math.round(Math.signum(scroller.horizontal.velocity)),
				Math.round(Math.signum(scroller.vertical.velocity)), 
				contentRect.left, getContentMaxX(), getContentTop(), getContentMaxY(), 
				getHorizontalOverflow(), getVerticalOverflow());
}

/** Get the number of pixels scrolled past the left edge of the content, limited
    to the range from 0 to the content width. */
public int getHorizontalScrollOffset()
{
	// no scroll until we pass the end of the left content spacer
	int scrollOffset = visibleRect.left - contentRect.left;
	// Example: content starting at 100 with visible left 50 gives -50, reported as 0. An offset
	// beyond the content width is capped at that width.
	scrollOffset = Math.min(scrollOffset, contentRect.width());
	return (Math.max (0, scrollOffset));
}

/** Register or unregister a view that is invalidated whenever the scroll position changes. */
public void registerView(final View renderable, final boolean add)
{
	// Dead references are removed during the scan, and a view already in the list is not added
	// twice.
	for (ListIterator<WeakReference<View>> iter = attachedViews.listIterator(); iter.hasNext();)
	{
		// reject bad references and find the view we're looking for
		View view = iter.next().get();
		if (view == null) iter.remove();
		else if (view == renderable)
		{
			// remove object if we're releasing it
			if (!add) 
				iter.remove();
			return;
		}
	}

	// add on cache miss
	if (add) 
		attachedViews.add (new WeakReference<View>(renderable));
}

/** Get the total width of the scrollable content. */
public int getContentWidth2 () {
	return (contentRect.width());
}

/** Set the current scroll state to the given state and notify the hook and 
    any listeners when it actually changes. */
public final void setState (final ScrollState state) 
{
	// only set when actually changing
	final ScrollState oldState = this.state;
	// Setting the same state again does nothing: no timestamps, no hook and no listener calls.
	if (oldState != state)
	{
		// record when the idle or active period started
		this.state = state;
		// These times drive getIdleDuration and getActiveDuration, and so the thumb fade.
		if (this.state == ScrollState.IDLE) this.idleSince = System.currentTimeMillis();
		else this.activeSince = System.currentTimeMillis();
		// Entering IDLE or SMOOTH clears the thumb presses and axis permissions, so the next
		// gesture chooses its axes again.
		if ((this.state == ScrollState.IDLE) || (this.state == ScrollState.SMOOTH))
		{
			this.horizontalThumbPressed = false;
			this.verticalThumbPressed   = false;
			this.horizontalAllowed = false;
			this.verticalAllowed = false;
		}
		
		// get reference to current state indicator and notify any listeners
		onStateChanged (oldState, this.state);
		// Read after the hook, so listeners receive whatever state the hook left behind.
		final ScrollState newState = this.state;
		if (this.scrollListener != null)
			this.scrollListener.onStateChanged(this, oldState, newState);
		for (ScrollListenerAdapter adapter : this.parentListeners)
			adapter.onStateChanged(this, oldState, newState);
	}
}

/** Notify any listeners about changes to the mode. If the mode is identical to the
    current mode, this message will not fire. */
public void onStateChanged(final ScrollState oldState, final ScrollState newState) {}

/** Get the current number of pixels visible in the vertical axis. The result
    will be no greater than our current view height and no smaller than 0. */
public int getVerticalOverlap ()
{
	int startLimit = Math.max (contentRect.top,  visibleRect.top);
	int endLimit   = Math.min (visibleRect.bottom, contentRect.bottom);
	return (Math.max (0, endLimit - startLimit));
}

/** Starts an animating scroller by the given offsets within the given limits 
	(the current overflow is passed along). */
public final void startAnimation (final float dx, final float dy, 
		final int minX, final int maxX, final int minY, int maxY, 
		final Runnable onSuccess, final Runnable onError)
{
	// fire up scroller
    scroller.startScroll(visibleRect.left, visibleRect.top, Math.round(dx), Math.round(dy), 
    		minX, maxX, minY, maxY, getHorizontalOverflow(), getVerticalOverflow());
	// Overflow is passed even though the limits are the content limits, so the scroller may run
	// into the overflow band. The settle pass then springs it back.
	pendingSettle = new SettleAnimator (false, onSuccess, onError);
    view.post(pendingSettle);
}

/** Get the number of pixels scrolled past the top edge of the content, limited
    to the range from 0 to the content height. */
public int getVerticalScrollOffset()
{
	// no scroll until we pass the end of the top content spacer
	int scrollOffset = visibleRect.top - contentRect.top;
	scrollOffset = Math.min(scrollOffset, contentRect.height());
	return (Math.max (0, scrollOffset));
}

/** Animate the scroller by the given offsets in the given time period. Unless 
    insideFling is set, the offsets are limited to the scroll range including overflow. */
public void animateScrollTo (final float sx, final float sy, 
		final int flingTime, final boolean insideFling,
		final Runnable onSuccess, final Runnable onError)
{
	// abide by scroll bounds unless we're inside fling
	final float nx, ny;
	if (!insideFling)
	{
		float rangeMinX = getMinX();
		float rangeMaxX = getScrollMaxX(); 
		// Limits are turned into offsets from the current left edge. Example: minX -100 and
		// visible left 50 allow nx down to -150.
		nx = Math.max(rangeMinX - visibleRect.left, Math.min(sx, rangeMaxX - visibleRect.left));
		float rangeMinY = getMinY();
		float rangeMaxY = getScrollMaxY(); 
		ny = Math.max(rangeMinY - visibleRect.top,  Math.min(sy, rangeMaxY - visibleRect.top));
	}
	else
	// use the offsets unchanged
	{
		nx = sx;
		ny = sy;
	}
	
	// start the scroll
    scroller.startFling(visibleRect.left, visibleRect.top, Math.round(nx), Math.round(ny), flingTime);
	// The new animator replaces pendingSettle, so any animator still posted sees itself superseded
	// and cancels.
	pendingSettle = new SettleAnimator (insideFling, onSuccess, onError);
    view.post(pendingSettle);
}

/** Get the total height of the scrollable content. */
public int getContentHeight2 () {
	return (contentRect.height());
}

/** Perform animating scroll to the given vector coordinates within the content 
    limits (the scroller also receives the current overflow). */
public void flingTo (final float vx, final float vy, final Runnable onSuccess, final Runnable onError)
{
	// set up the scroller
	startAnimation (vx, vy, contentRect.left, getContentMaxX(), getContentTop(), 
			getContentMaxY(), onSuccess, onError);
}

/** Scroll to the given coordinates relative to the upper left corner of the view while
limiting the range to fall within the scroll limits including overflow. */
public final void scrollToClamped(final float sx, final float sy)
{
	int rangeMinX = getMinX();
	int rangeMaxX = getScrollMaxX(); 
	// Limits include overflow. For content narrower than the view, the max equals the content left
	// (or top), so only the overflow band allows movement.
	float nx    = Math.max(rangeMinX, Math.min(sx, rangeMaxX));
	int rangeMinY = getMinY();
	int rangeMaxY = getScrollMaxY(); 
	float ny    = Math.max(rangeMinY, Math.min(sy, rangeMaxY));
	setScrollPosition(nx, ny);
}

/** Action to be taken when the scroll position of the object is scrolled. */
public abstract void applyScroll (int left, int top);

/** Scroll to the given coordinates relative to the upper left corner of the view. 
    There will be absolutely no scroll limit checking involved in this, simply that the
    scroll position is set. This method can be considered identical to scrollTo, but
    provides additional adjustment of all positioning data. */
public final void setScrollPosition (final float nx, final float ny)
{
	scrollRect.set(nx, ny, nx + view.getWidth(), ny + view.getHeight());
	visibleRect.set(
			Math.round(scrollRect.left), Math.round(scrollRect.top), 
			Math.round(scrollRect.right), Math.round(scrollRect.bottom));
	// The hook receives scrollRect itself and may move it, so visibleRect is rounded again
	// afterwards and only the adjusted position reaches applyScroll and the thumbs.
	onScrollUpdate (state, scrollRect);
	visibleRect.set(
			Math.round(scrollRect.left), Math.round(scrollRect.top), 
			Math.round(scrollRect.right), Math.round(scrollRect.bottom));
	
	// the position counts as changed if the visible region moved
	boolean changed = visibleRect.left != screenRect.left || 
					  visibleRect.top  != screenRect.top ||
					  visibleRect.right != screenRect.right || 
					  visibleRect.bottom != screenRect.bottom;
	// Must follow the comparison above, because screenRect becomes the baseline for the next call.
	screenRect.set(visibleRect);
    applyScroll (visibleRect.left, visibleRect.top);
	
	// recompute vertical thumb size
	do
	{
		// compute available scrollbar data and exit if no data is available
		final Drawable verticalThumb = getVerticalThumb();
		int startPosition = getVerticalScrollOffset();
		int pageHeight    = getVerticalOverlap();
		int scrollHeight  = getContentHeight2();
		// A thumb appears only when the content is taller than its visible part. Otherwise the
		// rectangle is emptied, and draw2 skips empty rectangles.
		if ((verticalThumb == null) || (scrollHeight == 0) || ((scrollHeight <= pageHeight)))
		{
			verticalThumbRect.setEmpty();
			break;
		}
		
		// scroll indicator available, compute vertical thumb position based on scale
		float startScale = startPosition / (float) scrollHeight;
		float pageScale  = pageHeight    / (float) scrollHeight;
		
		// draw based on the actual size of the thumb drawable. this allows absolute
		// control over the size of the thumb, regardless of the view's visible size.
		int baseHeight = verticalThumb.getIntrinsicHeight();
		if (baseHeight <= 0)
			baseHeight = DensityUtil.dp2px(view.getContext(), 5);
		int thumbHeight = baseHeight;
		
		// compute screen height minus available space
		int availHeight = getVerticalTrackLength();
		int baseWidth = verticalThumb.getIntrinsicWidth();
		if (baseWidth <= 0)
			baseWidth = DensityUtil.dp2px(view.getContext(), 5);
		int thumbWidth = baseWidth;
		
		// compute thumb height and position based on content scale factors
		thumbHeight = Math.max (thumbHeight, Math.round(pageScale * availHeight));
		// The thumb length follows the visible share, never below the drawable's intrinsic size (5
		// dp when it has none). Example: content 4000, visible 800, track 792 gives 0.2 * 792 =
		// 158 px.
		int thumbTop = IntLerp.lerp(availHeight, startScale, verticalInsets.top);
		verticalThumbRect.set (
				view.getWidth() - thumbWidth - verticalInsets.right,
				thumbTop,
				view.getWidth() - verticalInsets.right,
				thumbTop + thumbHeight);
				
		// ensure thumb always stays within available area
		if (verticalThumbRect.bottom > view.getHeight() - verticalInsets.bottom)
			verticalThumbRect.offset(0, view.getHeight() - verticalInsets.bottom - verticalThumbRect.bottom);
	}while (false);
			
	// recompute horizontal thumb size
	do
	{
		// compute available scrollbar data and exit if no data is available
		final Drawable horizontalThumb = getHorizontalThumb();
		int startPosition = getHorizontalScrollOffset();
		int pageWidth     = getHorizontalOverlap();
		int scrollWidth   = getContentWidth2();
		if ((horizontalThumb == null) || (scrollWidth == 0) || ((scrollWidth <= pageWidth)))
		{
			horizontalThumbRect.setEmpty();
			break;
		}
		
		// scroll indicator available, compute horizontal thumb position based on scale
		float startScale = startPosition / (float) scrollWidth;
		float pageScale  = pageWidth / (float) scrollWidth;
		
		// draw based on the actual size of the thumb drawable. this allows absolute
		// control over the size of the thumb, regardless of the view's visible size.
		int baseWidth = horizontalThumb.getIntrinsicWidth();
		if (baseWidth <= 0)
			baseWidth = DensityUtil.dp2px(view.getContext(), 5);
		int thumbWidth = baseWidth;
		
		// compute screen width minus available space
		int availWidth = getHorizontalTrackLength();
		// Same rule as vertically: visible share of the track, at least the intrinsic or 5 dp
		// width.
		thumbWidth = Math.max (thumbWidth, Math.round(pageScale * availWidth));
		
		// compute height of the horizontal scroll indicator
		int baseHeight = horizontalThumb.getIntrinsicHeight();
		if (baseHeight <= 0)
			baseHeight = DensityUtil.dp2px(view.getContext(), 5);
		int thumbHeight = baseHeight;
				
		// compute thumb width and position based on content scale factors
		final int thumbLeft = IntLerp.lerp(availWidth, startScale, horizontalInsets.left);
		horizontalThumbRect.set (
				thumbLeft,
				view.getHeight() - horizontalInsets.bottom - thumbHeight,
				thumbLeft + thumbWidth,
				view.getHeight() - horizontalInsets.bottom);
				
		// ensure thumb always stays within available area
		if (horizontalThumbRect.right > view.getWidth() - horizontalInsets.right)
			horizontalThumbRect.offset (view.getWidth() - horizontalInsets.right - horizontalThumbRect.right, 0);
	}while (false);
		
	// move render space as the view area changes
	for (final WeakReference<View> ref : attachedViews)
	{
		// ignore rejected objects
		View view = ref.get();
		// Only views still referenced are invalidated. Cleared references are removed only by
		// registerView.
		if (view != null) view.invalidate();
	}
	
	// dispatch scroll change notification
	onPositionChanged (changed);
	if (scrollListener != null)
		scrollListener.onScrollEnd(this, changed);
	for (ScrollListenerAdapter adapter : parentListeners)
		adapter.onScrollEnd(this, changed);
}

/** Compute the vertical length of the track */
public final int getVerticalTrackLength()
{
	return (this.view.getHeight() - verticalInsets.top - verticalInsets.bottom);
}

/** Get the height of the scrollable range. */
public int getScrollRangeHeight () {
	return (contentRect.height());
}

/** Compute the distance that the vertical seek thumb can travel. */
public final int getVerticalThumbTravel()
{
	if (getVerticalThumbIndex() != 1)
		return (0);
	return (getVerticalTrackLength() - getVerticalThumb().getIntrinsicHeight());
}

@Override
public void setOnScrollListener(final OnScrollListener listener) {
	this.scrollListener = listener;
}

/** Get the width of the scrollable range. */
public int getScrollRangeWidth () {
	return (contentRect.width());
}

/** Get the vertical thumb */
public final Drawable getVerticalThumb() {
	return verticalThumbs[getVerticalThumbIndex()];
}

/** Get the horizontal seek thumb */
public Drawable getHorizontalSeekThumb() {
	return this.horizontalThumbs[1];
}

/** Compute the vertical thumb index appropriate for this scroll position. */
public final int getVerticalThumbIndex()
{
	// thumbs enabled?
	if (!thumbsEnabled)
		return (0);
	
	// thumbs can be used?
	if ((getScrollRangeHeight() == 0) || (getVerticalTrackLength() == 0))
		return (0);
	
	// seek thumb available?
	final Drawable seekThumb = verticalThumbs[1];
	if (seekThumb == null)
		return (0);
	
	// use drag thumb if pressed
	if (verticalThumbPressed)
		return (1);

	// use the seek thumb only if it is at least as large as the visible share
	float visibleRatio = scrollRect.height() / getScrollRangeHeight();
	// scrollRect.height() is a float, so the ratio is a float division even though the range is an
	// int.
	return (Float.compare (visibleRatio, (float) seekThumb.getIntrinsicHeight() / getVerticalTrackLength()) > 0 ? 0 : 1);
}

/** Get the horizontal default thumb */
public Drawable getHorizontalDefaultThumb() {
	return this.horizontalThumbs[0];
}

/** Get the amount of time a controller has been in the idle state */
public int getIdleDuration () {
	if (this.state == ScrollState.IDLE)
		return (int)(System.currentTimeMillis() - idleSince);
	return 0;
}

/** Get the scroller's horizontal final position. */
public int getScrollerFinalX () {
	return scroller.horizontal.finalPosition;
}

/** Get the scroller's vertical final position. */
public int getScrollerFinalY () {
	return scroller.vertical.finalPosition;
}

/** Updates the scrollable to be in its new location on screen. This call always 
    accompanies a movement event.
    
    @param act Current action being performed
    @param visibleRect The screen rectangle (used for screen coordinates, left/top can be used) */
public void onScrollUpdate (final ScrollState act, final RectF visibleRect) {}

/** Slop applied to the drag detector when a touch starts while idle. */
public int getStatusBarHeight()
{
	// Despite its name, this returns the touch slop. It is used as the fling detector slop when a
	// touch starts while idle.
	return (DensityUtil.getTouchSlop(view.getContext()));
}

/** Notify any listeners about scroll position changes. */
public void onPositionChanged (final boolean changed) {}

/** Called when a fling starts. */
public void onFlingStart(final ScrollState state, final float x, final float y) {}

/** Called when a drag starts. */
public void onDragStart(final ScrollState state, final float x, final float y) {}

/** Called from the gesture relay's cancel callback. */
public void onPressDown (final PointF start) {}

/** Called from the gesture relay's down callback. */
public void onShowPress (final PointF start) {}

/** Called from the gesture relay's up callback. */
public void onPressUp (final PointF start) {}

/** Forwards the auxiliary detector callbacks to the controller's hooks. */
public class ViewEventRelay implements
		SingleTapDetector.SingleTapListener,
		LongPressDetector.LongPressListener
{
	////////////////////////////////////////////////////////////////////////////////////////////////////
	// PUBLIC METHODS
	////////////////////////////////////////////////////////////////////////////////////////////////////

	/** Perform a gesture response when the gestured is known to have activated a long press. */
	@Override
	public void onLongPress (final View view, final PointF start)
	{
		ViewLifecycle.this.onLongPress (start);
	}

	/** Perform a gesture response when the gestured is known to have activated a single tap. */
	@Override
	public void onSingleTap(final GestureRecognizer recognizer, final View view, final PointF start)
	{
		ViewLifecycle.this.onTap(start);
	}

	@Override
	public void onDown (final View view, final PointF start) {
		ViewLifecycle.this.onShowPress (start);
	}

	@Override
	public void onUp (final View view, final PointF start) {
		ViewLifecycle.this.onPressUp (start);
	}

	@Override
	public void onCancel (final View view, final PointF start) {
		ViewLifecycle.this.onPressDown (start);
	}
	
}

/** Handles the scrolling touch interaction: thumb seeking, dragging and flinging. */
public class ScrollTouchHandler extends GestureRecognizer 
{
	
	public final DragTracker dragHandler = new DragTracker();
	public final TransformDetector flingHandler = new TransformDetector();

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // CONSTRUCTORS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

	public ScrollTouchHandler ()
	{
		// initialize the slop values to give good response
        dragHandler.touchSlop = 0;
        // Both slops start at 0. An ACTION_DOWN while idle raises the fling slop to the touch
        // slop, and starting a drag or seek drops it back to 0.
        flingHandler.touchSlop = 0;
	}

	/** Respond to a touch event. */
	@Override
	public void onGestureEvent(final View view, final MotionEvent event, 
			final boolean intercepted, final GestureListener observer)
	{
		// multi-touch while idle disables this recognizer
		if (event.getPointerCount() > 1 && state == ScrollState.IDLE) { setEnabled (false); return; }
		else if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			// check whether a visible seek thumb was pressed
			if ((state != ScrollState.DRAG) && (state != ScrollState.SEEK) && 
					thumbsEnabled && (getThumbAlpha() > 0)) 
			{
				// find the active scrollbar state
				int horizontalThumbIndex = getHorizontalThumbIndex();
				// Only the seek thumb (index 1) can be grabbed. Horizontal takes priority where
				// the two rectangles overlap.
				int verticalThumbIndex = getVerticalThumbIndex();
				if ((horizontalThumbIndex == 1) && horizontalThumbRect.contains(
						(int) event.getX(), (int) event.getY())) horizontalThumbPressed = true;
				else if ((verticalThumbIndex == 1) && verticalThumbRect.contains(
						(int) event.getX(), (int) event.getY())) verticalThumbPressed = true;
			}
			
			// a touch away from the thumbs catches the current motion or arms the drag detector
			if (!horizontalThumbPressed && !verticalThumbPressed)
			{
				// A touch during a programmatic smooth scroll does not interrupt it; the
				// recognizer just switches itself off.
				if (state == ScrollState.SMOOTH) { setEnabled (false); return; }
				else if (state != ScrollState.IDLE)
				{
					onDragStart(state, event.getX(), event.getY());
					setState (ScrollState.DRAG);
					stopScroller();
					// Touching during a fling catches it. Re-applying the position with +0 clamps
					// it into range at once, so content left in the overflow band snaps back to
					// the edge.
					scrollToClamped(scrollRect.left + 0, scrollRect.top + 0);
                    requestParentDisallowIntercept(ViewLifecycle.this, true);
					setTracking (true);
				}
				else flingHandler.touchSlop = getStatusBarHeight();
			}
			else
			// start a thumb seek
			{
	            // A seek accepts movement at any angle and with no slop, so the thumb follows the
	            // finger from the first move.
	            flingHandler.touchSlop = 0;
				flingHandler.minAngle = 0;
				flingHandler.maxAngle = 360;
				setState (ScrollState.SEEK);
		    	requestParentDisallowIntercept (ViewLifecycle.this, true);
				setTracking (true);
			}
		}
		
		// track movement while dragging or seeking
        if (enabled && !consumed) flingHandler.handleEvent (view, event, intercepted, 
        		new TransformDetector.TransformListener()
        {
            @Override
            public void onCancel (final View view, final PointF pos) {}
            @Override
            public void onUp     (final View view, final PointF pos) {}
            @Override
            public void onDown   (final View view, final PointF pos) {}
            @Override
            public void onTransform(final GestureRecognizer recognizer, final View view,
            						final PointF startPos, final PointF deltas)
            {
            	// move the content while dragging or seeking, otherwise decide whether to start a drag
            	if ((state == ScrollState.DRAG) || (state == ScrollState.SEEK))
            	{
            		if (state == ScrollState.SEEK)
            		{
            			// convert thumb movement into a share of the thumb travel
            			float seekX = 0;
            			// Thumb motion becomes a fraction of the thumb travel. Example: travel 300
            			// and deltas.y 30 give seekY 0.1. The delta is truncated to whole pixels
            			// first.
            			if (horizontalThumbPressed && getHorizontalThumbTravel() != 0)
            				seekX = (float) ((int) deltas.x) / getHorizontalThumbTravel();
            			float seekY = 0;
            			if (verticalThumbPressed && getVerticalThumbTravel() != 0)
            				seekY = (float) ((int) deltas.y) / getVerticalThumbTravel();
            			
            			// add that share to the current relative position, limited to [0, 1]
            			int rangeX = getContentMaxX() - contentRect.left;
            			// Current relative position plus the seek share, kept within [0, 1]. A
            			// zero range gives 0 instead of dividing by zero.
            			float ratioX = Math.max(0, Math.min((rangeX == 0 ? 0
            					: (scrollRect.left - contentRect.left) / rangeX) + seekX, 1));
            			int rangeY = getContentMaxY() - getContentTop();
            			float ratioY = Math.max(0, Math.min((rangeY == 0 ? 0
            					: (scrollRect.top - getContentTop()) / rangeY) + seekY, 1));
            			
            			// jump to the matching content position
            			float nx = rangeX * ratioX + contentRect.left;
            			// Example: rangeY 2000 with top 500 gives 0.25; adding 0.1 makes 0.35, so
            			// ny = 700 + content top.
            			float ny = rangeY * ratioY + getContentTop();
            			stopScroller();
            			scrollToClamped(nx, ny);
            		}
            		else scrollWithResistance(horizontalAllowed ? deltas.x : 0, verticalAllowed ? deltas.y : 0);
            	}
            	else
            	{
            		// compute allowed scroll directions
            		final double angle = DensityUtil.getAngle (new PointF(0, 0), deltas);
					// If no axis can scroll, the fling detector is disabled, so later moves of
					// this gesture start no drag.
					if (!isHorizontallyScrollable() && !isVerticallyScrollable())
					{
						// neither direction scrolling is available
						flingHandler.setEnabled(false);
						horizontalAllowed = false;
						verticalAllowed   = false;
					}
					else if (isHorizontallyScrollable() && isVerticallyScrollable())
					{
						// both directions are scrollable, the angle decides
						horizontalAllowed = DensityUtil.isAngleInRange(angle, -50, 50);
						// The two windows overlap between 40 and 50 degrees, so a diagonal drag
						// there unlocks both axes.
						verticalAllowed   = DensityUtil.isAngleInRange(angle, 40, 140);
					}
					else if (isHorizontallyScrollable())
					{
						// only horizontal scrolling is available
						horizontalAllowed = DensityUtil.isAngleInRange(angle, -50, 50);
						verticalAllowed   = false;
					}
					else if (isVerticallyScrollable())
					{
						// only vertical scrolling is available
						horizontalAllowed = false;
						verticalAllowed   = DensityUtil.isAngleInRange(angle, 40, 140);
					}
            		if (horizontalAllowed || verticalAllowed)
					{
						// Captured before setState so that onDragStart reports the state the drag
						// started from.
						ScrollState oldState = state;
			            flingHandler.touchSlop = 0;
			            flingHandler.minAngle = 0;
			            flingHandler.maxAngle = 360;
						setState (ScrollState.DRAG);
				    	requestParentDisallowIntercept (ViewLifecycle.this, true);
						setTracking (true);
			        	// The reported position is where the finger is now (start plus delta), not
			        	// where it touched down.
			        	onDragStart(oldState, startPos.x + deltas.x, startPos.y + deltas.y);
					}
            	}
            }
        });

		// handle the release of a drag or seek
        if (enabled && !consumed) dragHandler.handleEvent (view, event, intercepted, 
        		new DragTracker.DragCallback()
        {
            @Override
            public void onCancel (final View view, final PointF pos) {}
            @Override
            public void onUp (final View view, final PointF pos) {}
            @Override
            public void onDown (final View view, final PointF pos) {}
            @Override
            public void onRelease (final GestureRecognizer recognizer, final View view,
	            			  final PointF startPos, final PointF deltas)
            {
            	// if we were seeking the view then clear the drag state
            	if (state == ScrollState.SEEK) 
				{
					setState (ScrollState.IDLE);
				}
            	
            	// if the view was being dragged, then fire a fling using the speed if possible
            	else if (state == ScrollState.DRAG)
				{
					// The state changes before fling() so that the FLING state is in place while
					// the animation is set up.
					setState (ScrollState.FLING);
					fling (startPos.x, startPos.y, horizontalAllowed ? deltas.x : 0, verticalAllowed ? deltas.y : 0, 
						new Runnable() 
						{
							// don't set to idle until fling is complete
							@Override
							public void run () { setState (ScrollState.IDLE); }
						}, 
						
						// no cancellation callback
						null);
		        	
		        	// notify subclasses that a fling started
					onFlingStart (state, startPos.x, startPos.y);
				}
            }
        });

        // finish dragging or seeking when the finger lifts
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
		{
			// reenable scroll-parent behavior
        	requestParentDisallowIntercept (ViewLifecycle.this, false);
		
			// seeking ended, so remove state
			if (state == ScrollState.SEEK) 
			{
				setState (ScrollState.IDLE);
			}
        	
			// if the view was being dragged, then fire a fling using the speed if possible
			else if (state == ScrollState.DRAG)
			{
				setState (ScrollState.FLING);
				// A zero-speed fling still runs a SettleAnimator, so a drag released inside the
				// overflow band springs back to the content edge. If onRelease already switched to
				// FLING, this branch is skipped.
				fling (event.getX(), event.getY(), 0, 0, new Runnable() 
				{
						// don't set to idle until fling is complete
						@Override
						public void run () { setState (ScrollState.IDLE); }
				}, 
				
				// no cancellation callback
				null);
	        	
	        	// notify subclasses that a fling started
	        	onFlingStart (ScrollState.FLING, event.getX(), event.getY());
			}
		}
	}

	@Override
	public void onGestureIntercepted(final View view, final MotionEvent event, 
			boolean intercepted, GestureListener observer) { onGestureEvent (view, event, intercepted, observer); }
    
    @Override
    public void onStateReset(final View view, final boolean requested)
    {
    	// reset the drag and fling handlers
        dragHandler.reset (view, requested || !dragHandler.enabled);
        // A disabled handler is always fully reset, even if no reset was requested.
        flingHandler.reset (view, requested || !flingHandler.enabled);
    }
	
}
	
/** Steps the scroller on every frame, settles it back into range when needed
	and reports completion or cancellation. */
public class SettleAnimator implements Runnable
{

	/**
	 * True means the offsets may pass the limits and no spring back happens when the scroller
	 * finishes. flingTo passes false, so a fling that stops inside the overflow band settles back
	 * into the content.
	 */
	public final boolean clamped;
	public final Runnable onEnd;
	public final Runnable onCancel;
	
	public SettleAnimator(final boolean clamped, final Runnable onEnd, final Runnable onCancel)
	{
		this.clamped = clamped;
		this.onEnd = onEnd;
		this.onCancel = onCancel;
	}
	
    @Override
    public void run() 
    {
    	// ignore stale animation channels
    	if (pendingSettle != this)
    	{
    		// stopScroller clears pendingSettle, so an animator that is already posted ends on its
    		// next frame and reports cancellation instead of completion.
    		UiThreadHandler.post(onCancel);
    		return;
    	}
    	
    	// scroll to the next position
    	scroller.computeScrollOffset();
        // Applied before the finished check, so the last interpolated position is always shown.
        setScrollPosition(scroller.horizontal.current, scroller.vertical.current);
		
        // check if the interpolation has finished and process final movement info
        if (!scroller.isFinished()) view.post(this);
        else
        {		
        	// spring back inside the content limits unless disabled for this channel
        	if (!clamped && scroller.springBack(
        			visibleRect.left, visibleRect.top, contentRect.left, 
        			getContentMaxX(), getContentTop(), getContentMaxY()))
        		view.post(this);
        	
        	// dispatch change notification
        	else if (onEnd != null) UiThreadHandler.post(onEnd);
        }
    }
}


    // ---- needed by h-reading
public ScrollState getScrollState() {
    return state;
}

}
