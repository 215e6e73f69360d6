package app.marks;

import app.reader4.BookSource;
import app.reader4.NavNode;
import app.reader4.PathLocator;

/**
 * A mark the reader puts in a book: a page bookmark ({@link ImageMark}) or a note on a passage
 * ({@link CommentMark}). start and end bound the marked text.
 */
public class PageMark {

    public static final String BOOKMARK = "BOOKMARK";
    public static final String COMMENT = "COMMENT";

    public long id = 0;
    public String bookId = "";
    public PathLocator start = null;
    public PathLocator end = null;
    /**
     * The marked text.
     */
    public String text = "";
    /**
     * What the reader wrote about it.
     */
    public String note = "";
    public int color = 0;
    public long timestamp = System.currentTimeMillis();

    /**
     * A new mark of the given annotation type name; a comment when the type is null.
     */
    public static PageMark create(String type) {
        return BOOKMARK.equals(type) ? new ImageMark() : new CommentMark();
    }

    /**
     * The title of the table-of-contents entry the mark lies in, or "" when the book has none.
     */
    public String getDisplayTitle(BookSource document) {
        if (document == null || start == null) {
            return "";
        }
        NavNode node = document.getNodeFinder().findByLocator(start);
        return node == null ? "" : node.getText();
    }
}
