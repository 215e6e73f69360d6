package gallery;

import com.syteria.reader.ui.general.GalleryPage;
import com.syteria.reader.ui.general.GlGallery;

/**
 * Runs when the next page has moved on a fling. When the gallery has a previous page to turn
 * to, the next page was pushed out of the gallery's three pages and its model goes.
 */
public class ShowNextTask implements Runnable {
    public final GlGallery gallery;
    public final GalleryPage page;
    public final boolean leaving;

    public ShowNextTask(GlGallery gallery, GalleryPage page) {
        this.gallery = gallery;
        this.page = page;
        this.leaving = !gallery.isPreviousMissing();
    }

    @Override
    public void run() {
        if (leaving) {
            gallery.removeModel(page.viewKey);
        }
    }
}
