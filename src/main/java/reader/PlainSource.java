package reader;

/**
 * A book read from a plain file; level is its format version.
 */
public class PlainSource extends ViewItem {
    public int level;
}
