/*
 * Reports a single tap on an embedded video to the VideoTapListener given with the event. Events
 * reach a SingleTapDetector only while the layout engine is ready. A tap point is rounded and
 * looked up among the videos of the host's selection range. A hit passes the video's info, rect
 * and index to the listener and sets consumed.
 */
package app.reader.gesture;

import app.reading.ReadingHost;

import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;
import com.syteria.kernel.QzVideoInfo;

public class VideoTapHandler extends GestureRecognizer
{
    public final ReadingHost reader;
	public final SingleTapDetector tapDetector = new SingleTapDetector();
	
	public VideoTapHandler(ReadingHost reader)
    {
        this.reader = reader;
    }

    @Override
    public void onGestureEvent(final View view, MotionEvent event, boolean enabling,
    		GestureListener _listener)
    {
    	// A listener of another type disables the recognizer for this event.
    	if(!(_listener instanceof VideoTapListener))
    	{
    		setEnabled(false);
    		return;
    	}
    	
    	final VideoTapListener videoListener = (VideoTapListener)_listener;
    	
    	if(!reader.getLayoutEngine().isReady())
    		return;
    	
        tapDetector.handleEvent(view, event, enabling, new SingleTapDetector.SingleTapListener()
        {
            public void onSingleTap(GestureRecognizer recognizer, View view, PointF point)
            {
                // Coordinates are rounded to the nearest pixel, so 10.6 becomes 11 rather than 10.
                Point p = new Point(
                		Math.round(point.x),
                		Math.round(point.y));
                
                // Without a selection range the tap is ignored and consumed is left as it was.
                if (reader.getSelectionRange() == null)
                	return;
                int videoIndex = reader.getSelectionRange().getVideoIndexAt(p);
                // A negative index means no video lies under the point.
                if(videoIndex >= 0)
                {
                	QzVideoInfo info = reader.getSelectionRange().getVideo(videoIndex);
                	Rect bounds = reader.getSelectionRange().getVideoRect(videoIndex);
                	videoListener.onVideoTap(info, bounds, videoIndex);
                	
                	consumed = true;
                }
            }
            
            public void onDown(View view, PointF point)
            {
            }
            public void onUp(View view, PointF point)
            {
            }
            public void onCancel(View view, PointF point)
            {
            }
        });
    }
    
	@Override
    public void onStateReset(View view, boolean enabled)
    {
    	tapDetector.reset(view, enabled);
    }

    public static interface VideoTapListener extends GestureListener
    {
        void onVideoTap(QzVideoInfo info, Rect bounds, int videoIndex);
    }

}
