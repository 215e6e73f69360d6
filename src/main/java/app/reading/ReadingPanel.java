package app.reading;

import app.nodes.ContextProvider;

/**
 * Reading menu view that adds nothing to ReadingMenuView.
 */
public class ReadingPanel extends ReadingMenuView {

    public ReadingPanel(ContextProvider provider) {
        super(provider);
    }
}
