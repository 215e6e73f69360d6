package app.pageview;

/**
 * Tells which page of a page stack is current.
 */
public abstract class PageIndexer {

    public abstract int getIndex();
}
