package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebViewClient;

import com.syteria.examhtml.QzExamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Exam pages of a book: QzExamActivity with the extras the reader's tap on an embedded page gives it (issue 14). */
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
        pages.mkdirs();
        File index = page(pages, "index.html", "<html><body><p>1. 太阳系有几颗行星？</p>"
                + "<a href=\"answer.html\">提交答案</a> <a href=\"backToBookShelf\">返回书架</a></body></html>");
        File answer = page(pages, "answer.html", "<html><body><p>答案：八颗</p></body></html>");
        ActivityController<QzExamActivity> screen = Robolectric.buildActivity(QzExamActivity.class,
                new Intent(app, QzExamActivity.class).putExtra("exampath", exam.getPath()).putExtra("exampw", "")).setup();
        QzExamActivity activity = screen.get();
        ShadowWebView web = shadowOf(activity.webView);
        assertEquals("file://" + index.getAbsolutePath(), web.getLastLoadedUrl());

        WebViewClient client = web.getWebViewClient();
        assertTrue(client.shouldOverrideUrlLoading(activity.webView, "file://" + answer.getAbsolutePath()));
        System.out.println("[exam] shown: " + index.getName() + ", after the answer link: " + web.getLastLoadedUrl());
        assertEquals("the answer opens in the exam's view", "file://" + answer.getAbsolutePath(), web.getLastLoadedUrl());
        assertFalse(activity.isFinishing());

        client.shouldOverrideUrlLoading(activity.webView, "file://" + pages.getAbsolutePath() + "/backToBookShelf");
        assertTrue("back to the shelf closes the exam", activity.isFinishing());
        screen.pause().stop().destroy();
        assertFalse("the unpacked pages are removed", exam.exists());
    }
}
