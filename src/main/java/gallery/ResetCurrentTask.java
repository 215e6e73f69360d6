package gallery;

import com.syteria.reader.ui.general.GlGallery;

/**
 * A fling towards a missing next page: the current page went back, the gallery has settled.
 */
public class ResetCurrentTask extends ShowCurrentPageTask {

    public ResetCurrentTask(GlGallery gallery) {
        super(gallery);
    }
}
