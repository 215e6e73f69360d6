package reader;

/**
 * Answers a request for a page position: completed with its result, or dropped.
 */
public interface PageSource {
    void onCompleted(ChapterPosition position);

    void onDropped(ChapterPosition position);
}
