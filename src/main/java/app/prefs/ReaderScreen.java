/*
 * Adds nothing to ReaderScreen2; its constructor passes the context provider straight through.
 */
package app.prefs;

import app.nodes.ContextProvider;

public class ReaderScreen extends ReaderScreen2 {

    public ReaderScreen(ContextProvider context) {
        super(context);
    }

}
