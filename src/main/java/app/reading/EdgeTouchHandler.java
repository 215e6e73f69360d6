/*
 * Gesture recognizer that starts tracking, and marks the event consumed, when a touch goes down
 * near the top or bottom edge of the view. Every other action is ignored.
 */
package app.reading;

import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.reader.ui.reading.BaseReadingPresenter;

public class EdgeTouchHandler extends GestureRecognizer {
    public EdgeTouchHandler(BaseReadingPresenter presenter) {
    }

    @Override
    public void onStateReset(View target, boolean canceled) {
    }

    @Override
    public void onGestureEvent(View view, MotionEvent event, boolean b, GestureListener gl) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 按下点落在顶部或底部20dp范围内时开始跟踪
                if (event.getY() < dpToPx(view, 20) ||
                        event.getY() > (view.getHeight() - dpToPx(view, 20))) {
                    setTracking(true);
                    consumed = true;
                }
                break;
        }
    }
}
