package gallery;

import app.reader.gesture.TouchFlagListener;

import com.syteria.reader.ui.general.GalleryPage;

/**
 * The gallery page's tap flag: a single tap sets flags[0] (TouchFlagListener, which keeps no
 * owner).
 */
public class TapListener extends TouchFlagListener {

    public TapListener(GalleryPage page, boolean[] flags) {
        super(null, flags);
    }
}
