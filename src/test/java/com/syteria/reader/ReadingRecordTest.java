/*
 * Drives the reading screen through the app runner and checks what reaches the server and where
 * pages land. Each test logs in and opens a book through DownloadBookActivity or ReaderSteps, then
 * acts through the reader's callbacks or touches. Tests that measure the server close the book and
 * read the book detail again. The book detail's play count, play duration and isBuyed are the
 * before-and-after measure, so book() is read before the reader opens and again after close() has
 * idled. One test builds contents nodes by hand and asks NodeFinder for the best match without any
 * screen.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.activity.BookBaseActivity;
import com.am1105.ryzs.activity.BookMemberActivity;
import com.am1105.ryzs.activity.BuyResActivity;
import com.am1105.ryzs.activity.DownloadBookActivity;
import com.syteria.reader.ui.reading.BaseReadingPresenter;
import com.syteria.reader.ui.reading.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;

import app.font.Utils;
import app.model.BookDetailResponse;
import app.reader4.NavNode;
import app.reader4.NodeFinder;
import position.ListPosition;
import reader.TextPosition;
import reader.TocEntry;
import reader.TocNode;

/** What the reader tells the server (progress, read time), where a book opens, bookmarks' chapters, the trial's end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingRecordTest {
    /**
     * A fresh runner for each test: start() creates it and logs in before any screen opens, and
     * stop() ends it after the test.
     */
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000141");
        // Reports external storage as mounted for the downloaded books the tests open.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        runner.stop();
    }

    private BookDetailResponse.BookDetail book() throws Exception {
        // Parses the book detail for id 101 anew on each call, so two calls around a reading
        // session show what that session changed on the server.
        return Utils.parseJson(runner.call("app/bookDetail.json?id=101"), BookDetailResponse.class).getData();
    }

    private static String pageText(QzMainActivity reader) {
        // Text of the page now laid out, read through the callbacks' selection range; the tests
        // compare these strings, not screen pixels.
        return reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
    }

    /** Back closes the book; the report listener's calls reach the server. */
    private void close(QzMainActivity reader) {
        reader.onBackPressed();
        // The 800 ms of idle time lets the calls started on close run before the next book() reads
        // the server.
        runner.idle(Duration.ofMillis(800));
    }

    @Test
    public void closingTheBookReportsToTheServerAndABookmarkOpensNoPurchase() throws Exception {
        // Read before the reader opens: one reading session must add exactly one, e.g. 7 before
        // gives 8 after closing.
        int playCount = book().playCount;
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        reader.readerScreen.readingView.callbacks.recycle2();   // the menu's bookmark button
        ReaderSteps.frames(runner, reader);
        assertEquals(1, reader.readerScreen.readingView.book.getMarks().length);
        // getNextStartedActivity gives null when nothing was started, so adding the bookmark must
        // have opened no purchase or other screen.
        assertNull("a bookmark opens no other screen", shadowOf(runner.app).getNextStartedActivity());
        close(reader);
        System.out.println("[record] play count before: " + playCount + ", after closing: " + book().playCount);
        assertTrue(reader.isFinishing());
        assertEquals("the reading report reached the server", playCount + 1, book().playCount);
    }

    @Test
    public void theTimeReadReachesTheServer() throws Exception {
        assertEquals(0, book().playDuration);
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        runner.idle(Duration.ofSeconds(3));   // the user reads the page for six seconds (a page counts after five)
        runner.idle(Duration.ofSeconds(3));
        // The same tap the other tests use to reach the next page; it comes after the six idle
        // seconds, so the first page has been read long enough to count.
        ReaderSteps.touch(runner, reader, 340, 360);
        close(reader);
        long seconds = book().playDuration;
        System.out.println("[record] read time on the server: " + seconds + " s");
        // The lower bound is the six idle seconds; the upper bound rejects a count in a smaller
        // unit, e.g. 6000 for six seconds.
        assertTrue(String.valueOf(seconds), seconds >= 6 && seconds < 60);
    }

    @Test
    public void aBookOpensAtItsAnchorAndReopensWhereTheReaderLeftIt() throws Exception {
        // The anchor "1,0,0" opens the book on the second chapter's first page, as the assertion
        // on its heading checks.
        runner.launch(DownloadBookActivity.newIntentWithAnchor(runner.app, book(), null, null, "1,0,0"));
        QzMainActivity reader = ReaderSteps.reader(runner);
        assertTrue(pageText(reader), pageText(reader).startsWith("第二章"));
        ReaderSteps.touch(runner, reader, 340, 360);
        // Text and number of the page after one turn, so reopening must restore a position past
        // the anchor, not the anchor itself.
        String left = pageText(reader);
        long leftPage = ReaderSteps.pageNumber(reader);
        close(reader);
        QzMainActivity again = ReaderSteps.downloadedBook(runner);
        runner.shown();
        System.out.println("[record] left at: " + left + "\n[record] reopened at: " + pageText(again));
        assertEquals(left, pageText(again));
        assertEquals(leftPage, ReaderSteps.pageNumber(again));
    }

    @Test
    public void leavingTheAppWithASlideShowOpenKeepsThePageTheReaderIsOn() throws Exception {
        runner.launch(DownloadBookActivity.newIntentWithAnchor(runner.app, book(), null, null, "1,0,0"));
        QzMainActivity reader = ReaderSteps.reader(runner);
        ReaderSteps.touch(runner, reader, 340, 360);
        String left = pageText(reader);
        reader.readerScreen.readingView.callbacks.changeReadingMode(2, 0);   // a slide show lies over the pages, as SlideShowPresenter marks it
        reader.onPause();   // the home button: the reader stops, the book stays open
        reader.onStop();
        // After onPause and onStop with the slide show open, reopening the book must give the page
        // text captured before the mode change.
        assertEquals(left, pageText(ReaderSteps.downloadedBook(runner)));
    }

    @Test
    public void aBookmarkRowNamesItsChapter() throws Exception {
        runner.launch(DownloadBookActivity.newIntentWithAnchor(runner.app, book(), null, null, "1,0,0"));
        QzMainActivity reader = ReaderSteps.reader(runner);
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        // Adds a bookmark on the current page, the second chapter's first; the first test counts
        // the same call as one mark.
        page.recycle2();
        page.showNavigation();
        ReaderSteps.frames(runner, reader);
        NavigationView navigation = reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        View tab = ReaderSteps.titleWith(navigation, "书签");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        String row = ReaderSteps.textOf(navigation.tocGrid.contentView);
        System.out.println("[record] bookmarks tab: " + row);
        // The bookmarks row must carry the second chapter's title and not the first chapter's.
        assertTrue(row, row.contains("第二章") && !row.contains("第一章"));
    }

    /** The contents entry of a position: the last enabled entry starting at or before it, the deepest such. */
    @Test
    public void theBestMatchIsTheLastEntryStartingAtOrBeforeThePosition() {
        // Only findBestMatch is exercised here, so resolveNode is overridden to return null.
        NodeFinder finder = new NodeFinder() {
            @Override
            public NavNode resolveNode(ListPosition l) {
                return null;
            }
        };
        // Three nodes, one per chapter, with k as each node's two int arguments and as the entry's
        // chapter index; going by the cases below, TextPosition's first value is the chapter.
        TocNode[] nodes = new TocNode[3];
        for (int k = 0; k < 3; k++) {
            TocEntry entry = new TocEntry();
            entry.mChapterIndex = k;
            entry.mTitle = "第" + (k + 1) + "章";
            nodes[k] = new TocNode(null, k, k, entry);
        }
        assertSame(nodes[0], finder.findBestMatch(nodes, new TextPosition(0, 0, 0)));
        assertSame(nodes[1], finder.findBestMatch(nodes, new TextPosition(1, 0, 0)));
        // A position inside chapter 1, at offsets 5 and 3, still maps to chapter 1's node, the
        // last one starting at or before it.
        assertSame(nodes[1], finder.findBestMatch(nodes, new TextPosition(1, 5, 3)));
        // Chapter 2 at offset 9 gets the last node, as no later node exists.
        assertSame(nodes[2], finder.findBestMatch(nodes, new TextPosition(2, 9, 0)));
    }

    @Test
    public void aChapterNotPaidForStaysLockedBehindThePrompt() throws Exception {
        BookDetailResponse.BookDetail book = book();
        assertFalse(book.isBuyed);
        // as the catalogue opens a trial chapter: its path, and the last chapter a trial may read
        runner.launch(DownloadBookActivity.newIntent(runner.app, book, "OEBPS/chapter2.xhtml",
                BookBaseActivity.findTryreadPath(book.catalogList)));
        // The catalogue's intent carries the chapter path and the trial's last readable chapter
        // from findTryreadPath.
        QzMainActivity reader = ReaderSteps.reader(runner);
        assertTrue(pageText(reader), pageText(reader).startsWith("第二章"));
        // Only two chapters are laid out, so paging forward can never reach the third chapter's
        // heading.
        assertEquals("the chapters after the trial are not laid out", 2, reader.readerScreen.readingView.document.chapterCount);
        BaseReadingPresenter presenter = reader.readerScreen.readingView;
        // Turns at most 12 pages and stops once the buy prompt exists and is shown; each turned
        // page is checked for the third chapter's heading.
        for (int k = 0; k < 12 && (presenter.buyPrompt == null || !presenter.buyPrompt.isShown()); k++) {
            ReaderSteps.touch(runner, reader, 340, 360);
            assertFalse(pageText(reader), pageText(reader).contains("第三章"));
        }
        runner.shown();
        assertNotNull("the trial's end shows the prompt", presenter.buyPrompt);
        assertTrue(presenter.buyPrompt.isShown());
        // Reading the next started intent right after each click pairs each intent with its
        // button.
        presenter.buyPrompt.findViewById(com.am1105.ryzs.R.id.toMemberPage).performClick();
        Intent member = shadowOf(runner.app).getNextStartedActivity();
        presenter.buyPrompt.findViewById(com.am1105.ryzs.R.id.normalBuy).performClick();
        Intent buy = shadowOf(runner.app).getNextStartedActivity();
        System.out.println("[record] prompt buttons open: " + member.getComponent().getShortClassName() + ", " + buy.getComponent().getShortClassName());
        assertEquals(BookMemberActivity.class.getName(), member.getComponent().getClassName());
        assertEquals(BuyResActivity.class.getName(), buy.getComponent().getClassName());
        // Clicking the buttons only opens the screens; the server still reports the book as not
        // bought.
        assertFalse("unpaid stays unpaid", book().isBuyed);
    }
}
