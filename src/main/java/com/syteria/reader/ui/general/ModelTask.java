package com.syteria.reader.ui.general;

import app.balloon.WebLauncher;

/**
 * Takes a model off the view (GlGallery.flushPending: the page's caption strip goes once the page
 * is handled).
 */
public class ModelTask implements Runnable {
    public final GlView view;
    public final WebLauncher model;

    public ModelTask(GlView view, WebLauncher model) {
        this.view = view;
        this.model = model;
    }

    @Override
    public void run() {
        view.removeModel(model);
    }
}
