package com.syteria.reader.ui.general;

/**
 * Runs when a fling has brought the previous page to the centre: it becomes the current page, the
 * old current page the next one, and the adapter's page before it is placed as the previous one.
 */
public class SwitchToPreviousTask implements Runnable {
    public final GlGallery gallery;

    public SwitchToPreviousTask(GlGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        GlGallery g = gallery;
        g.nextPage = g.currentPage;
        g.currentPage = g.previousPage;
        g.currentModel = g.currentPage.viewKey;
        g.selectedIndex--;
        float rotation = g.currentPage.currentTransform().rotation;
        g.previousPage = null;
        if (g.selectedIndex > 0) {
            g.previousPage = g.adapter.getPage(g.selectedIndex - 1, g, true);
        }
        if (g.previousPage != null) {
            g.addModel(g.previousPage.viewKey, g.previousPage.startTransform);
            g.previousPage.moveToPage(g, g.rightDirection(rotation), rotation);
        }
        g.settling = false;
    }
}
