package gallery;

import android.graphics.PointF;
import android.view.View;

import com.syteria.core.ui.GestureRecognizer;
import com.syteria.core.ui.ScaleDetector;
import com.syteria.reader.ui.general.GalleryPage;

/**
 * Pinch on a gallery page: scale[0] gets the scale step and translate (set by PanListener) is
 * scaled by it about the fingers' midpoint.
 */
public class Chapter implements ScaleDetector.ScaleListener {
    public final GalleryPage page;
    public final float[] scale;
    public final PointF translate;

    public Chapter(GalleryPage page, float[] scale, PointF translate) {
        this.page = page;
        this.scale = scale;
        this.translate = translate;
    }

    @Override
    public void onScale(GestureRecognizer gesture, View view, PointF pivot, float scale) {
        this.scale[0] = scale;
        translate.set(pivot.x + (translate.x - pivot.x) * scale, pivot.y + (translate.y - pivot.y) * scale);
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
