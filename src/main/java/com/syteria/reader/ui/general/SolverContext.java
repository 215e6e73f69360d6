package com.syteria.reader.ui.general;

/**
 * Runs when a fling has brought the next page to the centre: it becomes the current page, the old
 * current page the previous one, and the adapter's page after it is placed as the next one.
 */
public class SolverContext implements Runnable {
    public final GlGallery gallery;

    public SolverContext(GlGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public void run() {
        GlGallery g = gallery;
        g.previousPage = g.currentPage;
        g.currentPage = g.nextPage;
        g.currentModel = g.currentPage.viewKey;
        g.selectedIndex++;
        float rotation = g.currentPage.currentTransform().rotation;
        g.nextPage = null;
        if (g.selectedIndex + 1 < g.adapter.getCount()) {
            g.nextPage = g.adapter.getPage(g.selectedIndex + 1, g, true);
        }
        if (g.nextPage != null) {
            g.addModel(g.nextPage.viewKey, g.nextPage.startTransform);
            g.nextPage.moveToPage(g, g.leftDirection(rotation), rotation);
        }
        g.settling = false;
    }
}
