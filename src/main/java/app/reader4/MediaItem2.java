package app.reader4;

/**
 * A media element of a page that the reader can select.
 */
public class MediaItem2 {
}
