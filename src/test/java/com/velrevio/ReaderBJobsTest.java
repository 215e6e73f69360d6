/*
 * Runs reader stack B's user jobs under Robolectric. Each test writes a book or uses the one
 * already there, then clicks the launcher's first button, and FBReader is built from the intent
 * that click records. Tests then act through clicks, touches on reader.widget or
 * controller.runAction. They check the controller's text view cursors, its selection, side-menu
 * fragments and saved marks. Helpers such as longPress read word boxes straight from the text
 * view's laid-out areas. Static singletons outlive an activity, so endProcess clears them after
 * every test, and the last group checks the paging, selection and search rules the jobs rest on.
 */
package com.velrevio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.velrevio.activity.LInksNoteActivity;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.f_2;
import org.geometerplus.fbreader.book.g_2;
import org.geometerplus.zlibrary.ui.android.IOpenBook;
import org.geometerplus.zlibrary.ui.android.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.bookmarks.AppLauncher;
import app.bookmarks.LocationInfo;
import app.bookmarks.BookNotesFragment;
import app.bookmarks.BookmarksFragment;
import app.reader.scroll.BookmarkHighlighting;
import app.reader.scroll.ReaderController;
import app.reader.scroll.ReaderTextView;
import app.reader3.ReaderHostActivity;
import app.reader3.SelectionPopup;
import textview.ElementArea;
import styles.StyleCollection;
import textmodel.TextModel;
import textview.FixedPosition;

