package app.reading;

/**
 * What the host reports as the current reading state: the slide show presenter that pages
 * through the book's image regions.
 */
public interface ReaderState {
}
