/*
 * Feeds each event to a tap detector and then to a scale detector, forwarding both to one
 * ZoomListener. A tap asks the listener whether to start a pan and uses its answer as consumed. A
 * scale passes the anchor and factor to onPinch and always sets consumed. Resetting resets both
 * detectors.
 */
package app.reader.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.ScaleDetector;
import com.syteria.core.ui.SingleTapDetector;

public class ZoomGestureHandler extends GestureRecognizer
{
    public SingleTapDetector panDetector = new SingleTapDetector();
    public ScaleDetector scaleDetector = new ScaleDetector();
    
    public ZoomListener listener;
    
    public ZoomGestureHandler(ZoomListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onGestureEvent(View view, MotionEvent event,
            boolean enabling, GestureListener listener)
    {
        panDetector.handleEvent(view, event, enabling, new SingleTapDetector.SingleTapListener()
        {

            public void onSingleTap(GestureRecognizer recognizer, View view, PointF point)
            {

                // The outer listener is named explicitly because the method's own listener
                // parameter hides the field.
                consumed = ZoomGestureHandler.this.listener.shouldStartPan(
                        view,
                        point);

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
        // The scale detector runs after the tap detector on the same event, so where both fire,
        // the pinch's consumed value is set last.
        scaleDetector.handleEvent(view, event, enabling, new ScaleDetector.ScaleListener()
        {
            public void onScale(GestureRecognizer recognizer, View view, PointF anchor,
                    float scale)
            {

                ZoomGestureHandler.this.listener.onPinch(view, anchor, scale);
                consumed = true;
                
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
        // Both detectors receive the same enabled flag.
        panDetector.reset(view, enabled);
        scaleDetector.reset(view, enabled);
    }

    public static interface ZoomListener 
    {
        // return whether to consume this gesture
        boolean shouldStartPan(View view, PointF point);
        
        void onPinch(View view, PointF anchor, float scale);
    }

}
