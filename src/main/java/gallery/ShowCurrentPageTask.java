package gallery;

import com.syteria.reader.ui.general.GlGallery;

/**
 * Runs when a fling that turned no page has put the current page back: the gallery has settled.
 */
public class ShowCurrentPageTask implements Runnable {
    public final GlGallery gallery;

    public ShowCurrentPageTask(GlGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        gallery.settling = false;
    }
}
