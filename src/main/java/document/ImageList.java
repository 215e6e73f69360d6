package document;

import app.reader4.ImageSource;

/**
 * The pictures an image gallery shows: getImage gives a loaded one, load decodes one.
 */
public interface ImageList {
    int getImageCount();

    ImageSource getImage(int index);

    ImageSource load(int index);
}
