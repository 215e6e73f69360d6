package app.display;

/**
 * Told when an action key (e.g. a keyboard's search key) is pressed; true when handled.
 */
public interface ActionListener {
    boolean onAction();
}
