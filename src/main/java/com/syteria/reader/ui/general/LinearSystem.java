package com.syteria.reader.ui.general;

/**
 * What a gallery page reads from its gallery: the gallery's state and the viewport size.
 */
public interface LinearSystem {
    GlGallery.GalleryStatus getGlGalleryStatus();

    int getViewportHeight();

    int getViewportWidth();
}
