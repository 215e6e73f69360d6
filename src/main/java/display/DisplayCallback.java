package display;

/**
 * A piece of work for the UI thread. execute returns true to be run again on the next turn.
 */
public interface DisplayCallback {

    boolean execute();
}
