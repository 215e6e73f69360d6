package reader;

/**
 * Where a book's text comes from, when it is more than a plain file.
 */
public class ViewItem {
}
