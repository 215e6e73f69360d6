package app.reading;

/**
 * Receives what the text selection turns into (a note on the selected passage).
 */
public interface StyleHost {
}
