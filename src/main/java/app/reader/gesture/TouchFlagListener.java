/*
 * Records a single tap by setting the first slot of a boolean array that the caller shares and
 * reads; the Chapter argument is not kept.
 */
package app.reader.gesture;

import android.graphics.PointF;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;

public class TouchFlagListener implements SingleTapDetector.SingleTapListener
{

    public final boolean[] flags;

    public TouchFlagListener(Chapter chapter, boolean[] flags)
    {
        this.flags = flags;
    }

    public void onDown(View view, PointF point)
    {

    }

    public void onUp(View view, PointF point)
    {
    }

    public void onSingleTap(GestureRecognizer recognizer, View view, PointF point)
    {
        // The array must have at least one element; the flag is set here but never cleared.
        flags[0] = true;
    }

    public void onCancel(View view, PointF point)
    {
    }

}
