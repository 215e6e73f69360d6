/*
 * Runs everyday reading tasks on the downloaded sample book and on a local epub: turning pages by
 * tap and by swipe, opening a chapter from the table of contents, adding, listing and removing
 * bookmarks, and opening a book found in the Download folder through the local-book list. Each
 * test reads its outcome from the reader's page cursor, the book's marks, or the navigation view's
 * grid and adapter. Setup and teardown match the other reader tests: a fresh logged-in AppRunner
 * with external storage mounted.
 */
package com.syteria.reader;

import static com.am1105.ryzs.fragment.ShelfSteps.row;
import static com.am1105.ryzs.fragment.ShelfSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.activity.LocalBookOpenActivity;
import com.syteria.reader.ui.reading.BaseReadingPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;


/** Reading jobs, through the app's hand-off into the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingJobsTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000084");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        runner.stop();
    }

    @Test
    public void pagesTurnByTapZoneAndBySwipe() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        long first = ReaderSteps.pageNumber(reader);
        // A single touch at (340, 360) is a tap in the right margin.
        ReaderSteps.touch(runner, reader, 340, 360);
        long tapped = ReaderSteps.pageNumber(reader);
        runner.shown();
        // The finger goes down at x 300 and moves left to x 40 at y 360, a 260 px drag.
        // ReaderSteps.touch stamps the moves at 40, 80, 120 and 160 ms and the up at 200 ms.
        ReaderSteps.touch(runner, reader, 300, 360, 250, 360, 180, 360, 100, 360, 40, 360);
        long swiped = ReaderSteps.pageNumber(reader);
        System.out.println("[reader] pages: " + first + ", tap on the right margin: " + tapped + ", swipe left: " + swiped);
        // Page numbers must rise by exactly one for each gesture.
        assertEquals("a tap on the right margin turns to the next page", first + 1, tapped);
        assertEquals("a swipe to the left turns to the next page", tapped + 1, swiped);
    }

    @Test
    public void theTableOfContentsOpensAChapter() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // The contents are opened through the callbacks' showNavigation rather than the menu
        // button. The frames let the view lay out before its text is searched.
        reader.readerScreen.readingView.callbacks.showNavigation();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        com.syteria.reader.ui.reading.NavigationView navigation =
                reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        System.out.println("[reader] contents: " + ReaderSteps.textOf(navigation));
        View chapter = ReaderSteps.titleWith(navigation, "第二章");
        assertNotNull("the contents list the second chapter", chapter);
        // The click goes to the text view that holds the title. The page shown afterwards must
        // begin with that chapter's title.
        chapter.performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        String text = reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
        System.out.println("[reader] page text: " + text);
        assertTrue(text, text.startsWith("第二章"));
    }

    @Test
    public void aBookmarkIsAddedShownInItsTabAndRemoved() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        ReaderSteps.touch(runner, reader, 340, 360);   // pages inside the first chapter
        String first = page.getSelectionRange().getPageText().trim();
        // The mark goes on the page now on screen, the second one, whose text is kept in first for
        // the later row check.
        page.recycle2();   // the menu's bookmark button
        ReaderSteps.touch(runner, reader, 340, 360);
        String second = page.getSelectionRange().getPageText().trim();
        // A straight downward drag at x 180 from y 150 to y 510 in 40 px steps. With the wait on
        // the next line, it must add a mark for the page now shown, bringing the count to two.
        ReaderSteps.touch(runner, reader, 180, 150, 180, 190, 180, 230, 180, 270, 180, 310, 180, 350, 180, 390, 180, 430, 180, 470, 180, 510);
        runner.idle(java.time.Duration.ofMillis(500));   // the pull-down
        ReaderSteps.frames(runner, reader);
        assertEquals(2, reader.readerScreen.readingView.book.getMarks().length);
        page.showNavigation();
        ReaderSteps.frames(runner, reader);
        com.syteria.reader.ui.reading.NavigationView navigation =
                reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        View tab = ReaderSteps.titleWith(navigation, "书签");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();   // the tab's frame takes the tap
        tab.performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        // The tab click swaps the grid's adapter for the bookmark adapter, which must list exactly
        // the two marks.
        assertEquals(navigation.bookmarkAdapter, navigation.tocGrid.getAdapter());
        assertEquals(2, navigation.tocGrid.getItemCount());
        String samples = "";
        for (int i = 0; i < 2; i++) {   // each row's text line shows its page's opening words
            samples += ((android.widget.TextView) navigation.tocGrid.contentView.getChildAt(i)
                    .findViewById(com.mibenex.readercore.R.id.reading__comment_item_view__sample)).getText() + "|";
        }
        System.out.println("[reader] bookmark rows: " + samples + " pages: " + first + " / " + second);
        // The first eight characters of each marked page must appear in the joined row samples, in
        // either row.
        assertTrue(samples, samples.contains(first.substring(0, 8)) && samples.contains(second.substring(0, 8)));
        // Pressed again on the page marked by the pull-down, the button removes that mark and
        // leaves one.
        page.recycle2();
        ReaderSteps.frames(runner, reader);
        assertEquals(1, reader.readerScreen.readingView.book.getMarks().length);
    }

    @Test
    public void aLocalEpubIsListedAndOpensInTheReader() throws Exception {
        // The user allows all-files access in the system settings.
        ShadowEnvironment.addExternalDir("primary");
        // The app's uid is mapped to its package before the app-op is set. MANAGE_EXTERNAL_STORAGE
        // is then allowed for that uid and package pair.
        int uid = runner.app.getApplicationInfo().uid;
        shadowOf(runner.app.getPackageManager()).setPackagesForUid(uid, runner.app.getPackageName());
        shadowOf((AppOpsManager) runner.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, runner.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The epub bytes come from the stub server's Media.epub, a non-public static method
        // reached by reflection with setAccessible.
        Method epub = Class.forName("stubserver.Media").getDeclaredMethod("epub", int.class, String.class,
                String.class, String.class, List.class);
        epub.setAccessible(true);
        // The file goes under Download in external storage, and the folder is created first.
        File book = new File(Environment.getExternalStorageDirectory(), "Download/春天的书.epub");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write((byte[]) epub.invoke(null, 7, "春天的书", "作者甲", "这是一本用来测试排版的书。",
                    Arrays.asList("第一章 出发", "第二章 途中")));
        }

        LocalBookOpenActivity local = runner.launch(new Intent(runner.app, LocalBookOpenActivity.class));
        // The local-book screen must list exactly this one file, found by its path in epubUrl.
        assertEquals(1, local.adapter.getData().size());
        assertEquals(book.getPath(), local.adapter.getData().get(0).epubUrl);
        tap(runner, row(local.recyclerView, 0));
        // The row tap starts the reader, and ReaderSteps.reader waits until its pages are laid
        // out.
        QzMainActivity reader = ReaderSteps.reader(runner);
        runner.shown();
        // The reader must receive the file path as its bookPath extra, and its first page must
        // hold the first chapter's title.
        assertEquals(book.getPath(), reader.getIntent().getStringExtra("bookPath"));
        String text = reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
        assertTrue(text, text.contains("第一章 出发"));
    }
}
