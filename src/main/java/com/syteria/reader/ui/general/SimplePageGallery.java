/*
 * A PageGallery that adds nothing beyond its context-passing constructor.
 */
package com.syteria.reader.ui.general;

import app.nodes.ContextProvider;

public class SimplePageGallery extends PageGallery {

    public SimplePageGallery(ContextProvider context) {
        super(context);
    }
}
