/*
 * Forwards index changes from the managed activity to the images view, which selects and shows the
 * image at the new index.
 */
package app.reading;

import com.syteria.core.app.ManagedActivity;
import com.syteria.reader.ui.reading.ImagesView;

public class ImageSelectListener implements ManagedActivity.IndexListener {

    public final ImagesView imagesView;

    public ImageSelectListener(ImagesView imagesView) {
        this.imagesView = imagesView;
    }

    @Override
    public void onIndexChanged(int imageIndex) {
        // Ignored while no image view is active.
        if(imagesView.getActiveImageView() != null) {
            imagesView.selectImage(imageIndex, true);
        }
    }
}
