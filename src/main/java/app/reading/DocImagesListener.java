/*
 * Reading listener that acts only on page change. It exits the images view's fullscreen mode when
 * bit 0x20 goes from set in the first int to clear in the second, an image view is active and
 * fullscreen is on. Its other callbacks are empty.
 */
package app.reading;

import com.syteria.reader.ui.reading.DocImageView;
import com.syteria.reader.ui.reading.DocImagesView;

import app.reader4.BookPosition2;

public class DocImagesListener implements ReadingListener {
    public final DocImagesView imagesView;

    public DocImagesListener(DocImagesView imagesView) {
        this.imagesView = imagesView;
    }

    @Override
    public void onPageChanged(ReadingHost reader, int index, int total) {
        // Example: index 0x21 and total 0x01 give true and false.
        boolean wasFullscreen = ((index & 0x20) == 32);
        boolean isNowFullscreen = ((total & 0x20) == 32);

        DocImageView activeView = this.imagesView.getActiveImageView();
        if (wasFullscreen && !isNowFullscreen && activeView != null) {

            if (this.imagesView.fullscreen) {
                this.imagesView.exitFullscreen();
            }
        }
    }

    @Override
    public void onDurationChanged(ReadingHost reader, long duration) {

    }

    @Override
    public void onSelectionChanged(ReadingHost reader, BookPosition2 start, BookPosition2 end) {

    }

    @Override
    public void onZoomChanged(ReadingHost reader, float zoom) {

    }
}
