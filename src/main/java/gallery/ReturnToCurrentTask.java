package gallery;

import com.syteria.reader.ui.general.GlGallery;

/**
 * A fling towards a missing previous page: the current page went back, the gallery has settled.
 */
public class ReturnToCurrentTask extends ShowCurrentPageTask {

    public ReturnToCurrentTask(GlGallery gallery) {
        super(gallery);
    }
}
