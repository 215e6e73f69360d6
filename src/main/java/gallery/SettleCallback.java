package gallery;

import com.syteria.reader.ui.general.GalleryPage;

/**
 * Runs when a page has settled after the finger left it: the drag is over.
 */
public class SettleCallback implements Runnable {
    public final GalleryPage page;

    public SettleCallback(GalleryPage page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.userDragging = false;
    }
}
