package text;

/**
 * A block of text results: what was looked for and what was found. A block filled in the
 * background is handed to the book's listeners when it is loaded.
 */
public class TextBlock {
    public final int kind;
    public Object keyword;
    public Object results;

    public TextBlock(int kind) {
        this.kind = kind;
    }

    // ---- needed by h-reading
    /**
     * Set when whoever asked for the block no longer wants it (the search text changed); a task
     * filling the block can stop early. (SearchTextView sets it on the running search; SearchTask
     * could test it in its loops.)
     */
    public volatile boolean cancelled = false;

}
