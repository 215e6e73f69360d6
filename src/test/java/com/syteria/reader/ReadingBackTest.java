/*
 * Drives the reader opened by ReaderSteps.downloadedBook through the back key and several
 * reading-menu jobs, under Robolectric with native graphics on a 360x720 mdpi screen. Each test
 * gets a fresh logged-in AppRunner with external storage marked as mounted. It then acts through
 * ReadingPanelsTest helpers, which open menus, click and drag, and through ReaderSteps, which
 * touches and draws frames. Results are read back from reader fields: the contents controller's
 * navigationOpen flag, the page cursor's number and text, the window's screenBrightness and
 * isFinishing. A touch at x 340 or x 20, y 360, lands in the page's right or left margin.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.mibenex.readercore.R;
import com.syteria.reader.ui.reading.NavigationView;
import com.syteria.reader.ui.reading.ReadingNavigationController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import app.reading.ReadingMenuView;
import reader.PageDrawable;

/** The back key through the reader's open layers, and the reading menu's jobs beside it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingBackTest {
    /**
     * A new runner is built in start before each test and stopped in stop after it, so no reader
     * state passes from one test to the next.
     */
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000161");
        // Set before any book is opened, so the whole run sees external storage as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        // Runs after every test, whether it passed or failed.
        runner.stop();
    }

    /** The back key pressed and released, as the device sends it to the window. */
    static void back(AppRunner runner, QzMainActivity reader) {
        // Both halves of the key are sent. The framework's default back handling acts on the up
        // event of a tracked down, so a lone down or a lone up would not count as a press.
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        reader.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The frames let closing animations run and the screen redraw before the caller checks
        // what is still open.
        ReaderSteps.frames(runner, reader);
    }

    @Test
    public void backClosesThePanelAndTheContentsBeforeTheBook() throws Exception {
        // Three layers are opened in turn: the options panel with its menu, then the table of
        // contents, then nothing over the page. Each back must remove only the top layer, and only
        // the last one may finish the activity.
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        ReadingMenuView menu = ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        assertTrue(menu.subMenu.contentView.isShown());
        back(runner, reader);
        // One back removes both the panel and the menu under it, and the activity keeps running.
        assertFalse("back closes the panel and the menu", menu.isMenuShowing2());
        assertFalse(reader.isFinishing());

        ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__navigation);
        // The contents controller is reached through the overlay's selectionHelper field. Its
        // navigationOpen flag is what this test follows.
        ReadingNavigationController contents = reader.readerScreen.readingView.overlay.selectionHelper;
        assertTrue(contents.navigationOpen);
        back(runner, reader);
        assertFalse("back closes the contents", contents.navigationOpen);
        assertFalse(reader.isFinishing());

        // The contents are opened again to check that picking a row closes them by itself, so the
        // next back meets the bare page.
        ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__navigation);
        NavigationView navigation = contents.navigationView;
        // titleWith searches depth first and returns the first shown text view whose text holds
        // the chapter title.
        ReadingPanelsTest.click(runner, reader, ReaderSteps.titleWith(navigation, "第二章"));
        runner.shown();
        System.out.println("[back] contents open after a chapter row: " + contents.navigationOpen
                + ", page: " + ReadingPanelsTest.pageText(reader).substring(0, 10));
        assertFalse("a row opens its page and closes the contents", contents.navigationOpen);
        // The showing-pages view must be visible again, not only the contents flag cleared.
        assertEquals(View.VISIBLE, reader.readerScreen.readingView.readingView.getShowingPagesView().getVisibility());
        assertTrue(ReadingPanelsTest.pageText(reader).startsWith("第二章"));

        back(runner, reader);
        System.out.println("[back] back on the bare page: finishing " + reader.isFinishing());
        // With no layer left, back reaches the activity itself and finishes it.
        assertTrue("back on the bare page closes the book", reader.isFinishing());
    }

    @Test
    public void theSeekBarCountsTheBooksPagesAsTheFooterDoes() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // The right-margin tap turns one page first, so the compared page is not the book's
        // opening one.
        ReaderSteps.touch(runner, reader, 340, 360);
        // The page cursor is cast to PageDrawable to read the footer's progress text as the page
        // draws it.
        String footer = ((PageDrawable) reader.readerScreen.readingView.callbacks.getSelectionRange()).progressText;
        ReadingMenuView menu = ReadingPanelsTest.menu(runner, reader, 0);
        String seek = ((TextView) menu.findView(R.id.reading__seek_page_view__page_num)).getText().toString();
        System.out.println("[back] footer " + footer + ", seek bar " + seek);
        // Spaces are stripped from the footer text only, so the footer and the seek bar's page
        // label may differ in spacing alone.
        assertEquals(footer.replace(" ", ""), seek);
    }

    @Test
    public void inTopBottomModeATapOnTheMarginTurnsThePage() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        ReadingMenuView menu = ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__slidemode);
        ReadingPanelsTest.click(runner, reader, menu.findView(R.id.reading__reading_options_view__typesetting_top_bottom));
        ReadingPanelsTest.closeMenu(runner, reader);
        // Starting from page p, one right tap must give p + 1. A further right tap followed by a
        // left tap must land on that same number again, for example 0, then 1, then 2, then back
        // to 1.
        long page = ReaderSteps.pageNumber(reader);
        ReaderSteps.touch(runner, reader, 340, 360);
        long next = ReaderSteps.pageNumber(reader);
        ReaderSteps.touch(runner, reader, 340, 360);
        ReaderSteps.touch(runner, reader, 20, 360);
        long back = ReaderSteps.pageNumber(reader);
        System.out.println("[back] top-bottom mode: page " + page + ", tap right " + next + ", right then left " + back);
        assertEquals(page + 1, next);
        assertEquals(next, back);
        // the spacing changed in this mode lays the page out anew (the view was left waiting for it)
        String tight = ReadingPanelsTest.pageText(reader);
        // The page text is read before and after the switch to loose spacing while top-bottom mode
        // is still on. Loose spacing must fit fewer characters.
        menu = ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        ReadingPanelsTest.click(runner, reader, menu.findView(R.id.reading__reading_options_view__typesetting_loose));
        String loose = ReadingPanelsTest.pageText(reader);
        System.out.println("[back] top-bottom mode, spacing: " + tight.length() + " chars, loose " + loose.length());
        assertTrue(loose.length() < tight.length());
        ReadingPanelsTest.closeMenu(runner, reader);
        // the book's last page stays the last: a tap on it turns no further
        long last = -1;
        // The variable last holds the page number from before each tap. The loop stops when a tap
        // leaves the number unchanged, or after 60 taps, so on exit last is the final page. A
        // 12-page book must stop at 11, one less than the count.
        for (int k = 0; k < 60 && last != ReaderSteps.pageNumber(reader); k++) {
            last = ReaderSteps.pageNumber(reader);
            ReaderSteps.touch(runner, reader, 340, 360);
        }
        System.out.println("[back] top-bottom mode, last page " + last + " of " + reader.readerScreen.readingView.callbacks.getPageCount()
                + ": " + ReadingPanelsTest.pageText(reader).trim().length() + " chars");
        assertEquals(reader.readerScreen.readingView.callbacks.getPageCount(), last + 1);
        // The final page still carries text and is not an empty trailing page.
        assertFalse(ReadingPanelsTest.pageText(reader).trim().isEmpty());
        // back to the flow pages the other tests read
        menu = ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__slidemode);
        ReadingPanelsTest.click(runner, reader, menu.findView(R.id.reading__reading_options_view__typesetting_translation));
    }

    @Test
    public void theBrightnessIsKeptForTheNextReading() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        ReadingMenuView menu = ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__settings);
        // The brightness bar is dragged to a quarter of its track. The resulting screenBrightness
        // must fall between 0.02 and 0.4, which also rules out the window's -1 that means no
        // override.
        ReadingPanelsTest.drag(runner, reader, menu.findView(R.id.reading__reading_options_view__seek_brightness), 0.25f);
        float dim = reader.getWindow().getAttributes().screenBrightness;
        // reopen returns a new reader activity, so the variable is reassigned and the second
        // reading is taken from the new window.
        reader = ReadingPanelsTest.reopen(runner, reader);
        System.out.println("[back] brightness " + dim + ", after reopening " + reader.getWindow().getAttributes().screenBrightness);
        assertTrue(dim > 0.02f && dim < 0.4f);
        assertEquals(dim, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void looseSpacingLeavesLessTextOnThePageThanTight() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        ReadingMenuView menu = ReadingPanelsTest.menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        // Tight and then loose are clicked in the same open options panel, with the page text read
        // after each click.
        ReadingPanelsTest.click(runner, reader, menu.findView(R.id.reading__reading_options_view__typesetting_tight));
        String tight = ReadingPanelsTest.pageText(reader);
        ReadingPanelsTest.click(runner, reader, menu.findView(R.id.reading__reading_options_view__typesetting_loose));
        String loose = ReadingPanelsTest.pageText(reader);
        System.out.println("[back] page text, tight: " + tight.length() + " chars, loose: " + loose.length());
        assertTrue(loose.length() < tight.length());
        // The first ten characters of the loose page must begin the tight page, so changing the
        // spacing keeps the reading position.
        assertTrue(tight.startsWith(loose.substring(0, 10)));
    }
}
