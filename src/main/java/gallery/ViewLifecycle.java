package gallery;

import com.syteria.reader.ui.general.GlGallery;

/**
 * A fling on a zoomed page: the page has been moved back inside its bounds, the gallery has
 * settled.
 */
public class ViewLifecycle extends ShowCurrentPageTask {

    public ViewLifecycle(GlGallery gallery) {
        super(gallery);
    }
}
