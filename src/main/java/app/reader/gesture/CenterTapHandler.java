/*
 * Reports taps that land in the middle ninth of a view. Each event goes to a shared TapDetector.
 * When it reports a tap, the point is tested against the view's bounds shrunk by a third on every
 * side, and a hit calls the CenterTapListener passed with the event. A listener of any other type
 * disables the recognizer for that event.
 */
package app.reader.gesture;

import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.TapDetector;

public class CenterTapHandler extends GestureRecognizer
{
    
    @Override
    public void onGestureEvent(View view, MotionEvent event,
            boolean enabling, GestureListener _listener)
    {
        if(!(_listener instanceof CenterTapListener))
        {
            setEnabled(false);
            return;
        }
        final Object listener = _listener;
        final CenterTapListener centerListener = (CenterTapListener)listener;
        
        detector.handleEvent(view, event, enabling, new TapDetector.TapListener()
        {
            public void onTap(GestureRecognizer recognizer, View view, PointF point, int count)
            {
                RectF centerBox = new RectF(0, 0,
                        view.getWidth(), view.getHeight());
                // Insetting by a third of each side leaves the middle third in both axes: a 900 by
                // 1200 view gives the box 300,400 to 600,800.
                centerBox.inset(centerBox.width()/3, centerBox.height()/3);
                if(!centerBox.contains(point.x, point.y))
                    return;
                
                centerListener.onCenterTap();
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
        setEnabled(enabled && detector.enabled);
    }
    
    @Override
    public void onStateReset(View view, boolean enabled)
    {
        detector.reset(view, enabled||!detector.enabled);
    }
    
    public interface CenterTapListener extends GestureListener
    {
        void onCenterTap();
    }
    
    public final TapDetector detector = new TapDetector(1);
}
