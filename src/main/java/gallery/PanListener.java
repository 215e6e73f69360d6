package gallery;

import android.graphics.PointF;
import android.view.View;

import com.syteria.core.ui.RotateDetector;
import com.syteria.reader.ui.general.GalleryPage;

/**
 * Two-finger rotation of a gallery page: rotation[0] gets the angle turned and translate the
 * page's position turned by it about the fingers' midpoint. translate starts at the page's
 * position, so a scale listener on the same event (gallery.Chapter) goes on from there.
 */
public class PanListener implements RotateDetector.RotateListener {
    public final GalleryPage page;
    public final float[] rotation;
    public final PointF translate;

    public PanListener(GalleryPage page, float[] rotation, PointF translate) {
        this.page = page;
        this.rotation = rotation;
        this.translate = translate;
        translate.set(page.currentPosition);
    }

    @Override
    public void onRotate(View v, PointF pivot, float angle) {
        rotation[0] = angle;
        double radians = Math.toRadians(angle);
        float dx = translate.x - pivot.x;
        float dy = translate.y - pivot.y;
        translate.set(pivot.x + (float) (dx * Math.cos(radians) - dy * Math.sin(radians)),
                pivot.y + (float) (dx * Math.sin(radians) + dy * Math.cos(radians)));
    }

    @Override
    public void onDown(View view, PointF point) {
    }

    @Override
    public void onCancel(View view, PointF point) {
    }

    @Override
    public void onUp(View view, PointF point) {
    }
}
