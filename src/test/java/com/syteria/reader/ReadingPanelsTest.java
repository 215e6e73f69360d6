/*
 * Opens the downloaded book and works the reading menu's panels with taps and drags, checking the
 * effect on drawn pixels, laid-out page text, window attributes and reader settings. menu opens
 * the menu with a tap in the page's centre and optionally opens a panel, click presses a view and
 * runs frames, and closeMenu taps between the bars and requires the menu to be hidden, so tests
 * wrap each change in menu and closeMenu. Persistence is checked with reopen, which finishes the
 * reader and opens the book again, after which settings must be restored. Each test runs as a
 * freshly logged-in user with external storage mounted.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.mibenex.readercore.R;
import com.syteria.reader.domain.font.FontsManager;
import com.syteria.reader.ui.general.PagesView.FlipEffect;
import com.syteria.reader.ui.reading.LineSpacingMode;
import com.syteria.reader.ui.reading.NavigationView;
import com.syteria.reader.ui.reading.PageTurnMode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import app.marks.PageMark;
import app.prefs.ConfigManager;
import app.reading.ReadingMenuView;

/** The reading menu's option panels, through the app's hand-off into the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingPanelsTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000151");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        runner.stop();
    }

    /** A tap in the page's middle opens the reading menu; a tap on one of its buttons then opens its panel. */
    static ReadingMenuView menu(AppRunner runner, QzMainActivity reader, int button) {
        // A button id of 0 opens only the menu, which is how tests reach the page seek bar without
        // opening a panel.
        ReaderSteps.touch(runner, reader, 180, 360);
        ReadingMenuView menu = (ReadingMenuView) reader.readerScreen.readingView.overlay.readingPanel;
        assertTrue("a tap in the page's middle opens the menu", menu.contentView.isShown());
        if (button != 0) {
            click(runner, reader, menu.findView(button));
        }
        return menu;
    }

    static void click(AppRunner runner, QzMainActivity reader, View button) {
        assertTrue("the button shows", button.isShown());
        button.performClick();
        ReaderSteps.frames(runner, reader);
    }

    /** A tap on the page between the menu's bars closes the menu. */
    static void closeMenu(AppRunner runner, QzMainActivity reader) {
        // y=300 lies between the menu's bars, so the tap reaches the page and closes the menu; its
        // content view must then be other than VISIBLE.
        ReaderSteps.touch(runner, reader, 180, 300);
        ReaderSteps.frames(runner, reader);
        assertTrue(reader.readerScreen.readingView.overlay.readingPanel.contentView.getVisibility() != View.VISIBLE);
    }

    static Bitmap frame(QzMainActivity reader) {
        Bitmap frame = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        reader.getWindow().getDecorView().draw(new Canvas(frame));
        return frame;
    }

    /** The page's colour beside the text. */
    static int paper(QzMainActivity reader) {
        // Pixel (4,400) is in the left margin, so it shows the page colour rather than text.
        return frame(reader).getPixel(4, 400);
    }

    static String pageText(QzMainActivity reader) {
        return reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
    }

    /** A finger drags the seek bar's thumb from its middle to the given share of its length. */
    static void drag(AppRunner runner, QzMainActivity reader, View bar, float share) {
        int[] at = new int[2];
        bar.getLocationInWindow(at);
        // The touch starts at the bar's centre in window coordinates and moves along its middle
        // row to the given share of its width: 0.25 on a 200 px bar at x=80 ends at x=130.
        float y = at[1] + bar.getHeight() / 2f;
        ReaderSteps.touch(runner, reader, at[0] + bar.getWidth() / 2f, y, at[0] + bar.getWidth() * share, y);
    }

    /** The reader closed and the shelf's book opened again. */
    static QzMainActivity reopen(AppRunner runner, QzMainActivity reader) throws Exception {
        // The half-second idle lets the reader finish before the book is opened again.
        reader.finish();
        runner.idle(Duration.ofMillis(500));
        return ReaderSteps.downloadedBook(runner);
    }

    @Test
    public void pageColoursAndNightColourThePageAndAreKept() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // A fresh reader starts on white paper.
        assertEquals(Color.WHITE, paper(reader));
        ReadingMenuView menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__theme2));
        // The pressed page-colour button shows as selected.
        assertTrue(menu.findView(R.id.reading__reading_options_view__theme2).isSelected());
        runner.shown();
        closeMenu(runner, reader);
        int beige = paper(reader);
        menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__theme_drak));
        assertTrue(menu.findView(R.id.reading__reading_options_view__theme_drak).isSelected());
        // Choosing night mode deselects the page-colour button chosen before.
        assertTrue(!menu.findView(R.id.reading__reading_options_view__theme2).isSelected());
        closeMenu(runner, reader);
        int night = paper(reader);
        runner.shown();
        System.out.println("[panels] page colour: white, beige " + Integer.toHexString(beige) + ", night " + Integer.toHexString(night));
        assertEquals(Color.rgb(0xf6, 0xef, 0xdc), beige);
        assertEquals(Color.rgb(0x1e, 0x1e, 0x1e), night);

        reader = reopen(runner, reader);
        // Night mode survives reopening; picking theme3 afterwards both sets its colour and leaves
        // night mode.
        assertEquals("night reading is kept", night, paper(reader));
        menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__theme3));
        closeMenu(runner, reader);
        assertEquals("a page colour ends night reading", Color.rgb(0xfa, 0xe6, 0xe6), paper(reader));
    }

    @Test
    public void fontSizeSpacingAndFontRelayTheTextAndAreKept() throws Exception {
        // A font the user has in the reader's font folder (found when storage is mounted).
        File font = new File(ConfigManager.getInstance().getFontDirectory(), "DejaVuSansMono.ttf");
        // The font file is copied before scan runs and before the reader opens, so the font list
        // includes it.
        Files.copy(new File("/usr/share/fonts/truetype/dejavu/DejaVuSansMono.ttf").toPath(), font.toPath());
        FontsManager.getInstance().scan();
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        String before = pageText(reader);
        ReadingMenuView menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__zoom_in));
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__zoom_in));
        String bigger = pageText(reader);
        System.out.println("[panels] page text at 16px: " + before.length() + " chars, at 20px: " + bigger.length());
        // Two zoom steps must push text off the page while the page still opens with the same
        // first ten characters.
        assertTrue("a bigger font leaves less text on the page", bigger.length() < before.length());
        assertTrue(before.startsWith(bigger.substring(0, 10)));
        // Five zoom-out steps go past the smallest size: the size stops at 12 and a toast reports
        // it.
        for (int k = 0; k < 5; k++) {
            click(runner, reader, menu.findView(R.id.reading__reading_options_view__zoom_out));
        }
        assertEquals("the smallest size is the table's first", 12, reader.readerScreen.readingView.settings.getFontSize());
        assertEquals("已是最小字号", ShadowToast.getTextOfLatestToast());
        // Three steps up from 12 reach 18, the size checked after reopening.
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__zoom_in));
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__zoom_in));
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__zoom_in));

        String normal = pageText(reader);
        // Only the top 300 px are compared, the part of the page above the open panel, so the
        // panel cannot hide the change.
        Bitmap normalTop = Bitmap.createBitmap(frame(reader), 0, 0, 360, 300);   // the page above the panel
        click(runner, reader, menu.findView(R.id.reading__reading_options_view__typesetting_loose));
        assertTrue(menu.findView(R.id.reading__reading_options_view__typesetting_loose).isSelected());
        assertTrue(!menu.findView(R.id.reading__reading_options_view__typesetting_normal).isSelected());
        String loose = pageText(reader);
        System.out.println("[panels] page text, normal spacing: " + normal.length() + " chars, loose: " + loose.length());
        assertTrue("another line spacing lays the page out anew", !normalTop.sameAs(Bitmap.createBitmap(frame(reader), 0, 0, 360, 300)));

        closeMenu(runner, reader);
        // plain is drawn with loose spacing in the default font, the baseline for showing that the
        // chosen font changes the drawing.
        Bitmap plain = frame(reader);
        menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        click(runner, reader, menu.findView(R.id.reading__reading_prefs_view__custom_fonts_setting));
        ViewGroup fonts = reader.findViewById(R.id.reading__custom_font_list_view__list);
        System.out.println("[panels] fonts: " + ReaderSteps.textOf(fonts));
        // The copied font must be the list's only entry.
        assertEquals(1, fonts.getChildCount());
        click(runner, reader, fonts.getChildAt(0));
        runner.shown();
        assertTrue("the chosen font is checked", fonts.getChildAt(0).findViewById(R.id.reading__font_check_image).isShown());
        // Choosing it points the document's font path at the file's URI.
        assertEquals(Uri.fromFile(font).toString(), reader.readerScreen.readingView.document.getViewHost().fontPath);

        reader = reopen(runner, reader);
        runner.shown();
        assertEquals(18, reader.readerScreen.readingView.settings.getFontSize());
        assertEquals(LineSpacingMode.LOOSE, reader.readerScreen.readingView.settings.getPageMode());
        assertEquals(Uri.fromFile(font).toString(), reader.readerScreen.readingView.document.getViewHost().fontPath);
        // After reopening, the page text equals the loose-spacing text, so size and spacing were
        // both restored.
        assertEquals(loose, pageText(reader));
        assertTrue("the page is drawn in the chosen font", !plain.sameAs(frame(reader)));
        menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__options);
        // The options panel names the current font by its family name.
        assertEquals("DejaVu Sans Mono", ((TextView) menu.findView(R.id.reading__reading_options_view__cur_font)).getText().toString());
        assertTrue(menu.findView(R.id.reading__reading_options_view__typesetting_loose).isSelected());
    }

    @Test
    public void theBrightnessBarSetsTheWindowBrightness() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // With no manual brightness set, the window's brightness is BRIGHTNESS_OVERRIDE_NONE.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, reader.getWindow().getAttributes().screenBrightness, 0f);
        ReadingMenuView menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__settings);
        View bar = menu.findView(R.id.reading__reading_options_view__seek_brightness);
        drag(runner, reader, bar, 0.25f);
        float dim = reader.getWindow().getAttributes().screenBrightness;
        drag(runner, reader, bar, 0.9f);
        float bright = reader.getWindow().getAttributes().screenBrightness;
        runner.shown();
        System.out.println("[panels] window brightness: " + dim + " then " + bright);
        // A quarter and nine-tenths of the bar must map to brightness inside these ranges.
        assertTrue(dim > 0.02f && dim < 0.4f);
        assertTrue(bright > 0.8f && bright <= 1f);
        assertTrue("the dim and bright ends turn on with manual brightness",
                menu.findView(R.id.reading__reading_options_view__max_brightness).isEnabled());
    }

    @Test
    public void eachPageTurnModeTurnsByTapAndTheSeekBarJumps() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // Each checkbox is paired by index with the flip effect it must set.
        int[] boxes = {R.id.reading__reading_options_view__typesetting_curl,
                R.id.reading__reading_options_view__typesetting_slide,
                R.id.reading__reading_options_view__typesetting_translation};
        FlipEffect[] effects = {FlipEffect.CURL_OUT, FlipEffect.OVERLAP, FlipEffect.TRANSLATE};
        for (int k = 0; k < boxes.length; k++) {
            int box = boxes[k];
            ReadingMenuView menu = menu(runner, reader, R.id.reading__reading_menu_bottom_view__slidemode);
            click(runner, reader, menu.findView(box));
            assertTrue(((CheckBox) menu.findView(box)).isChecked());
            assertEquals("the pages turn with the chosen effect", effects[k],
                    reader.readerScreen.readingView.readingView.getFlowPagesView().getFlipEffect());
            closeMenu(runner, reader);
            long page = ReaderSteps.pageNumber(reader);
            // A tap on the right margin goes forward exactly one page.
            ReaderSteps.touch(runner, reader, 340, 360);
            long tapped = ReaderSteps.pageNumber(reader);
            menu = menu(runner, reader, 0);
            runner.shown();
            SeekBar bar = (SeekBar) menu.findView(R.id.reading__seek_page_view__seek_bar);
            // Dragging near the bar's end jumps to the page its progress names, which must lie
            // beyond the tapped page.
            drag(runner, reader, bar, 0.97f);
            long sought = ReaderSteps.pageNumber(reader);
            System.out.println("[panels] " + reader.readerScreen.readingView.callbacks.getCurrentPageView()
                    + ": page " + page + ", tap " + tapped + ", seek bar to page " + bar.getProgress() + " of " + bar.getMax() + ": " + sought);
            assertEquals(page + 1, tapped);
            assertTrue(bar.getProgress() > tapped);
            assertEquals(bar.getProgress(), sought);
            closeMenu(runner, reader);
            ReaderSteps.touch(runner, reader, 20, 360);
            // A tap on the left margin goes back exactly one page from the sought page.
            assertEquals("a tap on the left margin turns back", sought - 1, ReaderSteps.pageNumber(reader));
            // Dragging back to the bar's start returns near the beginning before the next mode is
            // tried.
            drag(runner, reader, menu(runner, reader, 0).findView(R.id.reading__seek_page_view__seek_bar), 0.01f);
            closeMenu(runner, reader);
        }
        // TRANSLATION is the last mode chosen in the loop, so reopening must restore it.
        reader = reopen(runner, reader);
        assertEquals("the page-turn mode is kept", PageTurnMode.TRANSLATION,
                reader.readerScreen.readingView.callbacks.getCurrentPageView());
    }

    @Test
    public void aPullDownBookmarksThePageAndItsRowInTheBookmarksTabOpensIt() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        ReaderSteps.touch(runner, reader, 340, 360);
        // The bookmark is made on the page reached by one tap forward.
        long marked = ReaderSteps.pageNumber(reader);
        String text = pageText(reader);
        // Ten points from y=150 to y=510 in steps of 40 form a downward drag in the page's middle
        // column, the pull-down that bookmarks the page.
        ReaderSteps.touch(runner, reader, 180, 150, 180, 190, 180, 230, 180, 270, 180, 310, 180, 350, 180, 390, 180, 430, 180, 470, 180, 510);
        runner.idle(Duration.ofMillis(500));
        PageMark[] marks = reader.readerScreen.readingView.book.getMarks();
        System.out.println("[panels] marks after the pull-down on page " + marked + ": " + marks.length);
        assertEquals("the pull-down bookmarks the page", 1, marks.length);
        // The mark's text starts with the page text's first 20 characters.
        assertEquals(text.substring(0, 20), marks[0].text.substring(0, 20));

        // Turning back first means the bookmark's row has to carry the reader forward again.
        ReaderSteps.touch(runner, reader, 20, 360);
        assertEquals(marked - 1, ReaderSteps.pageNumber(reader));
        menu(runner, reader, R.id.reading__reading_menu_bottom_view__navigation);
        NavigationView navigation = reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        // titleWith finds the tab's text view, and the loop climbs to the ancestor that has a
        // click listener.
        View tab = ReaderSteps.titleWith(navigation, "书签");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        click(runner, reader, tab);
        runner.shown();
        // The bookmarks tab must list exactly the one mark made.
        assertEquals(1, navigation.tocGrid.getItemCount());
        click(runner, reader, navigation.tocGrid.contentView.getChildAt(0));
        ReaderSteps.frames(runner, reader);
        runner.shown();
        assertEquals("the bookmark opens its page", marked, ReaderSteps.pageNumber(reader));
    }
}
