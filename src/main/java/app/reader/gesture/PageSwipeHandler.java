/*
 * Drives a pull-down gesture that drags the reading pages down to reveal a bookmark header. A down
 * event is copied and timed, and moves are ignored until the finger passes a distance threshold. A
 * mostly downward move then starts swiping, later moves slide the header and pages by damped
 * amounts, and any other action animates them back. The constructor's listener is cast to
 * BookmarkHintController at every use, so it must be one, and swiping is cleared only by
 * onStateReset.
 */
package app.reader.gesture;

import app.display.DensityUtil;
import app.reading.BookmarkHintController;
import app.reading.PullAnimationListener;
import app.reading.ReadingHost;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;


import com.syteria.core.ui.GestureRecognizer;

public class PageSwipeHandler extends GestureRecognizer
{
    public final ReadingHost reader;
    public SwipeListener listener;

    public float downX;
    public float downY;
    public boolean swiping = false;
    public int touchSlop;
    public MotionEvent downEvent;
    public long downTime = 0;
    public int moveCount = 0;
    
    public PageSwipeHandler(ReadingHost reader, SwipeListener listener)
    {
        this.reader = reader;
        this.listener = listener;
    }

    @Override
    public void onGestureEvent(View view, MotionEvent event,
                                  boolean enabling, GestureListener listener)
    {
        // With font size value 3 or an open slide show, the recognizer disables itself and ignores
        // the event.
        if(reader.getFontSize() == 3 || reader.isSlideShowOpen())
        {
            setEnabled(false);
            return;
        }

        // The two lines yield slop squared times 16, compared below with a squared distance, so
        // the finger must move four slops: a slop of 8 gives 1024, a distance of 32.
        touchSlop = getTouchSlop(view) * 16;
        touchSlop = getTouchSlop(view) * touchSlop;

        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_DOWN:
            setEnabled(true);
            downX = event.getX();
            downY = event.getY();
            moveCount = 0;
            if (downEvent != null) downEvent.recycle();
            // The event is copied with obtain because the framework reuses the one passed in; the
            // copy is recycled before replacement and on reset.
            downEvent = MotionEvent.obtain(event);
            downTime = System.currentTimeMillis();
            break;
        case MotionEvent.ACTION_MOVE:
        {
            if(downEvent == null) return;
                
            // Only the first move is timed: a finger held still past the long-press timeout drops
            // the whole gesture.
            if(moveCount == 0 && System.currentTimeMillis() - downTime > ViewConfiguration.getLongPressTimeout())//排除长按滑动的情况
            {
                setEnabled(false);
                return;
            }
            
            moveCount++;
            
            float moveX = event.getX() - downX;
            float moveY = event.getY() - downY;
            // The threshold uses distance from the original down event, while moveX and moveY use
            // the position saved at the last handled move.
            int mLastX = (int) (event.getX() - downEvent.getX());
            int mLastY = (int) (event.getY() - downEvent.getY());
            if(mLastX * mLastX + mLastY * mLastY > touchSlop || swiping)
            {
	            if(this.listener != null)
	            {
	            	//已经在swiping
	                if(swiping)
	                {
	                	BookmarkHintController l = (BookmarkHintController)this.listener;
	                	if(l.dragging)
	                	{
	                		// At a header offset of 4 dp the arrow turns up, and below it the
	                		// arrow turns back down; fingerLifted keeps each animation from
	                		// restarting on every move.
	                		if(!l.fingerLifted && l.touchStartX >= DensityUtil.dpToPx(l.context, 4) )
	                		{
	                			l.fingerLifted = true;
	                			l.arrowView.startAnimation(l.rotateUpAnim);
	                			l.updateBookmarkHint();
	                		}
	                		if(l.fingerLifted && l.touchStartX < DensityUtil.dpToPx(l.context, 4) )
	                		{
	                			l.fingerLifted = false;
	                			l.arrowView.startAnimation(l.rotateDownAnim);
	                			l.rotateDownAnim.setDuration(200);
	                			l.updateBookmarkHint();
	                		}
	                				
	                		// Pages move a third of the vertical travel since the last move,
	                		// damping the pull.
	                		l.touchStartY += moveY/3;
	                		
	                		l.touchStartX += moveY/3;
                			
	                		//防止滑过头
	                		l.touchStartY = l.touchStartY < 0 ? 0 : l.touchStartY; 
	                		l.touchStartX = l.touchStartX < -l.headerView.getHeight() ? -l.headerView.getHeight() : l.touchStartX;
	                				
	                		if(!l.fingerLifted)
	                		{
	                			l.slideView(l.headerView , 0.0f, 0.0f, Math.min(0, l.touchStartX) ,Math.min(0, l.touchStartX) , 0, null);
	                		}
	                		l.slideView(l.readingView.getShowingPagesView() , 0, 0.0f, l.touchStartY , l.touchStartY  , 0, null);
	                	}
	                	
	                	//动作结束准备下一个动作
	                	downX = event.getX();
	                	downY = event.getY();
	                }
	                else if (Math.abs(moveX) * 1.42 < Math.abs(moveY) && moveY > 0)//是否是向下滑动
	                {
	                	// Reached for a downward move at least 1.42 times as long vertically as
	                	// horizontally: 10 across and 20 down passes (14.2 < 20), while 15 across
	                	// gives 21.3 and falls to the else, which disables the recognizer.
	                	downX = event.getX();
	                	downY = event.getY();
	                	
	                            swiping = true;
	                            setTracking(true);
	                	
	                	BookmarkHintController l = (BookmarkHintController)this.listener;
	                	
	                	l.readerHost.updateReadingFlags(1, 0);
	                	
	                	// Dragging needs a layout engine, a page drawable and enabled interaction;
	                	// otherwise the break leaves the switch with swiping set but nothing
	                	// moved.
	                	if(l.readerHost.getLayoutEngine() == null)
	                		l.dragging = false;
	                	else if(l.getDocPageView().getPageDrawable() == null)
	                		l.dragging = false;
	                	else if(l.readerHost.getLayoutEngine().getCurrentDrawable().getSettings().isInteractionDisabled())
	                		l.dragging = false;
	                	else
	                		l.dragging = true;
	                	
	                	if(!l.dragging)
	                		break;
	                	
	            		l.pullDownBackground.setVisibility(View.VISIBLE);
                		
	            		l.touchStartY = 0.0f;
	            		l.fingerLifted = false;
	            		// The header starts one header height up, fully out of view, and the arrow
	            		// is snapped down with a zero duration.
	            		l.touchStartX = -l.headerView.getHeight();
	    				l.rotateDownAnim.setDuration(0);//第一次将动画时间配置为0
	    				l.arrowView.startAnimation(l.rotateDownAnim);
	    				l.updateBookmarkHint();
	            				l.slideView(l.headerView , 0.0f, 0.0f, 0.0f, l.touchStartX, 0, null);
	            				l.slideView(l.logoView , 0.0f, 0.0f, l.headerView.getHeight() , l.headerView.getHeight(), 0, null);
	            				l.getDocPageView().setIsHideMarkIcon(true);
	            				
	            				if(!l.hasPageMarks())
	            					l.fadeView(l.bookmarkIcon , 0.0f, 0.0f, 0, null);
	            				else l.fadeView(l.bookmarkIcon , 0.0f, 1.0f, 0, null);
	                } else setEnabled(false);
	            }
            } 
            break;
        }
        default:
            // Every other action, including release, cancel and an extra pointer, springs the
            // views back when a drag is under way.
            if (this.listener != null && swiping && downEvent != null) 
            {
	            BookmarkHintController l = (BookmarkHintController)this.listener;
	            	
	            if(l.dragging)
	            {
	            	// The return time scales with the pull: 300 px pulled on a 1200 px page gives
	            	// 250 ms.
	            	long rollbackAnimTime = (int)(l.touchStartY/l.readingView.getShowingPagesView().getHeight() * 1000);//设定移动动画时间
	            				
	            	l.slideView(l.logoView , 0, 0.0f, l.headerView.getHeight() , l.headerView.getHeight()/4, rollbackAnimTime, null);
	            	l.slideView(l.headerView , 0, 0.0f, 0.0f, -l.headerView.getHeight(), rollbackAnimTime, null);
	            	l.slideView(l.readingView.getShowingPagesView() , 0, 0.0f, l.touchStartY, 0, rollbackAnimTime, new PullAnimationListener(l));
	            }

	            setEnabled(false);
            }
            break;
        }

        // Runs for every event that does not return early, so this is the final enabled setting
        // for that event, based only on whether exactly one pointer is down.
        setEnabled(event.getPointerCount() == 1);
    }

    @Override
    public void onStateReset(View view, boolean enabled)
    {
        downX = 0;
        downY = 0;
        swiping = false;
        if (downEvent != null) downEvent.recycle();
        downEvent = null;
        moveCount = 0;
        downTime = 0;
    }
    
    public interface SwipeListener 
    {
    }
}
