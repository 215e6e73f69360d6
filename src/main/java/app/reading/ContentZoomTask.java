/*
 * Runnable that resets a document image view to its static content scale. It sets that scale as
 * the minimum zoom, then zooms to it around the static content center. The zoom is animated with
 * the current zoom angle when needAnimation is set, and applied at once otherwise.
 */
package app.reading;

import android.graphics.Point;

import com.syteria.reader.ui.reading.DocImageWatchingView;

public class ContentZoomTask implements Runnable {
    public final DocImageWatchingView imageWatchingView;
    public final boolean needAnimation;

    public ContentZoomTask(DocImageWatchingView imageWatchingView, boolean needAnimation) {
        this.imageWatchingView = imageWatchingView;
        this.needAnimation = needAnimation;
    }

    @Override
    public void run() {
        Point center = this.imageWatchingView.getContentStaticCenter();

        this.imageWatchingView.setMinZoomFactor(this.imageWatchingView.getContentStaticScale());

        if (!this.needAnimation) {
            this.imageWatchingView.zoomTo(center.x, center.y, this.imageWatchingView.getContentStaticScale());
        } else {
            this.imageWatchingView.animateZoomTo(center.x, center.y, this.imageWatchingView.getContentStaticScale(), this.imageWatchingView.getZoomAngle(), null, null);
        }
    }
}
