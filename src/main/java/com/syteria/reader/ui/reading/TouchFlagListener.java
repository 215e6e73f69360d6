/*
 * Tap listener that records a single tap by setting the first element of a shared boolean array,
 * which the array's owner reads later. Press down, up and cancel do nothing, and the callback
 * argument is not kept.
 */
package com.syteria.reader.ui.reading;

import android.graphics.PointF;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.SingleTapDetector;

public class TouchFlagListener implements SingleTapDetector.SingleTapListener {
	public final boolean[] flag;

	public TouchFlagListener(ImagesView.Callback callback, boolean[] flag) {
		this.flag = flag;
	}

	@Override
	public void onPressUp(View v, PointF pos) {

	}

	@Override
	public void onPressCancel(View v, PointF pos) {

	}

	@Override
	public void onPressDown(View v, PointF pos) {

	}

	@Override
	public void onSingleTap(GestureRecognizer source, View v, PointF pos) {
		flag[0] = true;
	}
}
