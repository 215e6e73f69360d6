/*
 * Opens a navigation view with a two-finger transform and drags it while the gesture lasts. Each
 * event goes to a TransformDetector. The first transform with more than one pointer sets zooming,
 * claims the gesture and opens navigation; later transforms pass the scale to dragBy, and a
 * release while zooming settles navigation. The constructor's listener must be a
 * ReadingNavigationController, as every use casts it.
 */
package app.reader.gesture;

import com.syteria.reader.ui.reading.ReadingNavigationController;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.display.DensityUtil;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.TransformDetector;

public class PinchZoomHandler extends GestureRecognizer
{
    
    public final TransformDetector scaleDetector = new TransformDetector();
    public boolean zooming = false;
    public PinchZoomListener listener = null;
    
    public PinchZoomHandler(PinchZoomListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event,
            boolean enabling, GestureListener listener)
    {
        scaleDetector.handleEvent(view, event, enabling, new TransformDetector.TransformListener() {

            public void onTransform(GestureRecognizer recognizer, View view, PointF skew,
                    PointF scale)
            {
                if (!zooming)
                {
                    
                    // A one-finger transform is ignored until a second pointer joins.
                    if(event.getPointerCount() > 1)
                    {
                        zooming = true;
                        tracking = true;
                        enabled = true;
                        consumed = true;
                        ((ReadingNavigationController)PinchZoomHandler.this.listener).openNavigation();
                    }
                   
                }
                else
                {
                    ((ReadingNavigationController)PinchZoomHandler.this.listener).dragBy(scale.x, scale.y);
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
        
        // zooming is cleared only in onStateReset, so every release before a reset settles
        // navigation again.
        if (zooming && event.getActionMasked() == MotionEvent.ACTION_UP)
        {
            ((ReadingNavigationController)this.listener).settleNavigation();
            
        }
    }
    
    @Override
    public void onStateReset(View view, boolean enabled)
    {
        zooming = false;
        // The detector's touch slop and its -30 to 30 angle window are set after its reset.
        scaleDetector.reset(view, enabled||(!scaleDetector.enabled));
        scaleDetector.touchSlop = DensityUtil.getScaledTouchSlop(view.getContext());
        scaleDetector.minAngle = -30;
        scaleDetector.maxAngle = 30;
    }
    
    public static interface PinchZoomListener {

    }

}
