package com.syteria.reader.ui.general;

import app.nodes.ComponentNode;
import app.nodes.ContextProvider;

/**
 * The root node of a screen: it lays out and starts the nodes shown on it, and opens what the
 * activity's intent asks for.
 */
public abstract class ScreenController extends ComponentNode {

    public ScreenController(ContextProvider context) {
        super(context);
    }

    /**
     * Shows the node: it becomes a started child of the screen and its view is laid out.
     */
    public void layoutView(ComponentNode node) {
        addChild(node);
        bringToFront(node);
        if (node.contentView != null) {
            node.contentView.requestLayout();
        }
    }

    /**
     * A node's page left the screen; true when the screen handled it.
     */
    public boolean onPageDetached(ComponentNode node) {
        detachFromStack(node);
        return true;
    }

    public abstract boolean closeReadingView();

    public abstract void openIntentBook(boolean openBook);

    public abstract void setImmersive(boolean immersive);

    public abstract void unbindSystemUi();
}
