package reader;

import android.content.ContentValues;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.syteria.kernel.QzBox;
import com.syteria.kernel.QzFlowPosition;
import com.syteria.kernel.epublib.QzEpubLib;
import com.syteria.kernel.QzAudioParaInfo;
import com.syteria.kernel.QzChapterAudioInfo;
import com.syteria.kernel.QzStream;
import com.syteria.kernel.epublib.QzeBook;
import com.syteria.kernel.epublib.QzePage;
import com.syteria.kernel.epublib.QzeParserOption;
import com.syteria.kernel.epublib.QzeTocPointWrapper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import app.prefs.ConfigManager;
import text.TextBlock;
import app.reader4.BaseNode;
import app.reader4.BookPosition2;
import app.reader4.PageRenderQueue;
import app.reader4.BookSource;
import layout.CursorListener;
import app.reader4.Highlight;
import app.reader4.Interval;
import app.reader4.ItemFactory;
import app.reader4.NavNode;
import app.reader4.NodeFinder;
import app.reader4.PageCursor;
import app.reader4.PageSettings;
import app.reader4.PathLocator;
import app.reader4.TaskListener;
import app.reader4.ViewHost;
import position.ListPosition;
import shelf.BookDatabase;
import app.model.AppState;
import items.ListItem;
import app.pool2.UiThreadHandler;
import app.common.CommonUtils;

/**
 * Opens an EPUB book in the kernel, typesets its chapters on a background thread and
 * resolves reading positions to pages.
 */
public class TypesetEngine extends BookSource implements CursorListener {
    /**
     * Set by close() and by the failed-open path; ensureBook uses it to return false instead of
     * waiting on bookReady.
     */
    public boolean closed = false;
    /**
     * Sum of the kernel's page counts over the first chapterCount chapters right after opening,
     * with negative counts taken as zero; MarkCache.getMode reports it.
     */
    public long totalPages = 0L;
    /**
     * Flat key/value pairs taken from an AttributedItem source, so chapter n owns indices 2n and
     * 2n+1; it stays null for other sources, and the layout thread compares it pair by pair with
     * fresh attributes to find chapters whose value changed.
     */
    public String[] chapterKeys = new String[0];
    /**
     * Assigned only by the layout thread after an open that yields at least one chapter; it stays
     * null when the open fails.
     */
    public QzeBook book = null;
    /**
     * Returned by getOptions once the book is open.
     */
    public final MarkCache markCache = new MarkCache();
    /**
     * Guarded by the engine's monitor. The head is the task being laid out and the tail is the
     * newest task that callers build positions against. It starts with one task, and the task
     * thread removes the head only while another task follows it, so getFirst and getLast always
     * find an element.
     */
    public final LinkedList<BookContext> taskQueue = new LinkedList<>();
    /**
     * The task whose states and pages arrays typesetChapter, pageCountOf and chapterPageCount work
     * on; the layout thread switches it whenever a new task reaches the head.
     */
    public BookContext currentTask = null;
    /**
     * Released when a task is queued or retired, and by close(). The idle layout thread waits on
     * it.
     */
    public final Semaphore workPermits = new Semaphore(0);
    /**
     * Released by the layout thread before and after each request and on every idle pass; the task
     * thread takes one per pass and polls every 10 ms instead while busy is set. Retiring a task
     * drains it.
     */
    public final Semaphore drawPermits = new Semaphore(0);
    /**
     * True while the layout thread is working on a request, which keeps the task thread polling
     * instead of blocking so that results finished meanwhile still get delivered.
     */
    public boolean busy = false;
    /**
     * Number of chapters whose page count is known, recounted by commitPages and used by
     * getProgressRatio.
     */
    public long readyChapters = 0L;
    /**
     * Stays -1 until the book opens; afterwards it bounds every chapter loop in this class, and it
     * can be lower than the kernel's chapter count when the open path limits it.
     */
    public long chapterCount = -1L;
    /**
     * Grows as chapters are typeset (last paragraph index plus one per chapter) and is reset when
     * a new task becomes current; getTotalLength returns it.
     */
    public long paraCount = 0L;
    /**
     * One slot per chapter, sized by chapterCount when the book opens; chapterPositions prepares a
     * chapter whose slot is still null before reading it.
     */
    public BookPosition2[][] pageTable = null;
    /**
     * Counted down exactly once per open attempt, on the success path and on the failure path, so
     * threads blocked in ensureBook are released either way.
     */
    public final CountDownLatch bookReady = new CountDownLatch(1);
    /**
     * Render style that openCursor falls back to when it gets no settings; setRenderOptions
     * replaces it.
     */
    public NamedStyle listener = null;
    /**
     * Read by the layout thread to decide whether chapter titles and keys come from an
     * AttributedItem or from the kernel's table of contents.
     */
    public ViewItem source = null;
    /**
     * Single thread that runs SearchTask instances; the layout thread shuts it down and waits for
     * it when a stop task reaches the head.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final TypesetCallback callback;
    public final String path;
    public final TocIndex toc;
    public final Thread layoutThread;
    public final Thread taskThread;
    /** The font typeset with when the host names none. */
    public File defaultFont = new File("sans-serif");

