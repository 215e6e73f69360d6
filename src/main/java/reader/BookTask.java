package reader;

/**
 * A piece of background work for a page view: loading until it is done, or cancelled.
 */
public class BookTask {
    public volatile boolean loading = false;
    public volatile boolean done = false;
    public volatile boolean cancelled = false;
}
