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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.activity.DownloadBookActivity;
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
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import app.font.Utils;
import app.model.BookDetailResponse;

/** Reading jobs, through the app's hand-off into the reader (issue 14). */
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

    /** The reader the app starts next, once its book's pages are laid out. */
    private QzMainActivity reader() {
        QzMainActivity reader = (QzMainActivity) runner.follow(Duration.ofSeconds(5));
        assertNotNull("the app hands the book to the reader", reader);
        for (int i = 0; i < 60 && (reader.readerScreen.readingView == null
                || reader.readerScreen.readingView.callbacks.getPageCount() <= 0); i++) {
            runner.idle(Duration.ofMillis(100));
        }
        return reader;
    }

    /** The shelf's book 101, downloaded and opened as in QzMainActivityTest. */
    private QzMainActivity downloadedBook() throws Exception {
        BookDetailResponse.BookDetail book =
                Utils.parseJson(runner.call("app/bookDetail.json?id=101"), BookDetailResponse.class).getData();
        runner.launch(DownloadBookActivity.newIntent(runner.app, book, null, null));
        return reader();
    }

    /** A finger on the page: down at the first point, moves through the others, up at the last. */
    private void touch(QzMainActivity reader, float... xy) {
        View page = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, xy[0], xy[1], 0));
        for (int k = 2; k < xy.length; k += 2) {
            page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * k, MotionEvent.ACTION_MOVE, xy[k], xy[k + 1], 0));
        }
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * xy.length, MotionEvent.ACTION_UP, xy[xy.length - 2], xy[xy.length - 1], 0));
        frames(reader);
    }

    /** A second of screen frames: the page animations advance as the screen draws. */
    private void frames(QzMainActivity reader) {
        View screen = reader.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        for (int k = 0; k < 20; k++) {
            runner.idle(Duration.ofMillis(50));
            screen.draw(new Canvas(frame));
        }
    }

    private long pageNumber(QzMainActivity reader) {
        return reader.readerScreen.readingView.callbacks.getSelectionRange().getGlobalIndex();
    }

    @Test
    public void pagesTurnByTapZoneAndBySwipe() throws Exception {
        QzMainActivity reader = downloadedBook();
        long first = pageNumber(reader);
        touch(reader, 340, 360);
        long tapped = pageNumber(reader);
        runner.shown();
        touch(reader, 300, 360, 250, 360, 180, 360, 100, 360, 40, 360);
        long swiped = pageNumber(reader);
        System.out.println("[reader] pages: " + first + ", tap on the right margin: " + tapped + ", swipe left: " + swiped);
        assertEquals("a tap on the right margin turns to the next page", first + 1, tapped);
        assertEquals("a swipe to the left turns to the next page", tapped + 1, swiped);
    }

    /** The text view under the view whose text holds the words. */
    private static View titleWith(View view, String words) {
        if (view instanceof android.widget.TextView) return textOf(view).contains(words) && view.isShown() ? view : null;
        if (view instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) {
                View found = titleWith(((android.view.ViewGroup) view).getChildAt(k), words);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static String textOf(View view) {
        if (view instanceof android.widget.TextView) return ((android.widget.TextView) view).getText().toString();
        StringBuilder text = new StringBuilder();
        if (view instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) text.append(textOf(((android.view.ViewGroup) view).getChildAt(k)));
        }
        return text.toString();
    }

    @Test
    public void theTableOfContentsOpensAChapter() throws Exception {
        QzMainActivity reader = downloadedBook();
        reader.readerScreen.readingView.callbacks.showNavigation();
        frames(reader);
        runner.shown();
        com.syteria.reader.ui.reading.NavigationView navigation =
                reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        System.out.println("[reader] contents: " + textOf(navigation));
        View chapter = titleWith(navigation, "第二章");
        assertNotNull("the contents list the second chapter", chapter);
        chapter.performClick();
        frames(reader);
        runner.shown();
        String text = reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
        System.out.println("[reader] page text: " + text);
        assertTrue(text, text.startsWith("第二章"));
    }

    @Test
    public void aBookmarkIsAddedShownInItsTabAndRemoved() throws Exception {
        QzMainActivity reader = downloadedBook();
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        page.recycle2();   // the menu's bookmark button
        frames(reader);
        assertEquals(1, reader.readerScreen.readingView.book.getMarks().length);
        page.showNavigation();
        frames(reader);
        com.syteria.reader.ui.reading.NavigationView navigation =
                reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        View tab = titleWith(navigation, "书签");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();   // the tab's frame takes the tap
        tab.performClick();
        frames(reader);
        runner.shown();
        System.out.println("[reader] bookmarks tab: " + textOf(navigation.tocGrid.contentView));
        assertEquals(navigation.bookmarkAdapter, navigation.tocGrid.getAdapter());
        assertEquals(1, navigation.tocGrid.getItemCount());
        page.recycle2();
        frames(reader);
        assertEquals(0, reader.readerScreen.readingView.book.getMarks().length);
    }

    @Test
    public void aLocalEpubIsListedAndOpensInTheReader() throws Exception {
        // The user allows all-files access in the system settings.
        ShadowEnvironment.addExternalDir("primary");
        int uid = runner.app.getApplicationInfo().uid;
        shadowOf(runner.app.getPackageManager()).setPackagesForUid(uid, runner.app.getPackageName());
        shadowOf((AppOpsManager) runner.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, runner.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        Method epub = Class.forName("stubserver.Media").getDeclaredMethod("epub", int.class, String.class,
                String.class, String.class, List.class);
        epub.setAccessible(true);
        File book = new File(Environment.getExternalStorageDirectory(), "Download/春天的书.epub");
        book.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write((byte[]) epub.invoke(null, 7, "春天的书", "作者甲", "这是一本用来测试排版的书。",
                    Arrays.asList("第一章 出发", "第二章 途中")));
        }

        LocalBookOpenActivity local = runner.launch(new Intent(runner.app, LocalBookOpenActivity.class));
        assertEquals(1, local.adapter.getData().size());
        assertEquals(book.getPath(), local.adapter.getData().get(0).epubUrl);
        tap(runner, row(local.recyclerView, 0));
        QzMainActivity reader = reader();
        runner.shown();
        assertEquals(book.getPath(), reader.getIntent().getStringExtra("bookPath"));
        String text = reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
        assertTrue(text, text.contains("第一章 出发"));
    }
}
