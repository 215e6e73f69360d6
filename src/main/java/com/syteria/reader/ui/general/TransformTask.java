package com.syteria.reader.ui.general;

import gallery.PageTexture;

/**
 * Puts a texture on the view at a transform (GlGallery.prepareBackground: the caption strip, before
 * it fades in).
 */
public class TransformTask implements Runnable {
    public final GlView view;
    public final PageTransform transform;
    public final PageTexture texture;

    public TransformTask(GlView view, PageTransform transform, PageTexture texture) {
        this.view = view;
        this.transform = transform;
        this.texture = texture;
    }

    @Override
    public void run() {
        view.addModel(texture, transform);
    }
}
