/*
 * A LinearLayout that scrolls its own children, handing scroll position, touch handling, drawing
 * of thumbs and scroll metrics to one inner engine bound to this view. onMeasure measures the
 * children without a limit along the layout orientation. It then sizes the view itself to the
 * parent's spec and passes the measured content size to the engine as content bounds. Touch,
 * scroll and drawing calls are forwarded to the engine. The engine moves the view through
 * applyScroll, which reaches the plain View scrollTo instead of this class's override.
 */
package com.syteria.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

public class LinearScrollView extends LinearLayout implements ScrollableView {

   /**
    * Created once in the constructor through createEngine. An override of createEngine runs before
    * any subclass field initializers.
    */
   public final ViewScrollEngine engine;
   /**
    * Specs last passed in by the parent in onMeasure. measureChildWithMargins reuses them for
    * children that match the parent along the scroll axis.
    */
   public int widthMeasureSpec = 0;
   public int heightMeasureSpec = 0;
   /**
    * Content size from the unconstrained measure pass, which is usually larger than the view's own
    * measured size along the scroll axis.
    */
   public int measuredWidth = 0;
   public int measuredHeight = 0;

   public LinearScrollView(Context context)
   {
      this(context, null);
   }

   public LinearScrollView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      // ViewGroups skip draw() by default, and the engine paints its thumbs from the draw()
      // override.
      setWillNotDraw(false);
      this.engine = createEngine();
      setThumbEnabled(true);
      setHorizontalOverScrollMode(ScrollableView.ScrollBarMode.AUTO);
      setVerticalOverScrollMode(ScrollableView.ScrollBarMode.AUTO);
   }

   public ViewScrollEngine createEngine()
   {
      return new ViewScrollEngine();
   }

   public final boolean isAtStart()
   {
      // At the start when the horizontal scroll has not passed the left edge of the engine's
      // content rectangle.
      com.syteria.core.ui.ViewLifecycle engine = this.engine;
      return engine.view.getScrollX() <= engine.contentRect.left;
   }

   /**
    * The framework's scroll metrics come from the engine, so View code that reads them sees the
    * engine's state.
    */
   public int computeHorizontalScrollExtent()
   {
      return this.engine.getHorizontalOverlap();
   }

   public int computeHorizontalScrollOffset()
   {
      return this.engine.getHorizontalScrollOffset();
   }

   public int computeHorizontalScrollRange()
   {
      return this.engine.getContentWidth2();
   }

   public int computeVerticalScrollExtent()
   {
      return this.engine.getVerticalOverlap();
   }

   public int computeVerticalScrollOffset()
   {
      return this.engine.getVerticalScrollOffset();
   }

   public int computeVerticalScrollRange()
   {
      return this.engine.getContentHeight2();
   }

   public final boolean isEdgeEffectActive()
   {
      return this.engine.isScrolledToEnd();
   }

   public void draw(Canvas canvas)
   {
      // Children are drawn first so the engine's output lands on top.
      super.draw(canvas);
      this.engine.draw2(canvas);
   }

   public final void scrollWithCallbacks(int targetX, int targetY, int duration, Runnable onComplete, Runnable onCancel)
   {
      this.engine.smoothScrollTo(targetX, targetY, duration, onComplete, onCancel);
   }

   public final int getContentHeight()
   {
      return this.engine.getScrollRangeHeight();
   }

   public final int getContentWidth()
   {
      return this.engine.getScrollRangeWidth();
   }

   public ScrollBarMode getHorizontalOverScrollMode()
   {
      return this.engine.horizontalMode;
   }

   public Drawable getHorizontalSeekDrawable()
   {
      return this.engine.getHorizontalSeekThumb();
   }

   public Drawable getHorizontalThumbDrawable()
   {
      return this.engine.getHorizontalDefaultThumb();
   }

   public int getHorizontalThumbMarginBottom()
   {
      return this.engine.horizontalInsets.bottom;
   }

   public int getHorizontalThumbMarginLeft()
   {
      return this.engine.horizontalInsets.left;
   }

   public int getHorizontalThumbMarginRight()
   {
      return this.engine.horizontalInsets.right;
   }

   public int getHorizontalThumbMarginTop()
   {
      return this.engine.horizontalInsets.top;
   }

   public final int getIdleTime()
   {
      return this.engine.getIdleDuration();
   }

   public final int getMaxOverScrollHeight()
   {
      return this.engine.verticalExtent;
   }

   public final int getMaxOverScrollWidth()
   {
      return this.engine.horizontalExtent;
   }

   public GestureDispatcher getScrollDetector()
   {
      return this.engine.mainDispatcher;
   }

   public int getScrollFinalX()
   {
      return this.engine.getScrollerFinalX();
   }

   public int getScrollFinalY()
   {
      return this.engine.getScrollerFinalY();
   }

   public GestureRecognizer getScrollGesture()
   {
      return this.engine.touchHandler;
   }

   public final ScrollState getScrollState()
   {
      return this.engine.state;
   }

   public final int getScrollTime()
   {
      return this.engine.getActiveDuration();
   }

   public boolean getSeekEnabled()
   {
      return this.engine.thumbsEnabled;
   }

   public boolean getThumbEnabled()
   {
      return this.engine.scrollbarVisible;
   }

   public ScrollBarMode getVerticalOverScrollMode()
   {
      return this.engine.verticalMode;
   }

   public Drawable getVerticalSeekDrawable()
   {
      return this.engine.getVerticalSeekThumb();
   }

   public Drawable getVerticalThumbDrawable()
   {
      return this.engine.getVerticalDefaultThumb();
   }

   public int getVerticalThumbMarginBottom()
   {
      return this.engine.verticalInsets.bottom;
   }

   public int getVerticalThumbMarginLeft()
   {
      return this.engine.verticalInsets.left;
   }

   public int getVerticalThumbMarginRight()
   {
      return this.engine.verticalInsets.right;
   }

   public int getVerticalThumbMarginTop()
   {
      return this.engine.verticalInsets.top;
   }

   public final Rect getViewportBounds()
   {
      return this.engine.visibleRect;
   }

   /**
    * Each of these four returns false to turn off the framework's own scrollbars and fading edges,
    * leaving the indicators to engine.draw2.
    */
   public boolean isHorizontalFadingEdgeEnabled()
   {
      return false;
   }

   public boolean isHorizontalScrollBarEnabled()
   {
      return false;
   }

   public boolean isVerticalFadingEdgeEnabled()
   {
      return false;
   }

   public boolean isVerticalScrollBarEnabled()
   {
      return false;
   }

   public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed)
   {
      // Orientation 0 is horizontal and 1 is vertical, and -1 is MATCH_PARENT. A child matching
      // the parent along the scroll axis gets the real parent spec saved by onMeasure, not the
      // unconstrained one. Example: vertical, parent EXACTLY 800 tall, so the child is 800 tall
      // and not sized to its content.
      if(getOrientation() == 0)
      {
         ViewGroup.LayoutParams lp = child.getLayoutParams();
         if(lp.width == -1)
            parentWidthMeasureSpec = this.widthMeasureSpec;
      }
      if(getOrientation() == 1)
      {
         ViewGroup.LayoutParams lp = child.getLayoutParams();
         if(lp.height == -1)
         {
            parentHeightMeasureSpec = heightMeasureSpec;
            // The saved parent height is the full viewport, so space already used by earlier
            // children is not subtracted.
            heightUsed = 0;
         }
      }
      // widthUsed is always replaced by 0, so width already used by other children never shrinks
      // this child's width spec.
      super.measureChildWithMargins(child, parentWidthMeasureSpec, 0, parentHeightMeasureSpec, heightUsed);
   }

   public void onAttachedToWindow()
   {
      super.onAttachedToWindow();
      // Parent listeners are gathered on attach and cleared on detach, so they only exist while
      // the view is attached.
      this.engine.collectParentListeners();
   }

   public void onDetachedFromWindow()
   {
      super.onDetachedFromWindow();
      this.engine.parentListeners.clear();
   }

   public boolean onInterceptTouchEvent(MotionEvent ev)
   {
      // The engine alone decides whether a touch is taken from the children.
      return engine.dispatchTouch(ev);
   }

   public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
   {
      this.widthMeasureSpec = widthMeasureSpec;
      this.heightMeasureSpec = heightMeasureSpec;
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int widthSize = MeasureSpec.getSize(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int heightSize = MeasureSpec.getSize(heightMeasureSpec);
      // content is measured unconstrained along the scrolling orientation
      int childWidthMode = widthMode;
      int childWidthSize = widthSize;
      int childHeightMode = heightMode;
      int childHeightSize = heightSize;
      if(getOrientation() == 0)
         childWidthMode = 0;
      if(childWidthMode == 0)
         childWidthSize = 0;
      if(getOrientation() == 1)
         childHeightMode = 0;
      if(childHeightMode == 0)
         childHeightSize = 0;
      int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidthSize, childWidthMode);
      int childHeightSpec = MeasureSpec.makeMeasureSpec(childHeightSize, childHeightMode);
      // First pass: measures the content at its natural size along the scroll axis.
      super.onMeasure(childWidthSpec, childHeightSpec);
      this.measuredWidth = getMeasuredWidth();
      this.measuredHeight = getMeasuredHeight();
      int finalWidth = measuredWidth;
      int finalHeight = measuredHeight;
      // Own size follows the parent. EXACTLY takes the parent size. AT_MOST takes the smaller of
      // content and limit, e.g. content 300 with a limit of 500 gives 300. UNSPECIFIED keeps the
      // content size.
      switch(widthMode)
      {
      case MeasureSpec.EXACTLY:
         finalWidth = widthSize;
         break;
      case MeasureSpec.AT_MOST:
         finalWidth = Math.min(measuredWidth, widthSize);
         break;
      }
      switch(heightMode)
      {
      case MeasureSpec.EXACTLY:
         finalHeight = heightSize;
         break;
      case MeasureSpec.AT_MOST:
         finalHeight = Math.min(measuredHeight, heightSize);
         break;
      }
      // Second pass with the content size forced EXACTLY along the scroll axis, so children lay
      // out against the full content length. Example: vertical, parent EXACTLY 800, content 2000,
      // so children are re-measured at 2000 while the view reports 800.
      if(getOrientation() == 0 && widthMode != 0)
      {
         widthMeasureSpec = MeasureSpec.makeMeasureSpec(measuredWidth , MeasureSpec.EXACTLY);
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
      else if(getOrientation() == 1 && heightMode != 0)
      {
         heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight , MeasureSpec.EXACTLY);
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }
      // Must come after the second pass, which would otherwise overwrite the view's own size with
      // the content size.
      setMeasuredDimension(finalWidth, finalHeight);
      // Keeps the content origin and sets its size to the first-pass content size.
      engine.setContentBounds(
    		  engine.contentRect.left,engine.contentRect.top, 
    		  engine.contentRect.left + measuredWidth, engine.contentRect.top+measuredHeight);
   }

   public boolean onTouchEvent(MotionEvent event)
   {
      return engine.onTouchEvent2(event);
   }
   /**
    * The flag is passed on as it is, so the engine's main dispatcher is switched on or off with
    * every request from a child.
    */
   @Override
  public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    super.requestDisallowInterceptTouchEvent(disallowIntercept);
  
    engine.setMainDispatcherActive(disallowIntercept);
  }
   
   /**
    * Both scroll calls go to the engine instead of the View implementation.
    */
   public void scrollBy(int x, int y)
   {
	   engine.scrollBy2(x, y);
   }

   public void scrollTo(int x, int y)
   {
	   engine.jumpTo(x, y);
   }

   public void setHorizontalOverScrollMode(ScrollBarMode overscrollMode)
   {
      this.engine.horizontalMode = overscrollMode;
   }

   public void setHorizontalSeekDrawable(Drawable drawable)
   {
      // Slot 1 of each thumb array holds the seek drawable and slot 0 the plain thumb. The
      // horizontal and vertical setters use the same slots.
      this.engine.horizontalThumbs[1] = drawable;
   }

   public void setHorizontalThumbDrawable(Drawable drawable)
   {
      this.engine.horizontalThumbs[0] = drawable;
   }

   public final void setMaxOverScrollHeight(int maxVerticalOverScroll)
   {
      this.engine.verticalExtent = maxVerticalOverScroll;
   }

   public final void setMaxOverScrollWidth(int maxHorizontalOverScroll)
   {
      this.engine.horizontalExtent = maxHorizontalOverScroll;
   }

   public final void setOnScrollListener(OnScrollListener l)
   {
	  this.engine.setOnScrollListener(l);
   }

   public final void setScrollInterpolator(Interpolator interpolator)
   {
      this.engine.scroller.interpolator = interpolator;
   }

   public void setSeekEnabled(boolean enabled)
   {
      this.engine.thumbsEnabled = enabled;
   }

   public void setThumbEnabled(boolean enabled)
   {
      this.engine.scrollbarVisible = enabled;
      // Redraws so a change in thumb visibility shows at once. This also runs from the
      // constructor, after engine is assigned.
      this.engine.view.invalidate();
   }

   public void setVerticalOverScrollMode(ScrollBarMode overscrollMode)
   {
      this.engine.verticalMode = overscrollMode;
   }

   public void setVerticalSeekDrawable(Drawable drawable)
   {
      this.engine.verticalThumbs[1] = drawable;
   }

   public void setVerticalThumbDrawable(Drawable drawable)
   {
      this.engine.verticalThumbs[0] = drawable;
   }

   /**
    * Returning true makes the framework delay a child's pressed state after touch down, so
    * starting a scroll does not flash it.
    */
   public boolean shouldDelayChildPressedState()
   {
      return true;
   }
   
   /**
    * Inner class, so each engine is tied to the LinearScrollView that created it and hands that
    * view to ViewLifecycle.
    */
   public class ViewScrollEngine extends ViewLifecycle {

	public ViewScrollEngine() {
		super(LinearScrollView.this);
	}

	@Override
	public void applyScroll(int x, int y) {
		// Calls View's scrollTo directly. Calling this class's scrollTo would go back into
		// engine.jumpTo.
		LinearScrollView.super.scrollTo(x, y);
	}

	}
}
