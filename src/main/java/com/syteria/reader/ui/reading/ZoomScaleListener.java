/*
 * Scale listener tied to an images view, holding a scale that starts at 1.0.
 */
package com.syteria.reader.ui.reading;

import com.syteria.core.ui.ZoomView;

public class ZoomScaleListener implements ZoomView.ScaleListener {
	public final ImagesView view;
	public float scale;

	public ZoomScaleListener(ImagesView view) {
		this.view = view;
		this.scale = 1.0f;
	}


}
