package com.syteria.reader.ui.general;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;

/**
 * A node with an overlay of its own over the screen (controls, a panel) that it shows or hides;
 * back goes to onBackPressed. (needed by ReadingVideoOverlay)
 */
public abstract class Controller extends ComponentNode {

    public Controller(ContextProvider context) {
        super(context);
    }

    /**
     * True when the press was used.
     */
    public boolean onBackPressed() {
        return false;
    }

    public boolean isOverlayShowing() {
        return false;
    }

    public boolean showOverlay() {
        return false;
    }

    public boolean hideOverlay() {
        return false;
    }

    @Override
    public boolean dismissMenu() {
        return onBackPressed();
    }
}
