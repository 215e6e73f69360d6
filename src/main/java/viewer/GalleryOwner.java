package viewer;

import app.reading.ReadingHost;
import document.ImageList;

/**
 * The side of the reader that opened an image gallery: the reader, the gallery's images and
 * whether the gallery shows.
 */
public class GalleryOwner {
    public ReadingHost reader;
    public boolean visible;
    public boolean active;
    public boolean locked;
    public ImageSource imageSource;

    /**
     * The images of the gallery at index slot in the reader's page view; index is the one shown.
     */
    public static class ImageSource {
        public int slot;
        public int index;
        /** Null until the images are known. */
        public ImageList reader;
        public boolean busy;
        public boolean loaded;

        public boolean isAvailable() {
            return reader != null;
        }

        public boolean isEmpty() {
            return reader == null || reader.getImageCount() == 0;
        }

        /** True while the images are being loaded. */
        public boolean isBusy() {
            return busy;
        }

        /** True once all the images are loaded. */
        public boolean isLoaded() {
            return loaded;
        }

        public ImageList getImages() {
            return reader;
        }

        public ImageList getReader() {
            return reader;
        }
    }
}
