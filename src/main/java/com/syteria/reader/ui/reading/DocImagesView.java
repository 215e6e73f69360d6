/*
 * Shows a document's images so the active one can grow to fill the screen and shrink back to its
 * place on the page, working with a ReadingHost found through the context. enterFullscreen
 * stretches the active image view to fill its parent, updates reading flags, recycles bitmaps and
 * notifies the application's fullscreen controller. exitFullscreen and getDeActiveDrawingTransform
 * both read the fullscreen flag to return the image to its original bounds. A reading listener is
 * registered with the host only while the view is attached to a window.
 */
package com.syteria.reader.ui.reading;

import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import app.nodes.ProviderContextWrapper;
import app.prefs.BaseReaderApplication;
import app.reading.DocImagesListener;
import app.reading.ReadingHost;
import app.reading.ReadingListener;

import com.syteria.core.app.Application;
import com.syteria.core.ui.TransformView;

public class DocImagesView extends ImagesView {
	/**
	 * Set by enterFullscreen and cleared by exitFullscreen, so a second exit does not restore the
	 * layout again.
	 */
	public boolean fullscreen = false;
	public final ReadingHost presenter;

	public DocImagesView(Context context) {
		super(context);
		// The context must give access to a ReadingHost through ProviderContextWrapper, because
		// every later host call goes through this field.
		presenter = ProviderContextWrapper.findContextProvider(context).findService(ReadingHost.class);
	}

	@Override
	public TransformView.AlphaTransform getDeActiveDrawingTransform() {
		DocImageView view = getActiveImageView();
		Rect box = view.getOriginBounds();
		TransformView.AlphaTransform ret = super.getDeActiveDrawingTransform();
		if (fullscreen) {
			// Scale the full-screen image back down towards its original bounds on the page
			float range = Math.max(box.width() * 1.0f / getWidth(), box.height() * 1.0f / getHeight());
			// Offset of the box centre from the view centre; a box centred at (300,400) in a
			// 1000x800 view gives x = -200 and y = 0.
			int x = box.centerX() - getWidth() / 2;
			int y = box.centerY() - getHeight() / 2;
			ret = new TransformView.AlphaTransform(1.0f, x, y, 0.0f, range, range);
		} 
		return ret;
	}

	@Override
	public void onImageActivated(DocImageView view) {
		presenter.highlightRegion(view.getImage(), view.getOriginBounds());
	}

	@Override
	public void exitFullscreen() {
		if (fullscreen) {
			fullscreen = false;
			DocImageView view = getActiveImageView();
			Rect box = view.getOriginBounds();
			// Shrinks the view back to the image's original size, anchored top-left, before moving
			// it to the box's corner.
			view.setLayoutParams(new TransformView.TransformLayoutParams(box.width(), box.height(), android.view.Gravity.TOP | android.view.Gravity.LEFT));
			applyState(view, new TransformView.AlphaTransform(1.0f, box.left, box.top));
			presenter.closeMenu();
			((BaseReaderApplication) Application.instance).getFullscreenController().exit();
		}
		// Runs whether or not fullscreen was set.
		super.exitFullscreen();
	}

	@Override
	public void enterFullscreen() {
		super.enterFullscreen();
		fullscreen = true;
		View view = getActiveImageView();
		// onInactive passes the same 32 with the arguments swapped.
		presenter.updateReadingFlags(32, 0);
		presenter.recycleBitmaps();
		((BaseReaderApplication) Application.instance).getFullscreenController().enter();
		view.setLayoutParams(new TransformView.TransformLayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER));
		applyState(view, new TransformView.AlphaTransform());
	}

	@Override
	public void onInactive() {
		presenter.updateReadingFlags(0, 32);
	}

	public final ReadingListener attachListener = new DocImagesListener(this);

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Paired with the removal in onDetachedFromWindow so the host does not keep the listener
		// after detach.
		presenter.addReadingListener(attachListener);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		presenter.removeListener(attachListener);
	}
}
