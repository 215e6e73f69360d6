/*
 * Converts a vertical two-pointer drag into onRotate values for a RotateListener, using a
 * TransformDetector whose angle window and touch slop are set on every reset.
 */
package app.reader.gesture;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import app.display.DensityUtil;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.TransformDetector;

public class ZoomGesture extends GestureRecognizer {

    public final TransformDetector rotationDetector = new TransformDetector();

    public interface RotateListener extends GestureListener {

        void onRotate(float v);
    }

    @Override
    public void onGestureEvent(final View view, final MotionEvent event, boolean debugMode, GestureListener handler) {
        if (!(handler instanceof RotateListener)) {
            setEnabled(false);
            return;
        }
        final RotateListener rotate = (RotateListener) handler;

        rotationDetector.handleEvent(view, event, debugMode, new TransformDetector.TransformListener() {
            @Override
            public void onTransform(GestureRecognizer gesture, View view, PointF at, PointF delta) {
                // Anything other than exactly two pointers releases the gesture.
                if (event.getPointerCount() != 2) {
                    ZoomGesture.this.enabled = false;
                    ZoomGesture.this.tracking = false;
                    ZoomGesture.this.intercepted = false;
                    return;
                }

                // Scales the vertical delta by dpToPx(view, 200) and flips its sign, e.g. delta.y
                // = -100 with a result of 400 gives onRotate(0.25).
                rotate.onRotate(-delta.y / dpToPx(view, 200));
                ZoomGesture.this.tracking = true;
                ZoomGesture.this.enabled = true;
            }

            @Override
            public void onDown(View view, PointF at) { }

            @Override
            public void onUp(View view, PointF at) { }

            @Override
            public void onCancel(View view, PointF at) { }
        });
    }

    @Override
    public void onStateReset(View v, boolean cancel) {
        rotationDetector.reset(v, cancel);
        // Limits the detector to moves whose angle lies between 45 and 135.
        rotationDetector.minAngle = 45;
        rotationDetector.maxAngle = 135;
        rotationDetector.touchSlop = DensityUtil.getTouchSlop(v.getContext());
    }
}
