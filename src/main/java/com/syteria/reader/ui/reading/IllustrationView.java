/*
 * Document image view that shows Marker illustrations in an IllustrationWatchingView and reports
 * zoom relative to that view's minimum, so 2.0 over 0.5 gives 4.
 */
package com.syteria.reader.ui.reading;

import app.reader4.ImageSource;
import app.reader4.Marker;

public class IllustrationView extends DocImageView {
    protected IllustrationView() {
        super(null, null, null);
    }

    @Override
    public DocImageWatchingView createWatchingView(ImageSource image) {
        return new IllustrationWatchingView(getContext(), (Marker) image);
    }

    @Override
    public float getZoomFactor() {
        return getWatchingView().getZoomFactor() / getWatchingView().getMinZoomFactor();
    }
}
