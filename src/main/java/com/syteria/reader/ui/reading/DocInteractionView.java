/*
 * Stacks a full-size background layer under a full-size DocImagesView, and the order of addView
 * calls places the images above the background.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.widget.FrameLayout;

public class DocInteractionView extends FrameLayout {
	public final BackgroundLayout background;
	public final DocImagesView imagesView;

	public DocInteractionView(Context context) {
		super(context);
		background = new BackgroundLayout(context);
		imagesView = new DocImagesView(context);
		addView(background, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		addView(imagesView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
	}

	/**
	 * Plain FrameLayout with no behaviour of its own, used as the bottom layer.
	 */
	public class BackgroundLayout extends FrameLayout {

		public BackgroundLayout(Context context) {
			super(context);
		}

	}
}
