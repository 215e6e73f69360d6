/*
 * Runs the typesetting engine end to end on a generated three-chapter EPUB. Setup writes the book
 * into a temporary folder and gives the engine a 720×1280 host. Each test polls the engine's
 * background layout through helpers before checking page offsets, stepping across chapters and
 * drawn pixels. All helpers use the one engine field, which is closed after every test.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.prefs.ConfigManager;
import app.reader4.BookPosition2;
import app.reader4.PageCursor;

/** The engine opens the server stand-in's sample book, typesets it and draws its pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypesetEngineTest {

    /**
     * Chapter titles of the generated book; the tests expect a chapter's first page to begin with
     * its title and the header to show it.
     */
    static final List<String> CHAPTERS = Arrays.asList("第一章 出发", "第二章 途中", "第三章 到达");
    static final int W = 720, H = 1280;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    TypesetEngine engine;

    @Before
    public void openSampleBook() throws Exception {
        ConfigManager.instance = new ConfigManager(RuntimeEnvironment.getApplication());
        // The EPUB builder is looked up by reflection and made accessible, then invoked statically
        // with the fixed arguments below and the chapter list; the bytes it returns become
        // sample.epub.
        Method m = Class.forName("stubserver.Media").getDeclaredMethod("epub", int.class, String.class, String.class,
                String.class, List.class);
        m.setAccessible(true);
        File epub = tmp.newFile("sample.epub");
        try (FileOutputStream out = new FileOutputStream(epub)) {
            out.write((byte[]) m.invoke(null, 7, "春天的书", "作者甲", "这是一本用来测试排版的书。", CHAPTERS));
        }
        engine = new TypesetEngine(epub.getPath(), tmp.getRoot().getPath(), null);
        StuffingsMapItem host = new StuffingsMapItem();
        host.width = W;
        host.height = H;
        // The pixel checks below scan inside the 40 px side margins and, for the header, the top
        // 60 rows.
        host.margins = new Rect(40, 60, 40, 60);
        host.fontSize = 40;
        engine.setHost(host);
    }

    @After
    public void close() {
        engine.close();
    }

    /** The layout runs on its own threads: waits up to 10 s for it. */
    private static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
        // 400 polls of 25 ms give the 10 s limit; the last assert reports the label if the
        // condition never became true.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
        assertTrue(what, done.getAsBoolean());
    }

    private int pageCount() throws InterruptedException {
        // Waits until pageCount is zero or more, since a negative value is not yet a count.
        waitFor("pages counted", () -> engine.latestTask().pageCount >= 0);
        return engine.latestTask().pageCount;
    }

    private PageDrawable openPage(BookPosition2 position) throws InterruptedException {
        PageDrawable page = (PageDrawable) engine.openCursor(position, null);
        waitFor("page laid out", () -> page.ready);
        return page;
    }

    private ChapterRange place(BookPosition2 position) throws InterruptedException {
        ChapterRange range = (ChapterRange) position;
        engine.canExtract(range);
        // The range goes to canExtract and is polled until isPending turns false; only then is its
        // start position read.
        waitFor("page placed", () -> !range.isPending());
        return range;
    }

    @Test
    public void typesetsEveryChapterIntoPagesThatFollowOneAnother() throws Exception {
        int total = pageCount();
        BookContext task = engine.latestTask();
        long sum = 0;
        for (int chapter = 0; chapter < CHAPTERS.size(); chapter++) {
            long pages = task.pagesOf(chapter);
            assertTrue("chapter " + chapter, pages > 1);
            // Each chapter's row holds its pages' start offsets: page 0 starts at 0, and every
            // later page starts strictly after the one before.
            assertEquals(0L, task.pages[chapter][0]);
            for (int p = 1; p < pages; p++) {
                assertTrue(task.pages[chapter][p] > task.pages[chapter][p - 1]);
            }
            sum += pages;
        }
        assertEquals(sum, total);

        PageDrawable first = openPage(engine.getStartOf(new TextPosition(1, 0, 0)));
        assertEquals(1L, first.state.chapter);
        assertEquals(0L, first.state.page);
        assertTrue(first.getPageText().startsWith(CHAPTERS.get(1)));
        // Chapter 0's pages come first, so chapter 1's first page has global index pagesOf(0).
        assertEquals(task.pagesOf(0), first.getGlobalIndex());
        PageDrawable second = openPage(engine.getNextPoint(first.getPageStateHolder()));
        assertEquals(1L, second.state.page);
        assertTrue(second.pageRequest.startPosition.follows(first.pageRequest.startPosition));
        // The second page starts no earlier than where the first one ends.
        assertTrue(!second.pageRequest.startPosition.precedes(first.pageRequest.endPosition));
    }

    @Test
    public void stepsAcrossChaptersAndStopsAtTheEdgesOfTheBook() throws Exception {
        pageCount();
        BookContext task = engine.latestTask();
        BookPosition2 chapterTwo = engine.getStartOf(new TextPosition(1, 0, 0));
        ChapterRange back = place(engine.advance(chapterTwo, -1));
        assertEquals(0L, back.startPosition.chapter);
        // One step back from chapter 1's first page lands on chapter 0's last page, whose offset
        // is pagesOf(0) - 1.
        assertEquals(task.pagesOf(0) - 1, back.startPosition.offset);
        // Stepping pagesOf(1) + 1 forward crosses all of chapter 1: with 5 pages there, step 5
        // reaches chapter 2 page 0 and step 6 reaches page 1.
        ChapterRange ahead = place(engine.advance(chapterTwo, (int) task.pagesOf(1) + 1));
        assertEquals(2L, ahead.startPosition.chapter);
        assertEquals(1L, ahead.startPosition.offset);

        // Stepping back from the book's first page yields an empty range rather than a failure.
        ChapterRange beforeBook = place(engine.advance(engine.getStartOf(new TextPosition(0, 0, 0)), -1));
        assertTrue(beforeBook.isEmpty());
    }

    @Test
    public void drawsAPageThroughTheRenderQueue() throws Exception {
        pageCount();
        PageDrawable page = openPage(engine.getStartOf(new TextPosition(0, 0, 0)));
        page.setBounds(0, 0, W, H);
        Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        // Each round idles the main looper and draws again, until the primary tile reports done or
        // 400 rounds of 20 ms have passed.
        for (int i = 0; i < 400 && (page.primaryTile == null || !page.primaryTile.done); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page.draw(new Canvas(screen));
            Thread.sleep(20);
        }
        assertTrue(page.primaryTile != null && page.primaryTile.done);
        page.draw(new Canvas(screen));
        int dark = 0;
        for (int y = 60; y < 300; y += 2) {
            for (int x = 40; x < W - 40; x += 2) {
                // A pixel counts as dark when its red channel is below 128; every second row and
                // column from row 60 up to row 299 is sampled.
                if (Color.red(screen.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        assertTrue("text drawn", dark > 50);
        PageCursor cursor = page;
        assertTrue(cursor.isLoaded());
    }

    @Test
    public void drawsTheChapterTitleInTheTopMargin() throws Exception {
        pageCount();
        PageDrawable page = openPage(engine.getStartOf(new TextPosition(1, 0, 0)));
        page.setBounds(0, 0, W, H);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap screen = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(screen));
        assertEquals(CHAPTERS.get(1), page.headerText);
        int dark = 0;
        // Rows 0 to 59 form the top margin, so dark pixels here come from the header and not from
        // the body text.
        for (int y = 0; y < 60; y++) {
            for (int x = 40; x < W - 40; x++) {
                if (Color.red(screen.getPixel(x, y)) < 128) {
                    dark++;
                }
            }
        }
        assertTrue("chapter title drawn", dark > 50);
    }
}