    /**
     * Queues one task with a default host and makes it current before any other thread runs, then
     * starts the layout thread; the task thread is started later by the layout thread, and only
     * when the book opened.
     */
    public TypesetEngine(String path, String resourcePath, TypesetCallback callback) {
        super(path, resourcePath);
        this.callback = callback;
        this.path = path;
        toc = new TocIndex();
        // This placeholder task keeps the queue non-empty from the start; the first setHost call
        // with a different host appends the task that carries real layout settings.
        LayoutTask initialTask = new LayoutTask(new StuffingsMapItem(), workPermits);
        taskQueue.addLast(initialTask);
        currentTask = initialTask;
        listener = new NamedStyle();
        // Opens the book, then typesets chapters for the queued layout tasks until a stop task arrives.
        layoutThread = new Thread(new Runnable() {
            @Override
            public void run() {
                TypesetEngine engine = TypesetEngine.this;
                String bookPath = engine.path;
                // The source is read once here to choose how the book is opened; the code further
                // down reads engine.source again for the table of contents and for attribute
                // changes.
                ViewItem bookSource = engine.source;
                String[] keys = new String[0];
                QzeBook book;
                openBook:
                {
                    failed:
                    {
                        String[] sourceKeys;
                        try {
                            // The path is parsed as a URI and its path part names the file; a
                            // directory is passed to the kernel with isFile false, any other path
                            // with isFile true.
                            File file = new File(Uri.parse(bookPath).getPath());
                            boolean isFile;
                            if (!file.isDirectory()) {
                                isFile = true;
                            } else {
                                isFile = false;
                            }
                            // Only an AttributedItem source also supplies the flat key array later
                            // kept in chapterKeys; for every other source the keys stay null.
                            if (bookSource instanceof PlainSource) {
                                if (((PlainSource) bookSource).level >= 100) {
                                    book = new QzeBook(file.getAbsolutePath(), ConfigManager.getInstance().getCacheDir().getPath(), null, isFile);
                                } else {
                                    book = new QzeBook(file.getAbsolutePath(), ConfigManager.getInstance().getCacheDir().getPath(), null, isFile);
                                }
                                sourceKeys = null;
                            } else if (bookSource instanceof AttributedItem) {
                                sourceKeys = ((AttributedItem) bookSource).attributes.toFlatArray();
                                book = new QzeBook(file.getAbsolutePath(), ConfigManager.getInstance().getCacheDir().getPath(), null, isFile);
                            } else {
                                book = new QzeBook(file.getAbsolutePath(), ConfigManager.getInstance().getCacheDir().getPath(), null, isFile);
                                sourceKeys = null;
                            }
                        } catch (Exception e) {
                            // Any exception while constructing the kernel book counts as a failed
                            // open and ends up with book set to null.
                            break failed;
                        }
                        // An invalid book also falls out of the inner block to the null assignment
                        // below, so one failure path serves both cases.
                        if (book.isValid()) {
                            book.setGallerySpaceHeight(55);
                            keys = sourceKeys;
                            break openBook;
                        }
                    }
                    book = null;
                }

                boolean opened;
                if (book != null) {
                    engine.book = book;
                    engine.chapterKeys = keys;
                    // The kernel is prepared for parsing before the chapter count is read, and a
                    // book reporting no chapters is closed at once and treated as a failed open.
                    book.prepareParseContent2(0L);
                    if (engine.book.getChapterCount() > 0L) {
                        engine.book.setDrawBackgroundStatus(false);
                        // When logged in, chapterCount is cut to the chapter named by
                        // AppState.token plus one. A token of the form "uri#fragment" also sets
                        // the kernel's read-end position to the fragment's flow position; for
                        // example, if the uri part maps to chapter index 2, chapterCount becomes 3
                        // and chapters from 3 on are never typeset.
                        if (AppState.isLoggedIn) {
                            long chapterIndexByUri;
                            if (AppState.token.contains("#")) {
                                chapterIndexByUri = engine.book.getChapterIndexByUri(AppState.token.split("#")[0]);
                                QzFlowPosition flowPositionByLink = engine.book.getFlowPositionByLink(AppState.token.split("#")[0],
                                        AppState.token.split("#")[1]);
                                engine.book.setTryReadEndPosition(flowPositionByLink);
                            } else {
                                chapterIndexByUri = engine.book.getChapterIndexByUri(AppState.token);
                            }
                            engine.chapterCount = chapterIndexByUri + 1L;
                        } else {
                            // Otherwise the read-end position is cleared with -1 in all three
                            // fields and the full kernel chapter count is used.
                            QzFlowPosition position = new QzFlowPosition(-1L, -1L, -1L);
                            engine.book.setTryReadEndPosition(position);
                            engine.chapterCount = engine.book.getChapterCount();
                        }
                        engine.pageTable = new BookPosition2[(int) engine.chapterCount][];

                        // totalPages counts only chapters below chapterCount and ignores negative
                        // counts through Math.max.
                        for (int chapter = 0; chapter < engine.chapterCount; ++chapter) {
                            engine.totalPages += Math.max(0L, engine.book.getPageCountOfChapter(chapter));
                        }

                        // With an AttributedItem source each attribute item becomes one top-level
                        // TOC node whose chapter index is its position and whose title is its
                        // value. The flat index of each node is the running total of the nodes
                        // before it plus their descendants, so a node with two descendants moves
                        // the next node's flat index up by 3.
                        ViewItem current = engine.source;
                        if (current instanceof AttributedItem) {
                            StringEntry[] items = ((AttributedItem) current).attributes.getItemArray();
                            int length = items.length;
                            TocEntry[] entries = new TocEntry[length];
                            for (int index = 0; index < length; index++) {
                                entries[index] = new TocEntry();
                                entries[index].mChapterIndex = index;
                                entries[index].mTitle = items[index].value;
                            }
                            TocIndex index = engine.toc;
                            index.nodes = new TocNode[length];
                            int flatIndex = 0;
                            for (int node = 0; node < length; node++) {
                                index.nodes[node] = new TocNode(engine, node, flatIndex, entries[node]);
                                flatIndex += index.nodes[node].countDescendants() + 1;
                            }
                        } else {
                            TocIndex index = engine.toc;
                            QzeBook openedBook = engine.book;
                            long tocRoot = openedBook.getTocRoot();
                            TocNode[] nodes;
                            // A TOC root of 0 means the kernel has no table of contents, which
                            // leaves an empty node array; otherwise each child of the root becomes
                            // a top-level node with flat indices counted as above.
                            if (tocRoot == 0L) {
                                nodes = new TocNode[0];
                            } else {
                                QzeTocPointWrapper wrapper = new QzeTocPointWrapper(tocRoot);
                                int childCount = (int) wrapper.GetChildCount();
                                nodes = new TocNode[childCount];
                                int flatIndex = 0;
                                for (int node = 0; node < childCount; node++) {
                                    QzeTocPointWrapper child = new QzeTocPointWrapper(wrapper.GetChildByIndex(node));
                                    nodes[node] = new TocNode(engine, node, flatIndex, child);
                                    flatIndex += nodes[node].countDescendants() + 1;
                                }
                            }
                            index.nodes = nodes;
                        }
                        opened = true;
                    } else {
                        engine.book = null;
                        book.close();
                        opened = false;
                    }
                } else {
                    opened = false;
                }

                // On success the open and TOC notices are posted, waiters in ensureBook are
                // released and the task thread is started before the endless task loop begins.
                if (opened) {
                    long count = engine.chapterCount;
                    UiThreadHandler.post(new BookOpenedNotice(engine, count));
                    UiThreadHandler.post(new TocReadyNotice(engine));
                    engine.bookReady.countDown();
                    engine.taskThread.start();
                    // The task whose host settings were last applied to the kernel; it differs
                    // from the queue head only right after a new task has reached the head.
                    BookContext active = null;
                    while (true) {
                        boolean hasNext;
                        // Leaving this block through break process goes on to request handling;
                        // falling through it means the head is a stop task, and the engine shuts
                        // down and returns.
                        process:
                        {
                            synchronized (engine) {
                                // hasNext is captured under the lock and later decides whether the
                                // thread may sleep or do background typesetting.
                                hasNext = engine.taskQueue.size() > 1;
                                BookContext first = engine.taskQueue.getFirst();
                                if (!first.stopped) {
                                    // Switching to a new head clears the old task's loaded flag,
                                    // so the task thread skips it, then applies the new host's
                                    // font and spacing, drops every parsed page in the kernel and
                                    // starts fresh per-chapter arrays with all chapters
                                    // NOT_TYPESETTED.
                                    if (active != first) {
                                        if (active != null) {
                                            active.loaded = false;
                                        }
                                        QzEpubLib lib = LibHolder.instance.lib;
                                        // The font is the host's font path without its extension,
                                        // or else defaultFont's name handled the same way;
                                        // "sans-serif" has no dot and is passed unchanged.
                                        if (!TextUtils.isEmpty(((StuffingsMapItem) first.host).fontPath)) {
                                            String font = TypesetEngine.stripExtension(((StuffingsMapItem) first.host).fontPath);
                                            lib.setDefaultFont(font, 134);
                                            lib.setDefaultFont(font, 0);
                                        } else {
                                            String font = TypesetEngine.stripExtension(engine.defaultFont.getName());
                                            lib.setDefaultFont(font, 134);
                                            lib.setDefaultFont(font, 0);
                                        }
                                        engine.book.setBodyFontSize(((StuffingsMapItem) first.host).fontSize);
                                        engine.book.setLineGap(((StuffingsMapItem) first.host).lineGap);
                                        engine.book.setParaSpacing(((StuffingsMapItem) first.host).paraSpacing);
                                        engine.book.setFirstLineIndent(((StuffingsMapItem) first.host).firstLineIndent);
                                        engine.book.clearAllParsedPages();
                                        int chapters = (int) engine.chapterCount;
                                        first.pages = new long[chapters][];
                                        first.states = new BookContext.State[chapters];
                                        Arrays.fill(first.states, BookContext.State.NOT_TYPESETTED);
                                        // A page count of -1 is posted, since the total is unknown
                                        // until every chapter has been typeset again for this
                                        // task.
                                        UiThreadHandler.post(new PageCountNotice(engine, -1L));
                                        // loaded is set only after the arrays exist, and the task
                                        // thread leaves a task alone until this flag is set.
                                        first.loaded = true;
                                        engine.currentTask = first;
                                        // Both counters describe the current task and restart from
                                        // zero for it.
                                        engine.readyChapters = 0L;
                                        engine.paraCount = 0L;
                                        ViewItem current = engine.source;
                                        // When the source's attributes are flagged active, the
                                        // callback hears about them, the flag is cleared and
                                        // stored pagination for this host is loaded, falling back
                                        // to the previous task's pages. Chapters whose key is
                                        // unchanged but whose value differs are cleared in the
                                        // kernel and in the page array: old keys [a, x, b, y] and
                                        // new [a, x, b, z] match at index 2 but differ at 3, so
                                        // chapter 1 is cleared.
                                        if (current instanceof AttributedItem) {
                                            AttributedItem item = (AttributedItem) current;
                                            Attributes attributes = item.attributes;
                                            if (attributes.active) {
                                                ((BookDatabase.Saver) engine.callback).onAttributesChanged(attributes);
                                                Attributes updated = item.attributes;
                                                updated.active = false;
                                                String[] newKeys = updated.toFlatArray();
                                                long[][] pages = ((BookDatabase.Saver) engine.callback).loadPagination(engine, item,
                                                        (StuffingsMapItem) first.host);
                                                if (pages == null && active != null) {
                                                    pages = active.pages;
                                                }
                                                for (int key = 0; key < newKeys.length; key += 2) {
                                                    long chapter = key / 2;
                                                    if (engine.chapterKeys[key].equals(newKeys[key])) {
                                                        int next = key + 1;
                                                        if (!engine.chapterKeys[next].equals(newKeys[next])) {
                                                            engine.book.clearChapterData(chapter);
                                                            if (pages != null) {
                                                                pages[(int) chapter] = null;
                                                            }
                                                        }
                                                    }
                                                }
                                                engine.chapterKeys = newKeys;
                                                if (pages != null) {
                                                    first.pages = pages;
                                                }
                                            }
                                        }
                                        LibHolder holder = LibHolder.instance;
                                        synchronized (holder) {
                                            active = first;
                                        }
                                    }
                                    break process;
                                }
                            }
                            // Stop path: running search tasks are waited for in rounds of 60
                            // seconds until the executor ends, then the render queue is stopped,
                            // the book is closed and a closed notice is posted.
                            engine.executor.shutdown();
                            try {
                                while (!engine.executor.awaitTermination(60L, TimeUnit.SECONDS)) {
                                }
                            } catch (Exception e) {
                                // shutting down anyway
                            }
                            // The render worker may be blocked on its permits, so one is released
                            // after setting stopped to let it wake, see the flag and end before
                            // join returns.
                            PageRenderQueue renderer = engine.state;
                            renderer.stopped = true;
                            try {
                                renderer.permits.release();
                                renderer.worker.join();
                            } catch (Exception e) {
                                // shutting down anyway
                            }
                            engine.book.close();
                            UiThreadHandler.post(new BookClosedNotice(engine));
                            return;
                        }

                        // null means the active task has no request waiting, which leads to the
                        // idle branch at the end of the loop.
                        PendingRequest request = active.nextRequest();
                        if (request != null) {
                            // busy is set and a permit released before the possibly long
                            // typesetting, so the task thread switches to polling and keeps
                            // delivering results while this request is worked on.
                            engine.busy = true;
                            engine.drawPermits.release();
                            StuffingsMapItem host = (StuffingsMapItem) active.host;
                            ChapterRange range = request.range;
                            // A range still loading that names an anchor has its chapter typeset
                            // first, so the anchor lookup inside resolvePosition runs on a typeset
                            // chapter.
                            if (range.loadPending && !TextUtils.isEmpty(range.anchor)) {
                                engine.typesetChapter(request.range.chapterIndex, host);
                            }
                            long[] resolved = engine.resolvePosition(request);
                            long chapter = resolved[0];
                            long para = resolved[1];
                            long atom = resolved[2];
                            long offset = resolved[3];
                            // For a range not yet loaded, the resolved chapter is typeset and the
                            // page holding (para, atom) is found: Long.MAX_VALUE means one past
                            // the last page, Long.MIN_VALUE means page -1, and a paragraph and
                            // atom of zero, or no enabled page containing the position, means page
                            // 0.
                            if (!request.range.isLoaded()) {
                                engine.typesetChapter(chapter, host);
                                long page;
                                findPage:
                                {
                                    if (para == Long.MAX_VALUE) {
                                        page = engine.pageCountOf(chapter);
                                    } else if (para == Long.MIN_VALUE) {
                                        page = -1L;
                                    } else {
                                        if (para != 0L || atom != 0L) {
                                            page = 0L;
                                            while (true) {
                                                QzePage pageOfChapterEx = engine.book.getPageOfChapterEx(chapter, page);
                                                if (pageOfChapterEx == null || !pageOfChapterEx.isEnable()) {
                                                    break;
                                                }
                                                QzFlowPosition target = new QzFlowPosition(chapter, para, atom);
                                                QzFlowPosition begin = new QzFlowPosition();
                                                QzFlowPosition end = new QzFlowPosition();
                                                pageOfChapterEx.getBeginPosition(begin);
                                                pageOfChapterEx.getEndPosition(end);
                                                if (CommonUtils.isPositionInRange(target, begin, end)) {
                                                    break findPage;
                                                }
                                                page += 1L;
                                            }
                                        }
                                        page = 0L;
                                    }
                                }
                                // The chapters that the target page lands in are typeset by
                                // walking forward or backward. The page count of the starting
                                // chapter is included in the forward count: from chapter 2 page 5
                                // with offset 3 the target is 8; if chapter 2 has 6 pages the
                                // count reaches 6, and if chapter 3 has 4 it reaches 10 > 8, so
                                // chapter 3 is typeset.
                                long targetPage = page + offset;
                                if (targetPage >= 0L) {
                                    long counted = 0L;
                                    for (; chapter < engine.chapterCount; chapter += 1L) {
                                        long pageCount = engine.pageCountOf(chapter);
                                        if (pageCount < 0L) {
                                            engine.typesetChapter(chapter, host);
                                            pageCount = engine.pageCountOf(chapter);
                                        }
                                        counted += pageCount;
                                        if (targetPage < counted) {
                                            engine.typesetChapter(chapter, host);
                                            break;
                                        }
                                    }
                                } else {
                                    // Backward walk: a target of -2 from chapter 2 reaches chapter
                                    // 1; if that chapter has 5 pages, 2 <= 5 and it is typeset.
                                    // Chapters with unknown counts are typeset on the way so their
                                    // counts can be added.
                                    long counted = 0L;
                                    for (long previous = chapter - 1L; previous >= 0L; previous -= 1L) {
                                        long pageCount = engine.pageCountOf(previous);
                                        if (pageCount < 0L) {
                                            engine.typesetChapter(previous, host);
                                            pageCount = engine.pageCountOf(previous);
                                        }
                                        counted += pageCount;
                                        if (Math.abs(targetPage) <= counted) {
                                            engine.typesetChapter(previous, host);
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // A loaded range already knows its position, so only its start
                                // chapter needs typesetting.
                                engine.typesetChapter(request.range.startPosition.chapter, host);
                            }
                            // If the request still cannot be answered, a negative offset, or a
                            // zero offset without the end-of-chapter marker, falls back to the
                            // book's start; anything else falls back to its end. When no chapter
                            // has pages, the request is left incomplete.
                            fallback:
                            {
                                if (!engine.tryFulfill(request)) {
                                    if (offset <= 0L && (offset != 0L || para != Long.MAX_VALUE)) {
                                        // Falls back to the first chapter that has pages.
                                        for (long next = 0L; next < engine.chapterCount; next += 1L) {
                                            engine.typesetChapter(next, host);
                                            if (engine.pageCountOf(next) > 0L) {
                                                ChapterPosition result = request.result;
                                                result.atStart = true;
                                                result.chapter = next;
                                                result.page = 0L;
                                                result.complete();
                                                break;
                                            }
                                        }
                                    } else {
                                        // Falls back to the last page of the last chapter that has pages.
                                        long last = engine.chapterCount;
                                        // The walk starts past the end and steps back, typesetting
                                        // each chapter until one with at least one page is found;
                                        // its last page becomes the result, marked atEnd.
                                        long pageCount;
                                        do {
                                            last -= 1L;
                                            if (last < 0L) {
                                                break fallback;
                                            }
                                            engine.typesetChapter(last, host);
                                            pageCount = engine.pageCountOf(last);
                                        } while (pageCount <= 0L);
                                        ChapterPosition result = request.result;
                                        result.atEnd = true;
                                        result.chapter = last;
                                        result.page = pageCount - 1L;
                                        result.complete();
                                    }
                                }
                            }
                            // busy is cleared and a permit released so the task thread returns to
                            // blocking waits and picks up this request's result.
                            engine.busy = false;
                            engine.drawPermits.release();
                        }
                        // With no request, background typesetting runs only if no newer task waits
                        // and the render queue has no pending permits. commitPages typesets one
                        // chapter per call, so the loop sleeps on workPermits only once every
                        // chapter has a page count.
                        if (request == null) {
                            engine.drawPermits.release();
                            if (!hasNext && engine.state.permits.availablePermits() == 0 && !engine.commitPages(active, true)) {
                                engine.workPermits.acquireUninterruptibly();
                            }
                        }
                    }
                }
                // Reached only when the open failed, because the task loop above never exits
                // except by returning; closed is set first so later ensureBook calls return
                // without waiting.
                engine.closed = true;
                UiThreadHandler.post(new OpenFailedNotice(engine));
                engine.bookReady.countDown();
                PageRenderQueue renderer = engine.state;
                renderer.stopped = true;
                try {
                    renderer.permits.release();
                    renderer.worker.join();
                } catch (Exception e) {
                    // shutting down anyway
                }
            }
        });
        // Hands resolved page positions back to the pending requests and retires finished tasks.
        taskThread = new Thread(new Runnable() {
            @Override
            public void run() {
                TypesetEngine engine = TypesetEngine.this;
                while (true) {
                    try {
                        // While the layout thread is busy, this thread polls every 10 ms;
                        // otherwise it blocks until the layout thread or a task retirement
                        // releases a permit.
                        if (engine.busy) {
                            engine.drawPermits.tryAcquire(10L, TimeUnit.MILLISECONDS);
                        } else {
                            engine.drawPermits.acquireUninterruptibly();
                        }
                    } catch (InterruptedException e) {
                        // retry on the next pass
                    }
                    BookContext first;
                    boolean hasNext;
                    synchronized (engine) {
                        first = engine.taskQueue.getFirst();
                        hasNext = engine.taskQueue.size() > 1;
                    }
                    // A head task whose settings the layout thread has not applied yet has no
                    // arrays to answer from, so the pass is skipped.
                    if (!first.loaded) {
                        continue;
                    }
                    PendingRequest request = null;
                    boolean hasPending;
                    // Pending requests are scanned in order under the task's lock, and the scan
                    // stops at the first one not ready, so results go out in request order and at
                    // most one per pass.
                    synchronized (first) {
                        Iterator<PendingRequest> iterator = first.pending.iterator();
                        while (iterator.hasNext()) {
                            PendingRequest candidate = iterator.next();
                            RequestState state = candidate.result;
                            if (!state.ready) {
                                break;
                            }
                            // A request marked done is removed and reported as dropped to its
                            // listener, and the scan moves on.
                            if (state.done) {
                                iterator.remove();
                                PageSource pageSource = candidate.listener;
                                if (pageSource != null) {
                                    pageSource.onDropped(candidate.result);
                                }
                                continue;
                            }
                            // A cancelled request is removed and then takes the same delivery path
                            // as a fulfilled one below.
                            if (state.cancelled) {
                                iterator.remove();
                            } else {
                                // A request that is neither completed nor answerable from pages
                                // typeset so far stays queued while the scan moves on to later
                                // ready requests.
                                if (!candidate.result.completed && !engine.tryFulfill(candidate)) {
                                    continue;
                                }
                                iterator.remove();
                            }
                            request = candidate;
                            break;
                        }
                        // hasPending is read under the same lock and keeps the task from being
                        // retired while requests remain.
                        hasPending = first.pending.size() > 0;
                    }
                    if (request != null) {
                        // A range still loading gets its start and end positions here:
                        // before-the-book markers for an atStart result, end-of-chapter markers
                        // for an atEnd result, or else the kernel's begin and end flow positions
                        // of the resolved page. Every variant stores the page number as offset.
                        if (request.range.loadPending) {
                            ChapterPosition result = request.result;
                            TextPosition start;
                            TextPosition end;
                            if (result.atStart) {
                                start = (TextPosition) TypesetEngine.newPosition(0L, Long.MIN_VALUE, 0L);
                                start.context = first;
                                start.offset = request.result.page;
                                end = (TextPosition) TypesetEngine.newPosition(0L, Long.MIN_VALUE, 0L);
                                end.context = first;
                                end.offset = request.result.page;
                            } else if (result.atEnd) {
                                start = (TextPosition) TypesetEngine.newPosition(result.chapter, Long.MAX_VALUE, 0L);
                                start.context = first;
                                ChapterPosition position = request.result;
                                start.offset = position.page;
                                end = (TextPosition) TypesetEngine.newPosition(position.chapter, Long.MAX_VALUE, 0L);
                                end.context = first;
                                end.offset = request.result.page;
                            } else {
                                QzFlowPosition begin = new QzFlowPosition();
                                QzFlowPosition finish = new QzFlowPosition();
                                QzeBook book = engine.book;
                                ChapterPosition position = request.result;
                                CommonUtils.fillChapterPositions(book, position.chapter, position.page, begin, finish);
                                start = (TextPosition) TypesetEngine.newPosition(begin.mChapterIndex, begin.mParaIndex, begin.mAtomIndex);
                                start.context = first;
                                start.offset = request.result.page;
                                end = (TextPosition) TypesetEngine.newPosition(finish.mChapterIndex, finish.mParaIndex,
                                        finish.mAtomIndex);
                                end.context = first;
                                end.offset = request.result.page;
                            }
                            ChapterRange range = request.range;
                            range.startPosition = start;
                            range.endPosition = end;
                            range.loadPending = false;
                            // The latch is counted down under the range's lock, so a thread
                            // waiting on loadLatch wakes only after the positions are set and
                            // loadPending is cleared.
                            synchronized (range) {
                                CountDownLatch latch = range.loadLatch;
                                if (latch != null) {
                                    latch.countDown();
                                }
                            }
                        }
                        PageSource pageSource = request.listener;
                        if (pageSource != null) {
                            pageSource.onCompleted(request.result);
                        }
                    }
                    // The head is retired only when a newer task waits, nothing is pending or was
                    // delivered this pass and pendingCount is zero; nextRequest is checked again
                    // under the engine lock.
                    if (hasNext && !hasPending && request == null && first.pendingCount.get() == 0) {
                        synchronized (engine) {
                            // Marking the task inactive makes canExtract refuse it. The leftover
                            // draw permits belong to the old task and are drained, and the
                            // released work permit wakes the layout thread to switch to the new
                            // head.
                            if (first.nextRequest() == null) {
                                first.active = false;
                                engine.taskQueue.removeFirst();
                                engine.drawPermits.drainPermits();
                                engine.workPermits.release();
                                // A stop task at the new head, queued by close(), ends this thread.
                                if (engine.taskQueue.getFirst().stopped) {
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        });
        // Only the layout thread is started here, and it opens the book before anything else.
        layoutThread.start();
    }

    /**
     * Cuts the name at its last '.', 46 being that character's code: "Serif.ttf" gives "Serif" and
     * "a.b.otf" gives "a.b". A name without a dot, an empty name or null comes back unchanged.
     */
    public static String stripExtension(String name) {
        if (name != null && name.length() > 0) {
            int lastIndexOf = name.lastIndexOf(46);
            if (lastIndexOf > -1 && lastIndexOf < name.length()) {
                name = name.substring(0, lastIndexOf);
            }
        }
        return name;
    }

    /**
     * Callers in this class cast the result back to TextPosition to read or set its fields.
     */
    public static PathLocator newPosition(long chapter, long para, long atom) {
        return new TextPosition(chapter, para, atom);
    }

    /**
     * Advances by zero steps, which rebuilds the same place as a position of the newest task; a
     * composite uses its merged section, and any other kind of position gives null.
     */
    @Override
    public BookPosition2 getLeftOf(BookPosition2 position) {
        return position instanceof CompositeSection ? (SectionBase) advance(((CompositeSection) position).mergedSection, 0)
                : position instanceof ChapterRange ? (SectionBase) advance((ChapterRange) position, 0) : null;
    }

    /**
     * Both nodes must be TextPosition instances. When the book opens, kernel data is applied to
     * both before they bound the Selection; otherwise the raw positions are used.
     */
    @Override
    public Interval getRangeBetween(BaseNode first, BaseNode second) {
        TextPosition start = (TextPosition) first;
        TextPosition end = (TextPosition) second;
        if (ensureBook()) {
            CommonUtils.applyBookToPart(book, start);
            CommonUtils.applyBookToPart(book, end);
        }
        return new Selection(start, end);
    }

    @Override
    public long getTotalLength() {
        return paraCount;
    }

    @Override
    public boolean isLoaded() {
        ensureBook();
        return false;
    }

    /**
     * A composite is at the first page if either part is. A loaded range is there when it is in
     * chapter 0 and its page, as found by resolveOffset, is 0.
     */
    @Override
    public boolean isAtFirstPage(BookPosition2 position) {
        if (position instanceof CompositeSection) {
            CompositeSection section = (CompositeSection) position;
            return isAtFirstPage(section.firstPart) || isAtFirstPage(section.secondPart);
        }
        if (!(position instanceof ChapterRange)) {
            return false;
        }
        ChapterRange range = (ChapterRange) position;
        if (range.isLoaded()) {
            return range.startPosition.chapter == 0L && resolveOffset(range) == 0L;
        }
        // An unloaded range is queued with its task and prepared, and the call repeats on the
        // now-prepared range.
        canExtract(range);
        range.prepare();
        return isAtFirstPage(range);
    }

    @Override
    public void loadCursorAsync(BookSource bookSource, PageCursor cursor) {
        UiThreadHandler.post(new LoadStartNotice(this, cursor));
    }

    /**
     * A composite is at the last page if either part is. A loaded range must sit in the last
     * chapter at the index one below that chapter's page count; a negative count is taken as 0.
     */
    @Override
    public boolean isAtLastPage(BookPosition2 position) {
        if (position instanceof CompositeSection) {
            CompositeSection section = (CompositeSection) position;
            return isAtLastPage(section.secondPart) || isAtLastPage(section.firstPart);
        }
        if (!(position instanceof ChapterRange)) {
            return false;
        }
        ChapterRange range = (ChapterRange) position;
        if (range.isLoaded()) {
            long chapter = range.startPosition.chapter;
            long lastPageCount = 0L;
            if (chapterCount > 0L) {
                long pageCount = currentTask.pagesOf(chapter);
                if (pageCount >= 0L) {
                    lastPageCount = pageCount;
                }
            }
            return chapter == chapterCount - 1L && resolveOffset(range) == lastPageCount - 1L;
        }
        // This matches the range built by getLastPoint (last chapter, Long.MAX_VALUE paragraph,
        // depth -1), which answers true without any loading.
        if (range.chapterIndex == chapterCount - 1L && range.paraIndex == Long.MAX_VALUE && range.depth == -1L) {
            return true;
        }
        canExtract(range);
        range.prepare();
        return isAtLastPage(range);
    }

    /**
     * A detached position is refused and a loaded one accepted. Otherwise the section or range is
     * registered with its owning task under the engine lock, and the call answers false when that
     * task has already been retired.
     */
    @Override
    public boolean canExtract(ListPosition position) {
        if (position.isDetached()) {
            return false;
        }
        if (position.isLoaded()) {
            return true;
        }
        if (position instanceof CompositeSection) {
            CompositeSection section = (CompositeSection) position;
            BookContext task = section.book;
            synchronized (this) {
                if (!task.active) {
                    return false;
                }
                task.addSection(section, null);
            }
        }
        if (position instanceof ChapterRange) {
            ChapterRange range = (ChapterRange) position;
            BookContext task = range.book;
            synchronized (this) {
                if (!task.active) {
                    return false;
                }
                task.addChapter(range, null);
            }
        }
        return true;
    }

    /**
     * A new task is appended only when the host differs from the newest task's host. The permit is
     * released in both cases, so an idle layout thread wakes and checks the queue again.
     */
    @Override
    public void setHost(ViewHost host) {
        synchronized (this) {
            if (!((StuffingsMapItem) latestTask().host).equals(host)) {
                LayoutTask task = new LayoutTask((StuffingsMapItem) host, workPermits);
                taskQueue.addLast(task);
            }
        }
        workPermits.release();
    }

    /**
     * Passes the size straight to the kernel without waiting for the open, so the book must
     * already be set.
     */
    @Override
    public void setSize(int width, int height) {
        book.setPageRect(width, height);
    }

    @Override
    public void setRenderOptions(PageSettings settings) {
        listener = (NamedStyle) settings;
    }

    /**
     * Asks the kernel to stop parsing, and only when the book could be opened.
     */
    @Override
    public void reset() {
        if (!ensureBook()) {
            return;
        }
        book.setStopParsingFlag();
    }

    @Override
    public boolean isEmpty2() {
        return ensureBook();
    }

    /**
     * Fast path: a loaded range whose start belongs to the newest task already stores its page as
     * offset. Otherwise the range is added to the newest task and the caller blocks until the task
     * thread reports completion; an exception while waiting gives -1.
     */
    public final long resolveOffset(ChapterRange range) {
        if (range.isLoaded() && range.startPosition.context == latestTask()) {
            return range.startPosition.offset;
        }
        CountDownLatch latch = new CountDownLatch(1);
        ChapterPosition result = latestTask().addChapter(range, new PageSource() {
            @Override
            public void onCompleted(ChapterPosition position) {
                latch.countDown();
            }

            @Override
            public void onDropped(ChapterPosition position) {
            }
        });
        try {
            latch.await();
            return result.page;
        } catch (Exception e) {
            return -1L;
        }
    }

    /**
     * Typesets the next untypeset chapter and, once every chapter is done, publishes the page
     * count and optionally stores the pagination. Returns true while chapters remain.
     */
    public final boolean commitPages(BookContext task, boolean persist) {
        // Among chapters without a page count, the highest one whose predecessor is counted (or
        // chapter 0) is typeset. With states [done, done, none, none, done, none] the scan from
        // the top finds chapter 5, since chapter 4 is counted; with no chapter counted only
        // chapter 0 qualifies.
        if (readyChapters == chapterCount) {
            return false;
        }
        for (long chapter = chapterCount - 1L; chapter >= 0L; chapter -= 1L) {
            if (pageCountOf(chapter) < 0L && (chapter == 0L || pageCountOf(chapter - 1L) >= 0L)) {
                typesetChapter(chapter, (StuffingsMapItem) task.host);
                break;
            }
        }
        // The counted chapters are tallied again after that one typesetting step, and
        // readyChapters takes the result.
        long typeset = 0L;
        for (long chapter = 0L; chapter < chapterCount; chapter += 1L) {
            if (pageCountOf(chapter) >= 0L) {
                typeset += 1L;
            }
        }
        readyChapters = typeset;
        // When all chapters are counted, their page counts are summed into an int, stored on the
        // task and reported to its listeners under the listeners' lock.
        if (typeset == chapterCount) {
            int pageCount = 0;
            for (long chapter = 0L; chapter < chapterCount; chapter += 1L) {
                pageCount = (int) (pageCountOf(chapter) + pageCount);
            }
            task.pageCount = pageCount;
            synchronized (task.listeners) {
                for (TaskListener taskListener : task.listeners) {
                    taskListener.onProgress(task, task.pageCount);
                }
            }
            TypesetCallback callback = this.callback;
            // With a callback and persist set, one row goes into the typesetting table inside a
            // transaction: the book id, the host's string form, the size and modification time of
            // mainDir and the serialized page arrays. A failure is printed and the transaction is
            // still ended in finally.
            if (callback != null && persist) {
                ViewItem bookSource = source;
                ViewHost host = (StuffingsMapItem) task.host;
                long[][] pages = task.pages;
                BookDatabase.Saver saver = (BookDatabase.Saver) callback;
                BookDatabase database = saver.database;
                synchronized (database) {
                    saver.database.db.beginTransaction();
                    try {
                        ContentValues values = new ContentValues();
                        values.put("book_id", Long.valueOf(saver.book.getId()));
                        values.put("kernel_version", "");
                        values.put("layout_params", host.toString());
                        values.put("file_size", Long.valueOf(mainDir.length()));
                        values.put("modified_date", Long.valueOf(mainDir.lastModified()));
                        // The digest holds one byte per attribute item, 1 when the book contains
                        // that item's key and 0 otherwise: keys k1, k2, k3 with only k1 and k3
                        // present give {1, 0, 1}.
                        if (bookSource instanceof AttributedItem) {
                            StringEntry[] items = ((AttributedItem) bookSource).attributes.getItemArray();
                            byte[] digest = new byte[items.length];
                            for (int index = 0; index < items.length; index++) {
                                digest[index] = (byte) (saver.book.containsChapter(items[index].key) ? 1 : 0);
                            }
                            values.put("book_digest", digest);
                        }
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        ObjectOutputStream objectStream = new ObjectOutputStream(stream);
                        objectStream.writeObject(pages);
                        objectStream.flush();
                        values.put("pagination_result", stream.toByteArray());
                        saver.database.db.insert("typesetting", null, values);
                        saver.database.db.setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        saver.database.db.endTransaction();
                    }
                }
            }
            // The final page count is posted before the content update; while chapters remain only
            // the content update is posted.
            UiThreadHandler.post(new PageCountNotice(this, pageCount));
            UiThreadHandler.post(new ContentUpdater(this));
            return false;
        }
        UiThreadHandler.post(new ContentUpdater(this));
        return true;
    }

    /**
     * Returns an empty array when the book cannot be opened. A chapter whose slot is still null
     * gets a range at its start for the newest task, which is queued and prepared before the slot
     * is read.
     */
    public BookPosition2[] chapterPositions(long chapter) {
        if (!ensureBook()) {
            return new BookPosition2[0];
        }
        BookPosition2[][] pageTable = this.pageTable;
        int index = (int) chapter;
        if (pageTable[index] == null) {
            BookContext task = latestTask();
            ChapterRange range = new ChapterRange(task, chapter, 0L, 0L, 0L);
            canExtract(range);
            range.prepare();
        }
        return this.pageTable[index];
    }

    @Override
    public void closeCursorAsync(BookSource bookSource, PageCursor cursor) {
        UiThreadHandler.post(new CursorClosedNotice(this, cursor));
    }

    /**
     * The tail of the queue, read under the same lock that guards every queue change.
     */
    public final BookContext latestTask() {
        synchronized (this) {
            return taskQueue.getLast();
        }
    }

    /**
     * Reads the current task being typeset, not the newest one; a negative result is treated
     * throughout as not yet typeset.
     */
    public final long pageCountOf(long chapter) {
        return currentTask.pagesOf(chapter);
    }

    /**
     * Builds a range for the newest task at the locator's chapter, paragraph and atom with a page
     * offset of 0, after the book's data has been applied to the locator.
     */
    @Override
    public SectionBase getStartOf(PathLocator locator) {
        if (ensureBook()) {
            CommonUtils.applyBookToPart(book, locator);
        }
        BookContext task = latestTask();
        TextPosition position = (TextPosition) locator;
        return new ChapterRange(task, position.chapter, position.para, position.atom, 0L);
    }

    /**
     * Unlike pageCountOf, this counts only pages that exist now: 0 before typesetting, the
     * kernel's growing count while TYPESETTING, and the stored array's length once done.
     * tryFulfill uses it to avoid answering with a page not parsed yet.
     */
    public final long chapterPageCount(long chapter) {
        BookContext task = this.currentTask;
        int index = (int) chapter;
        BookContext.State state = task.states[index];
        if (state == BookContext.State.NOT_TYPESETTED) {
            return 0L;
        }
        if (state == BookContext.State.TYPESETTING) {
            return book.getPageCountOfChapter(chapter);
        }
        return task.pages[index].length;
    }

    /**
     * Normalizes a request into {chapter, paragraph, atom, page offset}; paragraph is
     * Long.MIN_VALUE for "before the book" and Long.MAX_VALUE for "end of chapter".
     */
    public final long[] resolvePosition(PendingRequest request) {
        // The range's depth serves as the page offset relative to the resolved paragraph position.
        ChapterRange range = request.range;
        long chapter = range.chapterIndex;
        long para = range.paraIndex;
        long atom = range.atomIndex;
        long offset = range.depth;
        ChapterRange base = range.parent;
        // A loaded parent replaces the position with the parent's resolved start and makes the
        // offset relative to it: depth 5 under a parent of depth 3 gives an offset of 2.
        if (base != null && base.isLoaded()) {
            ChapterRange resolvedBase = request.range.parent;
            TextPosition start = resolvedBase.startPosition;
            chapter = start.chapter;
            para = start.para;
            atom = start.atom;
            offset -= resolvedBase.depth;
        } else if (!TextUtils.isEmpty(request.range.anchor)) {
            // Otherwise a non-empty anchor takes its paragraph and atom from the kernel's flow
            // position for that anchor in the chapter.
            QzFlowPosition flowPosition = book.getFlowPosition(chapter, request.range.anchor);
            para = flowPosition.mParaIndex;
            atom = flowPosition.mAtomIndex;
        }
        // A negative chapter becomes chapter 0 with the before-the-book marker, and a chapter at
        // or past chapterCount becomes the end marker of the last chapter.
        if (chapter < 0L) {
            para = Long.MIN_VALUE;
            chapter = 0L;
            atom = 0L;
        } else {
            long count = chapterCount;
            if (chapter >= count) {
                chapter = count - 1L;
                atom = 0L;
                para = Long.MAX_VALUE;
            } else if ((chapter != count - 1L || para != Long.MAX_VALUE) && currentTask.states[(int) chapter] == BookContext.State.TYPESETTED
                    && book.getPageCountOfChapter(chapter) > 0L) {
                // Only a typeset chapter with at least one page is checked this way, and the end
                // marker of the last chapter is left alone.
                QzFlowPosition begin = new QzFlowPosition();
                QzFlowPosition end = new QzFlowPosition();
                QzeBook book = this.book;
                QzePage lastPage = book.getPageOfChapterEx(chapter, book.getPageCountOfChapter(chapter) - 1L);
                lastPage.getBeginPosition(begin);
                lastPage.getEndPosition(end);
                long endPara = end.mParaIndex;
                // A position past the last page snaps to the start of that page.
                if (para > endPara || para == endPara && atom >= end.mAtomIndex) {
                    para = begin.mParaIndex;
                    atom = begin.mAtomIndex;
                }
            }
        }
        return new long[]{chapter, para, atom, offset};
    }

    /**
     * Chapters outside 0..chapterCount-1, chapters already typeset and chapters past the end of
     * the pages array are skipped.
     */
    public final void typesetChapter(long mChapterIndex, StuffingsMapItem host) {
        if (mChapterIndex >= 0L && mChapterIndex < chapterCount) {
            BookContext task = this.currentTask;
            BookContext.State[] states = task.states;
            int index = (int) mChapterIndex;
            if (states[index] == BookContext.State.TYPESETTED) {
                return;
            }
            if (mChapterIndex > task.pages.length - 1) {
                return;
            }
            // The state is set before parsing, so chapterPageCount reads the kernel's live count
            // while this chapter is being laid out.
            states[index] = BookContext.State.TYPESETTING;
            // The page box covers the host's full size and the padding box is inset by the host
            // padding: width 1080 with 40 on each side gives x from 40 to 1040.
            Rect padding = host.getPadding();
            QzeParserOption option = new QzeParserOption();
            QzBox box = new QzBox();
            option.mPageBox = box;
            box.mX0 = 0.0F;
            box.mY0 = 0.0F;
            box.mX1 = host.width;
            box.mY1 = host.height;
            QzBox paddingBox = new QzBox();
            option.mPaddingBox = paddingBox;
            paddingBox.mX0 = padding.left;
            paddingBox.mY0 = padding.top;
            paddingBox.mX1 = host.width - padding.right;
            paddingBox.mY1 = host.height - padding.bottom;
            option.mPageTableMode = 1;
            option.mChapterIndex = mChapterIndex;
            // The host's stuffings map gives a per-chapter value, and 0 is used for chapters it
            // lacks.
            boolean containsKey = host.stuffingsMap.containsKey(mChapterIndex);
            option.mStuffings = containsKey ? host.stuffingsMap.get(Long.valueOf(mChapterIndex)).intValue() : 0;
            // An empty page box means there is no size to lay out into, so nothing is parsed.
            if (option.mPageBox.toRect().isEmpty()) {
                return;
            }
            book.parseContent(option);
            int pageCount = (int) book.getPageCountOfChapter(mChapterIndex);
            // A negative page count from the kernel leaves the arrays untouched.
            if (pageCount < 0) {
                return;
            }
            // Each page keeps its start as one long: paragraph 3, atom 7 packs to 3 << 32 | 7 =
            // 12884901895.
            long[] pages = new long[pageCount];
            for (int page = 0; page < pageCount; page++) {
                QzFlowPosition begin = new QzFlowPosition();
                QzFlowPosition end = new QzFlowPosition();
                CommonUtils.fillChapterPositions(book, mChapterIndex, page, begin, end);
                // Paragraph index in the high 32 bits, atom index in the low bits.
                pages[page] = begin.mParaIndex << 32 | begin.mAtomIndex;
                if (page == pageCount - 1) {
                    // The last page's end paragraph plus one is the chapter's paragraph count,
                    // added to the running total.
                    paraCount = end.mParaIndex + 1L + paraCount;
                }
            }
            // The page array is stored on the current task and the chapter marked TYPESETTED
            // before its page count is posted to the UI thread.
            BookContext current = this.currentTask;
            long[][] allPages = current.pages;
            allPages[index] = pages;
            current.states[index] = BookContext.State.TYPESETTED;
            long length = allPages[index].length;
            UiThreadHandler.post(new ChapterTypesetNotice(this, mChapterIndex, length));
        }
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        synchronized (this) {
            // Sets closed so ensureBook stops waiting. It also queues a stop task that ends both
            // threads when it reaches the head. Only the first call has any effect.
            closed = true;
            LayoutTask task = new LayoutTask(new StuffingsMapItem(), workPermits);
            task.stopped = true;
            taskQueue.add(task);
        }
        // The released permit wakes an idle layout thread, but the stop task is acted on only
        // after every task ahead of it has been retired.
        workPermits.release();
    }

    /** Completes the request if its page is already typeset; returns whether it did. */
    public final boolean tryFulfill(PendingRequest request) {
        // An anchored request can only be answered once its chapter is non-negative, has begun
        // typesetting and already has at least one page.
        if (!TextUtils.isEmpty(request.range.anchor)) {
            long chapter = request.range.chapterIndex;
            int index = (int) chapter;
            if (index < 0) {
                return false;
            }
            if (currentTask.states[index] == BookContext.State.NOT_TYPESETTED) {
                return false;
            }
            if (chapterPageCount(chapter) < 1L) {
                return false;
            }
        }
        long[] resolved = resolvePosition(request);
        long chapter = resolved[0];
        long para = resolved[1];
        long atom = resolved[2];
        long offset = resolved[3];
        // A loaded range is answered by scanning the pages of its start chapter for the one
        // containing its start position; running out of pages means not yet.
        if (request.range.isLoaded()) {
            ChapterRange range = request.range;
            TextPosition start = range.startPosition;
            if (range.isDetached()) {
                return false;
            }
            long page = 0L;
            while (true) {
                QzePage pageOfChapterEx = book.getPageOfChapterEx(start.chapter, page);
                if (pageOfChapterEx == null) {
                    return false;
                }
                QzFlowPosition target = new QzFlowPosition(start.toFlowPosition());
                QzFlowPosition begin = new QzFlowPosition();
                QzFlowPosition end = new QzFlowPosition();
                pageOfChapterEx.getBeginPosition(begin);
                pageOfChapterEx.getEndPosition(end);
                if (CommonUtils.isPositionInRange(target, begin, end)) {
                    ChapterPosition result = request.result;
                    result.chapter = start.chapter;
                    result.page = page;
                    result.complete();
                    return true;
                }
                page += 1L;
            }
        }
        // The page search here matches the layout thread's but never typesets: an end marker needs
        // a known page count, and a missing or disabled page makes the request wait.
        if (chapter >= 0L && chapter < chapterCount) {
            long page;
            findPage:
            {
                if (para == Long.MAX_VALUE) {
                    if (pageCountOf(chapter) < 0L) {
                        return false;
                    }
                    page = pageCountOf(chapter);
                } else if (para == Long.MIN_VALUE) {
                    page = -1L;
                } else {
                    if (para != 0L || atom != 0L) {
                        page = 0L;
                        while (true) {
                            QzePage pageOfChapterEx = book.getPageOfChapterEx(chapter, page);
                            if (pageOfChapterEx == null || !pageOfChapterEx.isEnable()) {
                                return false;
                            }
                            QzFlowPosition target = new QzFlowPosition(chapter, para, atom);
                            QzFlowPosition begin = new QzFlowPosition();
                            QzFlowPosition end = new QzFlowPosition();
                            pageOfChapterEx.getBeginPosition(begin);
                            pageOfChapterEx.getEndPosition(end);
                            if (CommonUtils.isPositionInRange(target, begin, end)) {
                                break findPage;
                            }
                            page += 1L;
                        }
                    }
                    page = 0L;
                }
            }
            // Forward: the target 5 from chapter 4, which has 4 pages, moves on with a count of 4;
            // chapter 5 with 3 pages reaches 7 > 5, and since 3 pages already exist the answer is
            // chapter 5, page 1.
            long targetPage = page + offset;
            if (targetPage >= 0L) {
                long counted = 0L;
                while (chapter < chapterCount) {
                    long pageCount = pageCountOf(chapter);
                    // For a chapter with a known count, the target must also fall within pages
                    // that exist now, or the request waits.
                    if (pageCount >= 0L) {
                        long total = pageCount + counted;
                        if (targetPage < total) {
                            if (targetPage < chapterPageCount(chapter) + counted) {
                                ChapterPosition result = request.result;
                                result.chapter = chapter;
                                result.page = targetPage - counted;
                                result.complete();
                                return true;
                            }
                            return false;
                        }
                        chapter += 1L;
                        counted = total;
                        continue;
                    }
                    // A chapter with an unknown count is used only if the target falls within its
                    // pages parsed so far, and the walk never passes it.
                    if (targetPage < chapterPageCount(chapter) + counted) {
                        ChapterPosition result = request.result;
                        result.chapter = chapter;
                        result.page = targetPage - counted;
                        result.complete();
                        return true;
                    }
                    break;
                }
                return false;
            }
            // Backward: from chapter 4 page 0 with offset -7, chapter 3 (5 pages) brings the count
            // to 5 < 7 and chapter 2 (4 pages) to 9, giving page 9 - 7 = 2 of chapter 2. The walk
            // stops at any chapter whose count is unknown.
            long counted = 0L;
            for (long previous = chapter - 1L; previous >= 0L; previous -= 1L) {
                long pageCount = pageCountOf(previous);
                if (pageCount < 0L) {
                    break;
                }
                long distance = Math.abs(targetPage);
                counted += pageCount;
                if (distance <= counted) {
                    long available = chapterPageCount(previous);
                    long pageInChapter = counted + targetPage;
                    if (pageInChapter < available) {
                        ChapterPosition result = request.result;
                        result.chapter = previous;
                        result.page = pageInChapter;
                        result.complete();
                        return true;
                    }
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Returns an empty block when the book cannot be opened or the given block has no hits; the
     * kept keyword is "" in the first case and the block's keyword in the second.
     */
    @Override
    public TextBlock adjustBlock(TextBlock block, int limit) {
        if (!ensureBook()) {
            TextBlock empty = new TextBlock(1);
            empty.results = new Highlight[0];
            empty.keyword = "";
            return empty;
        }
        Highlight[] highlights = (Highlight[]) block.results;
        if (highlights.length < 1) {
            TextBlock empty = new TextBlock(1);
            empty.results = new Highlight[0];
            empty.keyword = (String) block.keyword;
            return empty;
        }
        // The search continues from the start of the last hit and runs on the executor; the
        // returned task is itself the block and fills in as the search proceeds.
        PathLocator from = highlights[highlights.length - 1].range.getStartLocator();
        String keyword = (String) block.keyword;
        SearchTask task = new SearchTask(this, limit, from, keyword);
        task.keyword = keyword;
        executor.execute(task);
        return task;
    }

    /**
     * Returns at once if the book is open. It returns false without waiting once closed is set by
     * close() or by a failed open. Otherwise it blocks until the layout thread has opened the book
     * or given up.
     */
    public final boolean ensureBook() {
        QzeBook book = this.book;
        // Checking the latch as well as the field means a caller proceeds only after the layout
        // thread has finished opening and built the table of contents.
        if (book != null && bookReady.getCount() == 0L) {
            return true;
        }
        if (closed) {
            return false;
        }
        try {
            bookReady.await();
        } catch (Exception e) {
            // fall through to the check below
        }
        return this.book != null;
    }

    @Override
    public TextBlock createLocatorBlock(PathLocator locator, String keyword, int limit) {
        if (!ensureBook()) {
            TextBlock empty = new TextBlock(1);
            empty.results = new Highlight[0];
            empty.keyword = "";
            return empty;
        }
        // This search starts from the book's very beginning, with the kernel's data applied to a
        // position of chapter, paragraph and atom zero.
        PathLocator from = newPosition(0L, 0L, 0L);
        CommonUtils.applyBookToPart(book, from);
        SearchTask task = new SearchTask(this, limit, from, keyword);
        task.keyword = keyword;
        executor.execute(task);
        return task;
    }

    /**
     * Goes straight to the kernel without waiting for the open, so the book must already be set.
     */
    @Override
    public long getChapterIndexOf(String uri) {
        return book.getChapterIndexByUri(uri);
    }

    /**
     * null until the book is open, so callers must handle a missing factory.
     */
    @Override
    public ItemFactory getOptions() {
        if (!ensureBook()) {
            return null;
        }
        return markCache;
    }

    @Override
    public NodeFinder getNodeFinder() {
        return toc;
    }

    /**
     * A composite is advanced by zero steps. A range becomes a composite of the newest task when
     * it is loaded, already owned by that task or accepted by canExtract; anything else gives
     * null.
     */
    @Override
    public BookPosition2 normalize(BookPosition2 position) {
        BookContext task = latestTask();
        CompositeSection section;
        if (position instanceof CompositeSection) {
            section = (CompositeSection) advance((CompositeSection) position, 0);
        } else {
            if (position instanceof ChapterRange) {
                ChapterRange range = (ChapterRange) position;
                BookContext owner = range.book;
                if (range.isLoaded() || owner == task || canExtract(range)) {
                    return new CompositeSection(task, range, 0L);
                }
            }
            section = null;
        }
        return section;
    }

    @Override
    public Interval getRootRange() {
        return new Selection();
    }

    @Override
    public QzFlowPosition getFlowPosition(long chapter, String anchor) {
        return book.getFlowPosition(chapter, anchor);
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    /**
     * The end-of-chapter paragraph with depth -1 makes resolvePosition target the last chapter's
     * end, and it is the shape isAtLastPage answers without loading.
     */
    @Override
    public BookPosition2 getLastPoint() {
        BookContext task = latestTask();
        return new ChapterRange(task, chapterCount - 1L, Long.MAX_VALUE, 0L, -1L);
    }

    /**
     * The newest task's host, read under the queue lock.
     */
    @Override
    public ViewHost getViewHost() {
        synchronized (this) {
            return (StuffingsMapItem) taskQueue.getLast().host;
        }
    }

    @Override
    public int getPageCount() {
        ensureBook();
        return 3;
    }

    /**
     * getNextPoint steps one page forward through advance; snap further down steps one page back.
     */
    @Override
    public BookPosition2 getNextPoint(BookPosition2 position) {
        return (SectionBase) advance(position, 1);
    }

    /**
     * Builds a position one step away, in the newest task. It returns null when the given position
     * is not loaded, belongs to an older task and can no longer be queued with it.
     */
    @Override
    public BookPosition2 advance(BookPosition2 position, int step) {
        BookContext task = latestTask();
        if (position instanceof CompositeSection) {
            CompositeSection section = (CompositeSection) position;
            BookContext owner = section.book;
            if (!section.isLoaded() && owner != task && !canExtract(section)) {
                return null;
            }
            return new CompositeSection(task, section, step);
        }
        if (position instanceof ChapterRange) {
            ChapterRange range = (ChapterRange) position;
            BookContext owner = range.book;
            if (!range.isLoaded() && owner != task && !canExtract(range)) {
                return null;
            }
            return new ChapterRange(task, range, step);
        }
        return null;
    }

    /**
     * Returns the page count stored on the newest task, which commitPages sets once every chapter
     * is typeset.
     */
    @Override
    public int getViewMode() {
        synchronized (this) {
            return taskQueue.getLast().pageCount;
        }
    }

    /**
     * The position is queued first so its page can be resolved; a composite gets a two-part view,
     * a range a single page view, and anything else null.
     */
    @Override
    public PageCursor openCursor(BookPosition2 position, PageSettings settings) {
        NamedStyle style = settings == null ? listener : (NamedStyle) settings;
        canExtract(position);
        BookContext task = latestTask();
        if (position instanceof CompositeSection) {
            CompositeSection section = (CompositeSection) position;
            return new SpreadPageView(task, section, toc, style, state, this);
        }
        if (position instanceof ChapterRange) {
            ChapterRange range = (ChapterRange) position;
            return new PageDrawable(task, range, toc, style, state, this);
        }
        return null;
    }

    /**
     * The position is queued and prepared before its start is turned into a flat index by the
     * current task.
     */
    @Override
    public long getOffsetOf(BookPosition2 position) {
        canExtract(position);
        position.prepare();
        TextPosition start = (TextPosition) position.getPosition();
        return currentTask.flatIndexOf(start.chapter, start.para, start.atom);
    }

    @Override
    public long getOffsetOfLocator(PathLocator locator) {
        TextPosition position = (TextPosition) locator;
        return currentTask.flatIndexOf(position.chapter, position.para, position.atom);
    }

    @Override
    public float getProgressRatio() {
        if (!ensureBook()) {
            return 0.0F;
        }
        // Percentage of chapters with a known page count: 3 of 12 gives 25.0.
        return (float) readyChapters / chapterCount * 100.0F;
    }

    @Override
    public BookPosition2 snap(BookPosition2 position) {
        return (SectionBase) advance(position, -1);
    }

    @Override
    public PageSettings getRenderOptions() {
        return listener;
    }

    /**
     * A range at the book's start with the offset as its depth, so it resolves to the page that
     * many pages after chapter 0's first page: pointAt(10) is the eleventh page of the book.
     */
    @Override
    public BookPosition2 pointAt(long offset) {
        BookContext task = latestTask();
        return new ChapterRange(task, 0L, 0L, 0L, offset);
    }

    public class MarkCache extends ItemFactory {
        public MarkCache() {
            super(0);
        }

        @Override
        public List<ListItem> getItems() {
            return new ArrayList<ListItem>();
        }

        @Override
        public int indexOf(PathLocator locator) {
            if (!TypesetEngine.this.ensureBook()) {
                return -1;
            }
            TextPosition position = (TextPosition) locator;
            return -1;
        }

        @Override
        public void setMode(int mode) {
            if (TypesetEngine.this.ensureBook() && mode >= 0) {
                getMode();
                if (mode < 0) {
                    throw null;
                }
            }
        }

        /**
         * The total page count computed at open time, or 0 when the book cannot be opened.
         */
        @Override
        public int getMode() {
            if (TypesetEngine.this.ensureBook()) {
                return (int) totalPages;
            }
            return 0;
        }
    }

    /**
     * Holds the top-level TOC nodes that the layout thread builds after opening; it starts empty.
     */
    public class TocIndex extends NodeFinder {
        public TocNode[] nodes = new TocNode[0];

        public TocIndex() {
        }

        /**
         * The position is queued and prepared, then its text position is matched against the
         * top-level nodes. With no match the first node is used; with no text position or no nodes
         * the result is null.
         */
        @Override
        public NavNode resolveNode(ListPosition position) {
            TypesetEngine.this.canExtract(position);
            position.prepare();
            TocNode node = null;
            TextPosition target;
            if (position instanceof TextPosition) {
                target = (TextPosition) position;
            } else if (position instanceof SectionBase) {
                target = (TextPosition) ((SectionBase) position).getPosition();
            } else {
                target = null;
            }
            if (target != null) {
                TocNode[] nodes = this.nodes;
                if (nodes.length >= 1) {
                    TocNode match = (TocNode) findBestMatch(nodes, target);
                    node = match == null ? this.nodes[0] : match;
                }
            }
            return node;
        }
    }

    public class LayoutTask extends BookContext {
        public LayoutTask(StuffingsMapItem host, Semaphore semaphore) {
            super(host, semaphore);
        }

        /**
         * Blocks until the open attempt ends, so the result is null when opening failed.
         */
        @Override
        public QzeBook getBook() {
            TypesetEngine.this.ensureBook();
            return TypesetEngine.this.book;
        }
    }

    /**
     * The read-along sentences of paragraph para (counted over the whole book, chapter after
     * chapter, 0..paraCount-1), from the kernel's paragraph audio: each with its text range
     * (getStyle), its audio (getPosition) and the clip's start and end in seconds; empty when the
     * paragraph has no audio. Used by ReadingView2.getPageSentences and AudioSwitchTask.
     */
    public app.reader4.BookPosition[] getPositionsAt(long para) {
        ArrayList<app.reader4.BookPosition> sentences = new ArrayList<app.reader4.BookPosition>();
        if (para >= 0 && ensureBook()) {
            long chapter = 0L;
            // The book-wide paragraph number is turned into a chapter and a local index by
            // subtracting each chapter's paragraph count: with chapters of 10 and 8 paragraphs,
            // paragraph 12 becomes chapter 1, paragraph 2.
            while (chapter < book.getChapterCount() && para >= book.getParaCountOfChapter(chapter)) {
                para -= book.getParaCountOfChapter(chapter);
                chapter++;
            }
            // A number past the last chapter, or a chapter without audio data, yields an empty
            // array.
            QzChapterAudioInfo audio = chapter < book.getChapterCount() ? book.getChapterAudioInfo(chapter) : null;
            if (audio != null) {
                // Every audio clip of the chapter whose paragraph matches adds one sentence, in
                // the kernel's order.
                for (QzAudioParaInfo clip : audio.paraInfo) {
                    if (clip.mParaIndex == para) {
                        sentences.add(new ReadAlongSentence(chapter, clip));
                    }
                }
            }
        }
        return sentences.toArray(new app.reader4.BookPosition[0]);
    }

    /** One sentence read aloud: its text in the chapter and its clip of the audio file. */
    public class ReadAlongSentence extends app.reader4.BookPosition {
        /**
         * Start and end lie in the same paragraph, at the clip's start and end atoms.
         */
        public final TextPosition start;
        public final TextPosition end;
        public final QzAudioParaInfo clip;

        public ReadAlongSentence(long chapter, QzAudioParaInfo clip) {
            this.start = new TextPosition(chapter, clip.mParaIndex, clip.mStartAtom);
            this.end = new TextPosition(chapter, clip.mParaIndex, clip.mEndAtom);
            this.clip = clip;
        }

        @Override
        public String getTitle() {
            // The text is read between start and end through the chapter's first page; without
            // that page the title is "".
            QzePage page = book.getPageOfChapterEx(start.chapter, 0L);
            return page == null ? "" : page.getTextContentOfRange(start.toFlowPosition(), end.toFlowPosition());
        }

        @Override
        public app.reader4.QzInputStream getPosition() {
            // Opens the clip's audio file from inside the book, giving null when the kernel
            // returns no stream.
            QzStream stream = book.getBookFileStream(clip.audioPath);
            return stream == null ? null : new app.reader4.QzInputStream(stream);
        }

        @Override
        public float getStartOffset() {
            return clip.mClipBegin;
        }

        @Override
        public float getEndOffset() {
            return clip.mClipEnd;
        }

        /**
         * The sentence's text range as a Selection, with the book's data applied to both ends when
         * it is open.
         */
        @Override
        public Interval getStyle() {
            return getRangeBetween(start, end);
        }
    }

}