/**
 * Reader stack B's jobs, each from where the program starts it: the test launcher's first button
 * (or AppLauncher), a book made by the server stand-in's EPUB builder, the reading screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = ReaderHostActivity.class, qualifiers = "w360dp-h640dp-xxhdpi")
public class ReaderBJobsTest {
    /**
     * Set by openBook; used where a test needs the activity's lifecycle or must hand it a new
     * intent.
     */
    ActivityController<FBReader> screen;
    FBReader reader;
    /**
     * The reader's controller, taken from reader.r after setup; page, selection and search checks
     * all go through its textView.
     */
    ReaderController controller;

    /** The reader keeps one controller, book collection and style set per process; each test is a new process. */
    @After
    public void endProcess() {
        // Each static goes back to null so the next test starts from none of the book, marks or
        // styles this test left behind.
        ReaderController.instance = null;
        g_2.a = null;
        StyleCollection.instance = null;
        FBReader.m0 = null;
        AppLauncher.appState = null;
        AppLauncher.shareSession = null;
    }

    /** Writes a three-chapter book where the launcher's first button looks for it. */
    static File writeBook() throws Exception {
        // getDeclaredMethod with setAccessible reaches the builder whatever its access; it is
        // static, so invoke gets null as its target.
        Method epub = Class.forName("stubserver.Media").getDeclaredMethod("epub", int.class, String.class, String.class, String.class, List.class);
        epub.setAccessible(true);
        // Arguments follow the builder's signature: an int, the title, author and blurb, then the
        // chapter titles that later tests assert on.
        byte[] book = (byte[]) epub.invoke(null, 8, "茶叶的故事", "作者", "一本关于茶的小书。", Arrays.asList("第一章 采茶", "第二章 制茶", "第三章 品茶"));
        // Written as f8.epub in the app's files directory; aFileThatIsNoBookOpensNothing
        // overwrites the same name.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "f8.epub");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(book);
        }
        return file;
    }

    /** The launcher's first button, then the reading screen it starts, laid out and drawn. */
    void openFromLauncher() throws Exception {
        writeBook();
        openBook();
    }

    /** Clicks 点我 on a fresh launcher and lays out the reading screen it starts. */
    void openBook() throws Exception {
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        // The click only records a start request; the FBReader screen is then built by hand from
        // that intent.
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FBReader.class.getName(), started.getComponent().getClassName());
        screen = Robolectric.buildActivity(FBReader.class, started).setup();
        reader = screen.get();
        controller = reader.r;
        // Runs 100 ms of main-looper work posted during setup before the page is laid out.
        idle(100);
        // Called for its layout: the tests read TextElementMap.areas only after such a call.
        controller.textView.getEndCursor();
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task due within the given time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time share one value, with metaState 0; the event goes straight to
        // the widget.
        reader.widget.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** Presses on the first word with this text on the page until the selection starts. */
    ElementArea longPress(String word) {
        ElementArea area = null;
        // Keeps the first area whose element text equals the word; if none matches, area stays
        // null and the touch below throws.
        for (ElementArea a : controller.textView.paragraphs.TextElementMap.areas) {
            if (area == null && a.Element.toString().equals(word)) {
                area = a;
            }
        }
        // Presses the middle of the word's box, e.g. a box from x 40 to 100 is pressed at 70.
        touch(MotionEvent.ACTION_DOWN, (area.XStart + area.XEnd) / 2f, (area.YStart + area.YEnd) / 2f);
        // Holding past the platform's long-press timeout, plus 50 ms, makes the press start a
        // selection before the finger lifts.
        idle(ViewConfiguration.getLongPressTimeout() + 50);
        touch(MotionEvent.ACTION_UP, (area.XStart + area.XEnd) / 2f, (area.YStart + area.YEnd) / 2f);
        idle(50);
        return area;
    }

    View panel() {
        // The selection panel is kept in the controller's popups map under "SelectionPopup"; its
        // popup view holds the buttons the tests click.
        return ((SelectionPopup) controller.popups.get("SelectionPopup")).popup;
    }

    /** Opens the side menu from the menu bar and shows one of its tabs (0 contents, 2 bookmarks). */
    Fragment sideMenuTab(int tab) {
        reader.findViewById(R.id.menu_toc_readerb).performClick();
        idle(50);
        Fragment menu = reader.getSupportFragmentManager().findFragmentById(R.id.side_menu_readerb);
        TabHost tabs = menu.getView().findViewById(android.R.id.tabhost);
        // After the switch, the current tab tag finds that tab's fragment among the side menu's
        // child fragments.
        tabs.setCurrentTab(tab);
        idle(50);
        return menu.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
    }

    @Test
    public void launcherOpensTheBookAtItsStart() throws Exception {
        openFromLauncher();
        assertEquals("茶叶的故事", controller.getCurrentBook().getTitle());
        assertEquals(0, controller.textView.getStartCursor().getParagraphIndex());
        // The first laid-out element is the heading's first character, and more than 50 areas show
        // that the first page holds many words.
        ElementArea first = controller.textView.paragraphs.TextElementMap.areas.get(0);
        assertEquals("第", first.Element.toString());
        assertTrue(controller.textView.paragraphs.TextElementMap.areas.size() > 50);
    }

    @Test
    public void aFreshStartOpensTheBundledBookWithItsContents() throws Exception {
        openBook();
        // Without writeBook there is no f8.epub, and the launcher's button opens a different book
        // with its own three chapters.
        assertEquals("河边的小屋", controller.getCurrentBook().getTitle());
        assertEquals("第一章 春水", controller.model.getTextModel().getText(0));
        assertEquals("第", controller.textView.paragraphs.TextElementMap.areas.get(0).Element.toString());
        ListView list = sideMenuTab(0).getView().findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("第三章 秋收", ((TextView) list.getAdapter().getView(2, null, list).findViewById(R.id.toc_tree_item_text)).getText().toString());
    }

    @Test
    public void tapsAndSwipesTurnPages() throws Exception {
        openFromLauncher();
        int width = reader.widget.getWidth();
        int height = reader.widget.getHeight();
        // End of the first page as a FixedPosition, so it can be compared after the cursor has
        // moved.
        FixedPosition firstEnd = new FixedPosition(controller.textView.getEndCursor());
        // A tap 20 px from the right edge goes forward a page, starting where the first page
        // ended; 20 px from the left goes back.
        touch(MotionEvent.ACTION_DOWN, width - 20, height / 2f);
        touch(MotionEvent.ACTION_UP, width - 20, height / 2f);
        assertEquals(firstEnd, new FixedPosition(controller.textView.getStartCursor()));
        touch(MotionEvent.ACTION_DOWN, 20, height / 2f);
        touch(MotionEvent.ACTION_UP, 20, height / 2f);
        assertEquals(0, controller.textView.getStartCursor().getParagraphIndex());
        // A swipe from 80% through 30% to 20% of the width also turns forward exactly one page.
        touch(MotionEvent.ACTION_DOWN, width * 0.8f, height / 2f);
        touch(MotionEvent.ACTION_MOVE, width * 0.3f, height / 2f);
        touch(MotionEvent.ACTION_UP, width * 0.2f, height / 2f);
        assertEquals(firstEnd, new FixedPosition(controller.textView.getStartCursor()));
    }

    @Test
    public void tableOfContentsGoesToTheChapterTapped() throws Exception {
        openFromLauncher();
        Fragment contents = sideMenuTab(0);
        ListView list = contents.getView().findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());
        TextView row = list.getAdapter().getView(1, null, list).findViewById(R.id.toc_tree_item_text);
        assertEquals("第二章 制茶", row.getText().toString());
        // Position and id 1 select the second row; after 400 ms the page starts on that chapter's
        // heading and the side menu has closed.
        list.performItemClick(row, 1, 1);
        idle(400);
        assertEquals("第二章 制茶", controller.model.getTextModel().getText(controller.textView.getStartCursor().getParagraphIndex()));
        assertEquals(View.GONE, reader.sideMenu.getVisibility());
    }

    @Test
    public void bookmarksAreAddedOpenedAndDeleted() throws Exception {
        openFromLauncher();
        controller.runAction("nextPage");
        int page2 = controller.textView.getStartCursor().getParagraphIndex();
        BookmarksFragment bookmarks = (BookmarksFragment) sideMenuTab(2);
        BookmarksFragment.insertCurrentBookmark(bookmarks);
        // A pause and resume cycle runs between inserting the mark and reading the saved list
        // under key "1".
        screen.pause().resume();
        List<f_2> saved = g_2.a.q("1");
        assertEquals(1, saved.size());
        assertEquals(page2, saved.get(0).ParagraphIndex);

        // Going back a page first means that opening the bookmark has to move the cursor to page2.
        controller.runAction("previousPage");
        bookmarks = (BookmarksFragment) sideMenuTab(2);
        ListView list = bookmarks.getListView();
        View row = list.getAdapter().getView(0, null, list);
        row.performClick();
        assertEquals(page2, controller.textView.getStartCursor().getParagraphIndex());
        // The row's delete button removes the mark, leaving the list under key "1" empty.
        row.findViewById(R.id.delete_btn).performClick();
        assertTrue(g_2.a.q("1").isEmpty());
    }

    @Test
    public void notesAreWrittenOnASelectionOpenedAndDeleted() throws Exception {
        openFromLauncher();
        controller.runAction("nextPage");
        // The long press selects "Paragraph" on the second page.
        longPress("Paragraph");
        assertEquals(View.VISIBLE, panel().getVisibility());
        assertEquals("Paragraph", controller.textView.getSelectedText());

        panel().findViewById(R.id.btn_select_share).performClick();
        // The note editor is started for a result and carries the selected text in its "text"
        // extra.
        Intent write = shadowOf(reader).getNextStartedActivityForResult().intent;
        assertEquals("Paragraph", write.getStringExtra("text"));
        LInksNoteActivity editor = Robolectric.buildActivity(LInksNoteActivity.class, write).setup().get();
        ((EditText) editor.findViewById(R.id.note_text_readerb)).setText("英文的段落");
        editor.findViewById(R.id.note_save_readerb).performClick();
        // Robolectric does not pass a result between separately built activities, so the editor's
        // result intent is handed to the reader here.
        shadowOf(reader).receiveResult(write, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        // Notes are read under key "0", bookmarks under "1"; the saved note keeps both the typed
        // text and the selected original.
        List<f_2> notes = g_2.a.q("0");
        assertEquals(1, notes.size());
        assertEquals("英文的段落", notes.get(0).getText());
        assertEquals("Paragraph", notes.get(0).getOriginalText());
        // The newest mark on the text view is a BookmarkHighlighting, so the note is drawn on the
        // page.
        assertTrue(controller.textView.marks.get(controller.textView.marks.size() - 1) instanceof BookmarkHighlighting);

        controller.runAction("previousPage");
        reader.findViewById(R.id.menu_notes_readerb).performClick();
        // The notes button opens the side menu already on the notes tab, so its current tab's
        // fragment is the notes list.
        Fragment menu = reader.getSupportFragmentManager().findFragmentById(R.id.side_menu_readerb);
        TabHost tabs = menu.getView().findViewById(android.R.id.tabhost);
        BookNotesFragment list = (BookNotesFragment) menu.getChildFragmentManager().findFragmentByTag(tabs.getCurrentTabTag());
        View row = list.getListView().getAdapter().getView(0, null, list.getListView());
        assertEquals("Paragraph", ((TextView) row.findViewById(R.id.bookmark_item_bookselect)).getText().toString());
        row.performClick();
        assertEquals(notes.get(0).ParagraphIndex, controller.textView.getStartCursor().getParagraphIndex());
        row.findViewById(R.id.delete_btn).performClick();
        assertTrue(g_2.a.q("0").isEmpty());
        // After deletion, a lookup by the note's id also gives null, not only an empty list.
        assertNull(g_2.a.k(notes.get(0).getMyId()));
    }

    @Test
    public void searchFromASelectionListsTheHitsAndShowsOne() throws Exception {
        openFromLauncher();
        longPress("Paragraph");
        // The search action starts the search screen with the selection in its "text" extra; the
        // query itself arrives as an ACTION_SEARCH intent through newIntent.
        controller.runAction("search");
        Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Paragraph", search.getStringExtra("text"));
        ActivityController<TextSearchActivity> searching = Robolectric.buildActivity(TextSearchActivity.class, search).setup();
        searching.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, search.getStringExtra("text")));
        // Each round sleeps 20 ms, letting work off the main thread go on, then idles the looper
        // 20 ms, for at most 100 rounds until 18 rows are listed.
        for (int i = 0; i < 100 && searching.get().getListView().getAdapter().getCount() < 18; i++) {
            Thread.sleep(20);
            idle(20);
        }
        ListView hits = searching.get().getListView();
        assertEquals(18, TextSearchActivity.searchResults.size());
        // Tapping row 7 starts an intent with searchResultIndex 7; handing it to the reader puts
        // the page start at paragraph 18.
        hits.performItemClick(hits.getAdapter().getView(7, null, hits), 7, 7);
        Intent show = shadowOf(searching.get()).getNextStartedActivity();
        assertEquals(7, show.getIntExtra("searchResultIndex", -1));
        screen.newIntent(show);
        assertEquals(18, controller.textView.getStartCursor().getParagraphIndex());

        // Cancel brings the reader back to the start of the book, where it was before the search.
        searching.get().findViewById(R.id.cancel_btn).performClick();
        assertEquals(0, controller.textView.getStartCursor().getParagraphIndex());
    }

    @Test
    public void fontSizeStepsStayWithinTheirLimits() throws Exception {
        openFromLauncher();
        int wordsAt50 = controller.textView.paragraphs.TextElementMap.areas.size();
        reader.findViewById(R.id.menu_increase_font_readerb).performClick();
        reader.findViewById(R.id.menu_increase_font_readerb).performClick();
        // From 50, two steps of 2 give 54, the upper limit; at that size fewer words fit, so the
        // first page has fewer areas.
        assertEquals(54, controller.textView.getTextSize());
        controller.textView.getEndCursor();
        assertTrue(controller.textView.paragraphs.TextElementMap.areas.size() < wordsAt50);
        reader.findViewById(R.id.menu_increase_font_readerb).performClick();
        assertEquals(54, controller.textView.getTextSize());
        assertEquals("字体已经最大", ShadowToast.getTextOfLatestToast());
        // Five steps down from 54 give 52, 50, 48 and 46; the fifth press is refused at the lower
        // limit and shows the minimum toast.
        for (int i = 0; i < 5; i++) {
            reader.findViewById(R.id.menu_decrease_font_readerb).performClick();
        }
        assertEquals(46, controller.textView.getTextSize());
        assertEquals("字体已经最小", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void brightnessFollowsTheSeekBar() throws Exception {
        openFromLauncher();
        ((SeekBar) reader.findViewById(R.id.brightness_readerb)).setProgress(51);
        // The 0.001 delta allows for float rounding in the brightness taken from progress 51.
        assertEquals(0.2f, reader.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void selectionMenuAsksOtherAppsSharesAndCropsTheScreen() throws Exception {
        openFromLauncher();
        // With checkActivities on, starting an activity that nothing resolves throws, so the
        // translate button must handle having no dictionary app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        longPress("Paragraph");
        panel().findViewById(R.id.selection_panel_translate).performClick();
        assertEquals("没有安装词典", ShadowToast.getTextOfLatestToast());
        controller.runAction("plugins");
        // The plugins action must start no activity here.
        assertNull(shadowOf(reader).getNextStartedActivity());

        longPress("Paragraph");
        panel().findViewById(R.id.btn_select_share_page).performClick();
        // Sharing the page shows a popup window whose txtSelect view holds the selected word.
        PopupWindow shared = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(shared.isShowing());
        assertEquals("Paragraph", ((TextView) shared.getContentView().findViewById(R.id.txtSelect)).getText().toString());

        reader.findViewById(R.id.menu_screenshot_readerb).performClick();
        // 250 ms of looper time passes before the crop view and its image are checked.
        idle(250);
        CropImageView crop = reader.findViewById(R.id.cropImageView);
        assertEquals(View.VISIBLE, crop.getVisibility());
        assertNotNull(crop.imageDrawable);
    }

    @Test
    public void aHighlightIsSelectedAgainByATapAndRemovedFromThePanel() throws Exception {
        openFromLauncher();
        ElementArea word = longPress("清");
        panel().findViewById(R.id.btn_select_highlight).performClick();
        panel().findViewById(R.id.btn_heigh_1).performClick();
        // The query with the word's paragraph index and the bounds 0 and 100 returns the one new
        // highlight.
        assertEquals(1, g_2.a.j(AppLauncher.sourceId, word.ParagraphIndex, 0, 100).size());
        // Clearing the selection first means a selection after the tap can only come from tapping
        // the stored highlight.
        controller.runAction("selectionClear");
        // A plain tap 5 px inside the word's top-left corner, not a long press.
        touch(MotionEvent.ACTION_DOWN, word.XStart + 5, word.YStart + 5);
        touch(MotionEvent.ACTION_UP, word.XStart + 5, word.YStart + 5);
        idle(50);
        assertEquals("清", controller.textView.getSelectedText());
        assertEquals(View.VISIBLE, panel().findViewById(R.id.top_layout).getVisibility());
        // The panel's clear button must delete the stored highlight.
        panel().findViewById(R.id.iv_clear).performClick();
        assertTrue(g_2.a.j(AppLauncher.sourceId, word.ParagraphIndex, 0, 100).isEmpty());
    }

    @Test
    public void audioServicePlaysTheUrlItIsGivenUntilTheReaderStopsIt() throws Exception {
        Uri tone = Uri.parse("file:///sdcard/tone.wav");
        // Registers the tone's data source as 1000 ms long with no preparation delay, so
        // ShadowMediaPlayer can prepare and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        ServiceController<MAudioService> audio = Robolectric.buildService(MAudioService.class, new Intent().putExtra("url", tone.toString()));
        // startCommand with flags 0 and start id 1, for the intent that carries the url extra.
        audio.create().startCommand(0, 1);
        MediaPlayer player = audio.get().mediaPlayer;
        assertTrue(player.isPlaying());

        openFromLauncher();
        // The reader's stopAudio action must stop MAudioService; destroying the service then
        // brings its player to the END state.
        controller.runAction("stopAudio");
        assertEquals(MAudioService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        audio.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void openServiceHandsOutItsBookBinder() {
        ServiceController<OpenService> service = Robolectric.buildService(OpenService.class).create();
        // Two binds must give the same binder, and IOpenBook.Stub.asInterface must accept it.
        IBinder binder = service.get().onBind(new Intent());
        assertNotNull(IOpenBook.Stub.asInterface(binder));
        assertSame(binder, service.get().onBind(new Intent()));
    }

    @Test
    public void appLauncherOpensTheReaderAtABookmark() throws Exception {
        openFromLauncher();
        controller.runAction("nextPage");
        controller.runAction("nextPage");
        // Made on the third page and handed to openReader, which starts the reader's VIEW intent.
        f_2 bookmark = controller.createBookmark(20, true);
        AppLauncher.openReader(reader, AppLauncher.shareSession, bookmark);
        Intent view = shadowOf(reader).getNextStartedActivity();
        assertEquals("android.fbreader.action.VIEW", view.getAction());
        // Going back a page first means the VIEW intent has to move the reader to the bookmark's
        // paragraph.
        controller.runAction("previousPage");
        screen.newIntent(view);
        assertEquals(bookmark.ParagraphIndex, controller.textView.getStartCursor().getParagraphIndex());
    }

    // The rules the jobs rest on.

    @Test
    public void pagesFollowEachOtherInsideTheTextAreaAndEachChapterStartsAPage() throws Exception {
        openFromLauncher();
        ReaderTextView view = controller.textView;
        // Lowest y any word may reach: the view height less the height of the object
        // createAnimation returns.
        int bottom = view.getHeight() - view.createAnimation().getHeight();
        List<FixedPosition> starts = new ArrayList<>();
        List<Integer> firstParagraphs = new ArrayList<>();
        // Walks forward a page at a time until the end cursor is at the end of the text, recording
        // each page's start and first paragraph.
        while (true) {
            starts.add(new FixedPosition(view.getStartCursor()));
            FixedPosition end = new FixedPosition(view.getEndCursor());
            for (ElementArea area : view.paragraphs.TextElementMap.areas) {
                assertTrue(area.XStart >= view.getLeftMargin() && area.XEnd <= view.getWidth() - view.getRightMargin() && area.YEnd <= bottom);
            }
            firstParagraphs.add(view.paragraphs.TextElementMap.areas.get(0).ParagraphIndex);
            if (view.getEndCursor().isEndOfText()) {
                break;
            }
            controller.runAction("nextPage");
            // Each page must start exactly where the previous one ended, so no text is skipped or
            // shown twice.
            assertEquals(end, new FixedPosition(view.getStartCursor()));
        }
        // nextPage on the last page must leave its start unchanged.
        controller.runAction("nextPage");
        assertEquals(starts.get(starts.size() - 1), new FixedPosition(view.getStartCursor()));
        // Paragraphs 16 and 26 must each be the first paragraph of some page.
        assertTrue(firstParagraphs.contains(16) && firstParagraphs.contains(26));
        // Walking back must meet the same starts in reverse order, so forward and backward paging
        // agree.
        for (int i = starts.size() - 2; i >= 0; i--) {
            controller.runAction("previousPage");
            assertEquals(starts.get(i), new FixedPosition(view.getStartCursor()));
        }
    }

    @Test
    public void turningBackFromAnyPlaceFillsThePageThatEndsThere() throws Exception {
        openFromLauncher();
        // previousPage from paragraph 21 must build a page that ends exactly there and starts
        // earlier.
        controller.textView.gotoPosition(21, 0, 0);
        controller.runAction("previousPage");
        assertTrue(controller.textView.getStartCursor().getParagraphIndex() < 21);
        assertEquals(new FixedPosition(21, 0, 0), new FixedPosition(controller.textView.getEndCursor()));
        // From 17, going back stops at 16 and does not fill the page further, so that page starts
        // on paragraph 16.
        controller.textView.gotoPosition(17, 0, 0);
        controller.runAction("previousPage");
        assertEquals(16, controller.textView.getStartCursor().getParagraphIndex());
    }

    @Test
    public void aWordWiderThanTheLineIsCutAcrossLines() throws Exception {
        openFromLauncher();
        // A one-paragraph model holding a 300-character word and " end" replaces the book in the
        // view.
        TextModel text = new TextModel();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < 300; i++) {
            word.append('x');
        }
        text.addParagraph(TextModel.TEXT, word + " end");
        controller.textView.setTextModel(text);
        controller.textView.getEndCursor();
        List<ElementArea> areas = controller.textView.paragraphs.TextElementMap.areas;
        int covered = 0;
        // The word's areas must cover it without gaps: each starts at the char index where the
        // last one ended, e.g. pieces of 40 and 40 give CharIndex 0 then 40, and the lengths add
        // to 300.
        for (ElementArea area : areas) {
            if (area.ElementIndex == 0) {
                assertEquals(covered, area.CharIndex);
                covered += area.Length;
            }
        }
        assertEquals(300, covered);
        // The second piece lies lower than the first, so the cut pieces go on separate lines.
        assertTrue(areas.get(1).YStart > areas.get(0).YStart);
    }

    @Test
    public void selectedTextRunsAcrossParagraphsAndOnlyLettersCount() throws Exception {
        openFromLauncher();
        // The selection spans two paragraphs, and its text joins them with a newline.
        controller.textView.selection.start = new FixedPosition(0, 1, 0);
        controller.textView.selection.end = new FixedPosition(1, 1, 1);
        assertEquals("第一章 采茶\n一本", controller.textView.getSelectedText());
        // The selected text has 9 characters; leaving out the space and the newline gives 7.
        assertEquals(7, controller.textView.countSelectedChars());
        controller.textView.selection.clear();
        // A cleared selection gives an empty string and no selection area.
        assertEquals("", controller.textView.getSelectedText());
        assertNull(controller.textView.getSelectionArea());
    }

    @Test
    public void searchIgnoresCaseOnlyWhenAskedAndMarksTheFoundTextInEachHit() throws Exception {
        openFromLauncher();
        // Case-sensitive search for lowercase "paragraph" finds nothing; with the ignore-case flag
        // it finds all 18 hits.
        assertEquals(0, controller.textView.search("paragraph", false, false, false));
        assertEquals(18, controller.textView.search("paragraph", true, false, false));
        LocationInfo hit = TextSearchActivity.searchResults.get(0);
        // In the first hit, the substring from paragraphIndex - 1 with length charOffset is the
        // found word; its index field is 7.
        assertEquals("Paragraph", hit.text.substring(hit.paragraphIndex - 1, hit.paragraphIndex - 1 + hit.charOffset));
        assertEquals(7, hit.index);
    }

    @Test
    public void aFileThatIsNoBookOpensNothing() throws Exception {
        writeBook();
        // The written book is overwritten with plain bytes under the same name, so the reader is
        // handed a file that is no book.
        try (FileOutputStream out = new FileOutputStream(new File(RuntimeEnvironment.getApplication().getFilesDir(), "f8.epub"))) {
            out.write("not a book".getBytes());
        }
        MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0).performClick();
        reader = Robolectric.buildActivity(FBReader.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        // With no model, the start cursor is null and the toc action is disabled.
        assertNull(reader.r.model);
        assertTrue(reader.r.textView.getStartCursor().isNull());
        assertTrue(!reader.r.isActionEnabled("toc"));
    }
}
