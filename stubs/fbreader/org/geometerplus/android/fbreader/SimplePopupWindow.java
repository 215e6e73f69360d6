// Stand-in for FBReader's SimplePopupWindow (org.geometerplus.android.fbreader), which no registry
// serves: a panel laid over the reading screen that swallows the touches on it.
package org.geometerplus.android.fbreader;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class SimplePopupWindow extends LinearLayout {
	public SimplePopupWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
