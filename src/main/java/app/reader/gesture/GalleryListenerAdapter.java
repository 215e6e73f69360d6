/*
 * Keeps a reference to the owning Chapter for the gallery host and adds no behaviour.
 */
package app.reader.gesture;

import com.syteria.reader.ui.general.GlGallery;

public class GalleryListenerAdapter implements GlGallery.GalleryHost
{
    public final Chapter owner;

    public GalleryListenerAdapter(Chapter owner)
    {
        this.owner = owner;
    }

}
