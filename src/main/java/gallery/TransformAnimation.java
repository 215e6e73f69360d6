package gallery;

import app.balloon.ModelAnimation;

import com.syteria.reader.ui.general.PageTransform;

/**
 * Moves a model of the gallery's GL view from its current transform to transform in duration
 * milliseconds; 0 puts it there at once.
 */
public class TransformAnimation extends ModelAnimation {
    public final PageTransform transform;
    public final long duration;

    public TransformAnimation(PageTransform transform, long duration) {
        this.transform = transform;
        this.duration = duration;
    }
}
