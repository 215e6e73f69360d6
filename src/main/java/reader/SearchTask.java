package reader;

import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzePage;

import java.util.ArrayList;

import app.reader4.BookListener;
import app.reader4.Highlight;
import app.reader4.PageCursor;
import app.reader4.PathLocator;

/**
 * Looks for a keyword in the book's text, paragraph by paragraph from a position on, and collects
 * up to limit hits (Highlight[] in results) with a little text around each. The search starts just
 * after from, where the previous block's last hit began; from the book's start (0,0,0) it includes
 * a hit there. It waits for the layout to reach a chapter, unless the book is closing. The book's
 * listeners get the block on the main thread.
 */
public class SearchTask extends ReaderTask {
    private static final int CONTEXT = 16;

    public final TypesetEngine engine;
    public final int limit;
    public final TextPosition from;

    public SearchTask(TypesetEngine engine, int limit, PathLocator from, String keyword) {
        this.engine = engine;
        this.limit = limit;
        this.from = (TextPosition) from;
        this.keyword = keyword;
        this.results = new Highlight[0];
    }

    @Override
    public void run() {
        ArrayList<Highlight> found = new ArrayList<Highlight>();
        String key = (String) keyword;
        QzeBook book = engine.book;
        boolean inclusive = from.chapter == 0L && from.para == 0L && from.atom == 0L;
        for (long chapter = Math.max(0L, from.chapter); key != null && !key.isEmpty() && book != null
                && chapter < engine.chapterCount && found.size() < limit; chapter++) {
            while (book.getPageCountOfChapter(chapter) <= 0L && !engine.closed) {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    return;
                }
            }
            long pages = book.getPageCountOfChapter(chapter);
            if (pages <= 0L) {
                break;
            }
            QzePage first = book.getPageOfChapterEx(chapter, 0L);
            QzFlowPosition end = new QzFlowPosition();
            book.getPageOfChapterEx(chapter, pages - 1L).getEndPosition(end);
            long para = chapter == from.chapter ? Math.max(0L, from.para) : 0L;
            for (; para <= end.mParaIndex && found.size() < limit; para++) {
                String text = first.getTextContentOfRange(new QzFlowPosition(chapter, para, 0L),
                        new QzFlowPosition(chapter, para + 1L, 0L));
                int index = 0;
                if (chapter == from.chapter && para == from.para) {
                    index = (int) Math.max(0L, inclusive ? from.atom : from.atom + 1L);
                }
                while (found.size() < limit && (index = text.indexOf(key, index)) >= 0) {
                    Highlight hit = new Highlight();
                    hit.range = new Selection(new TextPosition(chapter, para, index), new TextPosition(chapter, para, index + key.length()));
                    int snippetStart = Math.max(0, index - CONTEXT);
                    hit.text = text.substring(snippetStart, Math.min(text.length(), index + key.length() + CONTEXT));
                    hit.start = index - snippetStart;
                    hit.end = hit.start + key.length();
                    found.add(hit);
                    index += key.length();
                }
            }
        }
        results = found.toArray(new Highlight[0]);
        PageCursor.handler.post(new Runnable() {
            @Override
            public void run() {
                for (BookListener listener : engine.listeners) {
                    listener.onBlockLoaded(engine, SearchTask.this);
                }
            }
        });
    }
}
