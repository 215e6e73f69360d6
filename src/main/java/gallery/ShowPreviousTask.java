package gallery;

import com.syteria.reader.ui.general.GalleryPage;
import com.syteria.reader.ui.general.GlGallery;

/**
 * Runs when the previous page has moved on a fling. When the gallery has a next page to turn to,
 * the previous page was pushed out of the gallery's three pages and its model goes.
 */
public class ShowPreviousTask implements Runnable {
    public final GlGallery gallery;
    public final GalleryPage page;
    public final boolean leaving;

    public ShowPreviousTask(GlGallery gallery, GalleryPage page) {
        this.gallery = gallery;
        this.page = page;
        this.leaving = !gallery.isNextMissing();
    }

    @Override
    public void run() {
        if (leaving) {
            gallery.removeModel(page.viewKey);
        }
    }
}
