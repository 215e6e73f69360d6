package app.reading;

/**
 * The action of the text selection's menu.
 */
public interface SelectionCallback {

    void onSelectionAction();
}
