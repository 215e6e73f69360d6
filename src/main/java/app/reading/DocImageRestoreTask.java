/*
 * Restores a DocImageWatchingView's transform in two steps. First it jumps with zoomAround to
 * targetScale around the stored focus point, adding rotation to the current zoom angle. Then it
 * animates a zoom around anchorView's centre to a chosen zoom, and once either animateZoom
 * callback fires, that zoom becomes the view's minimum zoom factor.
 */
package app.reading;

import android.graphics.Point;
import android.view.View;

import com.syteria.reader.ui.reading.DocImageWatchingView;

public class DocImageRestoreTask implements Runnable {
    public final DocImageWatchingView view;
    public final boolean animate;
    public final Point focusPoint;
    public final float targetScale;
    public final int rotation;
    public final View anchorView;

    public DocImageRestoreTask(DocImageWatchingView view, boolean animate,
                               Point focusPoint, float targetScale, int rotation, View anchorView) {
        this.view = view;
        this.animate = animate;
        this.focusPoint = focusPoint;
        this.targetScale = targetScale;
        this.rotation = rotation;
        this.anchorView = anchorView;
    }

    @Override
    public void run() {
        // zoom is read before zoomAround runs, so a non-animated restore aims at the zoom factor
        // in effect before the jump, while an animated one aims at the fit zoom.
        final float zoom = animate ? view.getFitZoomFactor() : view.getZoomFactor();
        final Runnable setMaxZoomAction = new Runnable() {
            @Override
            public void run() {
                view.setMinZoomFactor(zoom);
            }
        };
        view.zoomAround(focusPoint.x, focusPoint.y, targetScale,
                view.getZoomAngle() + rotation);

        final int widgetX = anchorView.getWidth() / 2;
        final int widgetY = anchorView.getHeight() / 2;
        view.animateZoom(widgetX, widgetY, zoom, 0, setMaxZoomAction, setMaxZoomAction);
    }
}
