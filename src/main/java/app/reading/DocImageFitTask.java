/*
 * Animates a DocImageWatchingView back to its static content scale. It pivots on the view's focus
 * point, or on the container centre when no focus point is set, and passes endAction in both
 * callback slots of animateZoom.
 */
package app.reading;

import com.syteria.reader.ui.reading.DocImageWatchingView;

public class DocImageFitTask implements Runnable {
    public final DocImageWatchingView view;
    public final Runnable endAction;

    public DocImageFitTask(DocImageWatchingView view, final Runnable endAction) {
        this.view = view;
        this.endAction = endAction;
    }

    @Override
    public void run() {
        // Example: with no focusPoint and a 1080x1920 container, the pivot is (540, 960).
        final int widgetX = view.focusPoint != null ? view.focusPoint.x : view.container.getWidth() / 2;
        final int widgetY = view.focusPoint != null ? view.focusPoint.y : view.container.getHeight() / 2;
        final float targetZoom = view.getContentStaticScale();
        // change back to fit
        view.animateZoom(widgetX, widgetY, targetZoom, 0, endAction, endAction);
    }
}
