package app.reader4;

/**
 * Describes a picture of the book: its path in the book, its size and its captions.
 */
public abstract class ImageMeta {

    public ImageMeta(int kind) {
    }

    public abstract String getPath();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract String getTitle();

    public abstract String getSubtitle();
}
