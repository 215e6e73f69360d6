/*
 * Exercises search in a downloaded book. search() taps the page centre to open the menu, presses
 * its search button, types the words and polls until searching is false; the tests then read the
 * result rows. The hit test taps the fifth row. It checks that the new page holds that hit, draws
 * text and highlights exactly that range. It then checks that the previous button moves both page
 * and highlight to the fourth hit. A second test checks the text shown when nothing is found.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;

import com.am1105.ryzs.AppRunner;
import com.syteria.reader.ui.reading.BaseReadingPresenter;
import com.syteria.reader.ui.reading.ReadingOverlay;
import com.syteria.reader.ui.reading.SearchTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.List;

import app.reader4.Interval;

/** Search in the book: the menu's search button, the result list, a tap jumps to the hit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingSearchTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000141");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        runner.stop();
    }

    /** A tap in the page's middle opens the menu; its search button opens the search panel. */
    private SearchTextView search(QzMainActivity reader, String words) {
        // (180, 360) is the centre of the 360 by 720 screen; a tap there opens the menu instead of
        // turning the page.
        ReaderSteps.touch(runner, reader, 180, 360);
        ReadingOverlay overlay = reader.readerScreen.readingView.overlay;
        overlay.readingPanel.contentView.findViewById(com.mibenex.readercore.R.id.reading__reading_menu_view__search).performClick();
        ReaderSteps.frames(runner, reader);
        assertFalse("the menu closes as the search opens", overlay.readingPanel.isMenuShowing2());
        SearchTextView search = overlay.searchResults;
        search.input.setText(words);
        // Polls in 100 ms steps for at most five seconds; if searching is still true after that,
        // the panel is returned anyway and the row checks decide.
        for (int i = 0; i < 50 && search.searching; i++) runner.idle(Duration.ofMillis(100));
        return search;
    }

    /** Dark dots drawn over the page's middle: the page's text once its picture is rendered. */
    private static int ink(QzMainActivity reader) {
        // Same size as the w360dp-h720dp-mdpi configuration, so one bitmap pixel is one screen
        // pixel.
        Bitmap screen = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        reader.getWindow().getDecorView().draw(new Canvas(screen));
        int ink = 0;
        // Samples every second pixel in rows 100 to 598 and every second column, skipping the top
        // 100 and bottom 120 rows; a sample counts as ink when its blue part is below 128.
        for (int y = 100; y < 600; y += 2) {
            for (int x = 0; x < 360; x += 2) {
                if (Color.blue(screen.getPixel(x, y)) < 128) ink++;
            }
        }
        return ink;
    }

    @Test
    public void aWordOnALaterPageIsFoundListedAndJumpedTo() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        long first = ReaderSteps.pageNumber(reader);
        SearchTextView search = search(reader, "of chapter 2");
        ViewGroup rows = search.resultList.gridView.contentView;
        System.out.println("[reader] search results: " + ReaderSteps.textOf(rows));
        assertEquals("a page of five hits", 5, rows.getChildCount());
        // Row k must quote paragraph k + 1, so hits are listed in text order: row 0 holds
        // Paragraph 1, row 4 Paragraph 5.
        for (int k = 0; k < 5; k++) {
            String row = ReaderSteps.textOf(rows.getChildAt(k));
            assertTrue(row, row.contains("Paragraph " + (k + 1) + " of chapter 2"));
        }
        rows.getChildAt(4).performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        String text = page.getSelectionRange().getPageText();
        System.out.println("[reader] page " + ReaderSteps.pageNumber(reader) + " (from " + first + "): " + text);
        // Only the hit's start, the left end of its range, has to lie in the page range.
        assertTrue("the page holds the fifth hit", page.getSelectionRange().getPageRange().containsItem(search.getResult(4).range.getLeft()));
        assertTrue(text, text.contains("of chapter"));
        assertTrue(ReaderSteps.pageNumber(reader) > first);
        // More than 1000 dark samples show the page was drawn with text after the jump, not left
        // blank.
        assertTrue("the page shows its text", ink(reader) > 1000);
        // Takes the first list of highlight intervals; its first interval must be the fifth
        // result's exact range.
        List<Interval> marked = page.pages().getHighlights().values().iterator().next();
        assertEquals(search.getResult(4).range, marked.get(0));
        assertTrue(page.getSelectionRange().getTextOfRange(marked.get(0)).startsWith("of chapter"));
        View bar = reader.readerScreen.readingView.overlay.searchPanel;
        assertEquals("the search bar (previous/next) shows", View.VISIBLE, bar.getVisibility());
        bar.findViewById(com.mibenex.readercore.R.id.reading__reading_view__search_prev).performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        text = page.getSelectionRange().getPageText();
        System.out.println("[reader] previous hit, page " + ReaderSteps.pageNumber(reader) + ": " + text);
        assertTrue("the page holds the fourth hit", page.getSelectionRange().getPageRange().containsItem(search.getResult(3).range.getLeft()));
        marked = page.pages().getHighlights().values().iterator().next();
        // A size of 1 shows the mark moved to the fourth hit, not that a second mark was added.
        assertEquals("the mark moves to the previous hit", 1, marked.size());
        assertEquals(search.getResult(3).range, marked.get(0));
    }

    @Test
    public void noHitShowsTheNoResultText() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        SearchTextView search = search(reader, "黑洞");
        ViewGroup rows = search.resultList.gridView.contentView;
        assertEquals(View.VISIBLE, search.resultBox.getVisibility());
        // With no hit, the result box still shows, and its list area holds the no-result text as
        // its only text.
        assertEquals("没有找到结果", ReaderSteps.textOf(rows));
    }
}
