package reader;

import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzePage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.Semaphore;

import app.reader4.PageCursor;
import app.reader4.ReadTask;
import app.reader4.ViewHost;

/**
 * One layout of a book for one host (page size and font settings): which chapters are typeset,
 * where each page of a chapter starts (paragraph in the high 32 bits, atom in the low ones), and
 * the page ranges waiting to be placed. A newer layout replaces it when the host changes; it is
 * then no longer active.
 */
public abstract class BookContext extends ReadTask {

    public enum State {
        NOT_TYPESETTED, TYPESETTING, TYPESETTED
    }

    public volatile boolean active = true;
    /** Set once the layout thread has set up pages and states for this layout. */
    public volatile boolean loaded = false;
    /** A stop task: reaching the head of the queue closes the book. */
    public boolean stopped = false;
    public volatile long[][] pages = new long[0][];
    public volatile State[] states = new State[0];
    /** The book's page count; -1 until every chapter is typeset. */
    public volatile int pageCount = -1;
    public final LinkedList<PendingRequest> pending = new LinkedList<PendingRequest>();
    /** Laid-out pages waiting for the page count to number themselves. */
    public final ArrayList<PageDrawable> pendingPages = new ArrayList<PageDrawable>();
    private final Set<CompositeSection> sections = Collections.newSetFromMap(new IdentityHashMap<CompositeSection, Boolean>());

    public BookContext(ViewHost host, Semaphore gate) {
        super(host, gate);
    }

    public abstract QzeBook getBook();

    /** Pages of a chapter in this layout; -1 while not known. */
    public long pagesOf(long chapter) {
        long[][] all = pages;
        if (chapter < 0 || chapter >= all.length || all[(int) chapter] == null) {
            return -1L;
        }
        return all[(int) chapter].length;
    }

    /**
     * Paragraphs of the typeset chapters before the given one, plus the paragraph: a position's
     * offset in the book. Chapters not typeset yet count as empty.
     */
    public long flatIndexOf(long chapter, long para, long atom) {
        long offset = 0L;
        QzeBook book = getBook();
        for (long c = 0L; c < chapter && book != null; c++) {
            long count = book.getPageCountOfChapter(c);
            if (count > 0L) {
                QzePage last = book.getPageOfChapterEx(c, count - 1L);
                QzFlowPosition end = new QzFlowPosition();
                last.getEndPosition(end);
                offset += end.mParaIndex + 1L;
            }
        }
        if (para == Long.MAX_VALUE || para == Long.MIN_VALUE) {
            return offset;
        }
        return offset + Math.max(0L, para);
    }

    /**
     * Queues a range for the layout to place and wakes the layout thread. A range already waiting
     * without a listener is not queued twice.
     */
    public ChapterPosition addChapter(ChapterRange range, PageSource listener) {
        PendingRequest request;
        synchronized (this) {
            if (listener == null) {
                for (PendingRequest queued : pending) {
                    if (queued.range == range) {
                        return queued.result;
                    }
                }
            }
            request = new PendingRequest(range, listener);
            request.result.ready = true;
            pending.add(request);
        }
        gate.release();
        return request.result;
    }

    /** The next queued request the layout thread has not taken up yet. */
    public synchronized PendingRequest nextRequest() {
        for (PendingRequest request : pending) {
            if (!request.taken && !request.result.done && !request.result.cancelled) {
                request.taken = true;
                return request;
            }
        }
        return null;
    }

    /** Places the page a laid-out page drawable shows; the page hears back through its listener. */
    public ChapterPosition createPosition(ChapterRange range, final TaskListener listener) {
        return addChapter(range, new PageSource() {
            @Override
            public void onCompleted(ChapterPosition position) {
                listener.onLayoutFinished(position);
            }

            @Override
            public void onDropped(ChapterPosition position) {
                listener.onLayoutFailed(position);
            }
        });
    }

    /**
     * Places the two pages of a spread: its first page, then the page after it. The section is
     * ready when both are placed; then = runs, if given. Returns the first page's request.
     */
    public ChapterPosition addSection(final CompositeSection section, final PageSource then) {
        synchronized (this) {
            if (!sections.add(section)) {
                return null;
            }
        }
        return addChapter(section.mergedSection, new PageSource() {
            @Override
            public void onCompleted(ChapterPosition first) {
                if (first.cancelled) {
                    onDropped(first);
                    return;
                }
                final ChapterRange firstPart = section.mergedSection;
                final ChapterRange secondPart = new ChapterRange(BookContext.this, firstPart, 1L);
                addChapter(secondPart, new PageSource() {
                    @Override
                    public void onCompleted(ChapterPosition second) {
                        synchronized (section) {
                            section.firstPart = firstPart;
                            section.secondPart = secondPart;
                            section.ready = true;
                            if (section.readyLatch != null) {
                                section.readyLatch.countDown();
                            }
                        }
                        if (then != null) {
                            then.onCompleted(second);
                        }
                    }

                    @Override
                    public void onDropped(ChapterPosition second) {
                        BookContext.this.onDropped(section, then, second);
                    }
                });
            }

            @Override
            public void onDropped(ChapterPosition first) {
                BookContext.this.onDropped(section, then, first);
            }
        });
    }

    private void onDropped(CompositeSection section, PageSource then, ChapterPosition position) {
        synchronized (section) {
            if (section.readyLatch != null) {
                section.readyLatch.countDown();
            }
        }
        if (then != null) {
            then.onDropped(position);
        }
    }

    /**
     * Lays out the spread a SpreadPageView shows: once both pages of its section are placed, makes
     * the two page drawables, first page on the left, and hands the view its redraw callback.
     */
    public LoadingTask createLoader(final CompositeSection anchor, final SpreadListener listener) {
        final LoadingTask loader = new LoadingTask();
        loader.loading = true;
        loader.section = new SectionLoad();
        loader.section.task = addSection(anchor, new PageSource() {
            @Override
            public void onCompleted(ChapterPosition position) {
                SpreadPageView view = listener.owner;
                ReadyListener ready = new ReadyListener(listener);
                PageDrawable first = new PageDrawable(BookContext.this, anchor.firstPart, view.pageSource, view.style, view.settings, ready);
                PageDrawable second = new PageDrawable(BookContext.this, anchor.secondPart, view.pageSource, view.style, view.settings, ready);
                synchronized (view) {
                    view.firstPage = first;
                    view.secondPage = second;
                    view.leftHalfPage = first;
                    view.rightHalfPage = second;
                    view.ready = true;
                    if (view.loadLatch != null) {
                        view.loadLatch.countDown();
                    }
                }
                loader.loading = false;
                PageCursor.handler.post(new CallbackRunner(listener));
            }

            @Override
            public void onDropped(ChapterPosition position) {
                SpreadPageView view = listener.owner;
                loader.cancelled = true;
                loader.loading = false;
                synchronized (view) {
                    if (view.loadLatch != null) {
                        view.loadLatch.countDown();
                    }
                }
            }
        });
        if (loader.section.task == null) {
            loader.section.task = new RequestState();
        }
        return loader;
    }
}
