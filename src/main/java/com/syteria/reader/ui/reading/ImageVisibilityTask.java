/*
 * A Runnable that, when run, applies the DocImageView's pictureShown flag to its pictureView,
 * showing it as VISIBLE or INVISIBLE.
 */
package com.syteria.reader.ui.reading;

import android.view.View;

/**
 * The task class for setting image visibility
 */
public class ImageVisibilityTask implements Runnable {
	public final DocImageView imageView;

	public ImageVisibilityTask(DocImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void run() {
		imageView.pictureView.setVisibility(imageView.pictureShown ? View.VISIBLE
				: View.INVISIBLE);
	}
}
