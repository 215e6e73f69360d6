package reader;

/**
 * Where a requested page lies: its chapter and its page in the chapter. atStart and atEnd mark the
 * blank page before the first page and after the last one.
 */
public class ChapterPosition extends RequestState {
    public long chapter = -1L;
    public long page = -1L;
    public boolean atStart = false;
    public boolean atEnd = false;
    /** Set by complete(): the page is found, or the request fell back to the book's first or last page. */
    public volatile boolean completed = false;

    /** Called once chapter and page are set. */
    public void complete() {
        completed = true;
    }
}
