package reader;

/**
 * A page range waiting for the layout to place it.
 */
public class PendingRequest {
    public final ChapterRange range;
    public final PageSource listener;
    public final ChapterPosition result = new ChapterPosition();
    /** Set once the layout thread has taken it up. */
    public boolean taken = false;

    public PendingRequest(ChapterRange range, PageSource listener) {
        this.range = range;
        this.listener = listener;
    }
}
