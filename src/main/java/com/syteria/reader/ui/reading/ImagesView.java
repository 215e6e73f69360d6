package com.syteria.reader.ui.reading;

import android.content.Context;
import android.view.View;

import com.syteria.core.ui.TransformView;

import java.util.LinkedList;

import reading.ImagesHost;

/**
 * The pictures of a page: one can be active, and the active one can be watched full screen while
 * the others are drawn in their inactive state.
 */
public class ImagesView extends TransformView implements ImagesHost {

    public final LinkedList<DocImageView> imageViews = new LinkedList<>();
    public DocImageView activeView = null;

    public ImagesView(Context context) {
        super(context);
    }

    public DocImageView getActiveImageView() {
        return activeView;
    }

    public void setActiveView(DocImageView view) {
        activeView = view;
        if (view != null) {
            onImageActivated(view);
        } else {
            onInactive();
        }
    }

    public void selectImage(int index, boolean animate) {
        if (index >= 0 && index < imageViews.size()) {
            setActiveView(imageViews.get(index));
        }
    }

    /**
     * Shows the active picture full screen.
     */
    public void startWatching() {
        if (activeView != null) {
            enterFullscreen();
        }
    }

    public void enterFullscreen() {
        for (DocImageView view : imageViews) {
            if (view != activeView) {
                applyState(view, getDeActiveDrawingTransform());
            }
        }
        if (activeView != null) {
            activeView.bringToFront();
            activeView.onShow();
        }
    }

    public void exitFullscreen() {
        for (DocImageView view : imageViews) {
            applyState(view, new TransformView.AlphaTransform(1.0f, view.getOriginBounds().left, view.getOriginBounds().top));
        }
        if (activeView != null) {
            activeView.onHide();
        }
        setActiveView(null);
    }

    /**
     * How the pictures that are not watched are drawn meanwhile: hidden.
     */
    public TransformView.AlphaTransform getDeActiveDrawingTransform() {
        TransformView.AlphaTransform transform = new TransformView.AlphaTransform();
        transform.alpha = 0.0f;
        return transform;
    }

    public void onImageActivated(DocImageView view) {
    }

    public void onInactive() {
    }
}
