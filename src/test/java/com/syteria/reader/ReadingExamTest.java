/*
 * Checks the exam screen in two ways. The first test builds a small exam folder by hand and starts
 * QzExamActivity directly with the exampath and exampw extras. Robolectric's ShadowWebView then
 * shows which file was loaded and how the activity's WebViewClient handles an answer link and a
 * backToBookShelf link. The second test opens the downloaded sample book, turns pages until the
 * cursor reports an extern link, taps that box, follows the exam activity the reader starts, and
 * checks that back returns to the same page. Only the second test needs native graphics and the
 * 360x720 screen, so those annotations sit on it alone.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebViewClient;

import com.am1105.ryzs.AppRunner;
import com.syteria.examhtml.QzExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import app.reader4.PageCursor;

/**
 * Exam pages of a book: QzExamActivity with the extras the reader's tap on an embedded page gives it,
 * and the sample book's exam opened by a tap on its box.
 */
@RunWith(RobolectricTestRunner.class)
public class ReadingExamTest {

    private static File page(File dir, String name, String html) throws Exception {
        File f = new File(dir, name);
        Files.write(f.toPath(), html.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    @Test
    public void theExamShowsItsPagesFollowsItsAnswersAndLeavesOnBackToShelf() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // as the reader unpacks an embedded page: the copied file's path with "dir", one folder inside
        File exam = new File(app.getExternalCacheDir(), "exam.zipdir");
        File pages = new File(exam, "exam1");
        // mkdirs creates both exam.zipdir and its exam1 folder in one call.
        pages.mkdirs();
        File index = page(pages, "index.html", "<html><body><p>1. 太阳系有几颗行星？</p>"
                + "<a href=\"answer.html\">提交答案</a> <a href=\"backToBookShelf\">返回书架</a></body></html>");
        File answer = page(pages, "answer.html", "<html><body><p>答案：八颗</p></body></html>");
        // setup runs create, start and resume, so the first page is already loaded when the web
        // view's shadow is read.
        ActivityController<QzExamActivity> screen = Robolectric.buildActivity(QzExamActivity.class,
                new Intent(app, QzExamActivity.class).putExtra("exampath", exam.getPath()).putExtra("exampw", "")).setup();
        QzExamActivity activity = screen.get();
        ShadowWebView web = shadowOf(activity.webView);
        // The exam opens index.html inside the one folder under exampath, not a file at exampath
        // itself.
        assertEquals("file://" + index.getAbsolutePath(), web.getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        // A true result means the client handled the link itself. The next assertion confirms it
        // loaded the answer in the same web view.
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "file://" + answer.getAbsolutePath()));
        System.out.println("[exam] shown: " + index.getName() + ", after the answer link: " + web.getLastLoadedUrl());
        assertEquals("the answer opens in the exam's view", "file://" + answer.getAbsolutePath(), web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        // backToBookShelf is given as a file URL inside the pages folder, the form a relative href
        // in index.html resolves to.
        client.shouldOverrideUrlLoading(activity.webView, "file://" + pages.getAbsolutePath() + "/backToBookShelf");
        assertTrue("back to the shelf closes the exam", activity.isFinishing());
        // The folder is checked only after the activity has been paused, stopped and destroyed.
        screen.pause().stop().destroy();
        assertFalse("the unpacked pages are removed", exam.exists());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-mdpi")
    public void theBooksExamBoxOpensTheExamAndBackReturnsToThePage() throws Exception {
        // This test builds its own runner and stops it in finally, because the class has no
        // @Before or @After.
        AppRunner runner = new AppRunner();
        try {
            runner.login("13800000171");
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            QzMainActivity reader = ReaderSteps.downloadedBook(runner);
            ReaderSteps.touch(runner, reader, 255, 340);   // the first page's link to chapter 2, which ends with the exam
            PageCursor page = reader.readerScreen.readingView.callbacks.getSelectionRange();
            // Up to ten right-margin taps turn pages until the cursor reports an extern link. The
            // cursor is read again after each touch.
            for (int k = 0; k < 10 && page.externLinkCount() == 0; k++) {
                ReaderSteps.touch(runner, reader, 340, 360);
                page = reader.readerScreen.readingView.callbacks.getSelectionRange();
            }
            runner.shown();
            assertEquals("the page holds the exam box", 1, page.externLinkCount());
            long at = ReaderSteps.pageNumber(reader);
            // The extern link's box is converted to a Rect so its centre can be tapped.
            Rect box = page.getExternLink(0).mBox.toRect();
            ReaderSteps.touch(runner, reader, box.centerX(), box.centerY());
            QzExamActivity exam = (QzExamActivity) runner.follow(Duration.ofSeconds(5));
            assertNotNull("a tap on the box opens the exam", exam);
            String url = shadowOf(exam.webView).getLastLoadedUrl();
            System.out.println("[exam] from page " + at + ", box " + box + ": " + url);
            // The loaded URL must lie under the activity's examPath and end at exam1/index.html,
            // the same layout the first test builds by hand.
            assertTrue(url, url.startsWith("file://" + exam.examPath) && url.endsWith("/exam1/index.html"));
            assertTrue("the book's exam page", new String(Files.readAllBytes(new File(url.substring(7)).toPath()),
                    StandardCharsets.UTF_8).contains("太阳系有几颗行星"));
            exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            exam.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue("back closes the exam", exam.isFinishing());
            // After the exam finishes, runner.back returns to the reader. Frames and shown let it
            // redraw before its page number is compared with the one saved before the tap.
            runner.back(reader);
            ReaderSteps.frames(runner, reader);
            runner.shown();
            assertFalse(reader.isFinishing());
            assertEquals("back returns to the exam's page", at, ReaderSteps.pageNumber(reader));
        } finally {
            runner.stop();
        }
    }
}
