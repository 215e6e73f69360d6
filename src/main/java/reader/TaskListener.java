package reader;

import app.reader4.BookSource;

/**
 * A page waiting for its layout: told when its place is known or the layout gave it up, and when
 * the book's page count is known.
 */
public interface TaskListener {
    void onLayoutFinished(ChapterPosition position);

    void onLayoutFailed(ChapterPosition position);

    void onPageCountChanged(BookSource source, long count);
}
