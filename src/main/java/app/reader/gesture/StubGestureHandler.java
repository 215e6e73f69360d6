/*
 * Every event and every reset throws NullPointerException through throw null; a reset clears
 * active first.
 */
package app.reader.gesture;

import android.view.MotionEvent;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;

public class StubGestureHandler extends GestureRecognizer 
{

    public boolean active;

    @Override
    public void onGestureEvent(View view, MotionEvent event, boolean enabling, GestureListener listener) 
    {
        throw null;
    }

    @Override
    public void onStateReset(View view, boolean enabled) 
    {
        active = false;
        throw null;
    }

}
