/*
 * Follows book 101 from its detail data through DownloadBookActivity into QzMainActivity and back
 * out. Setup signs a user in and marks external storage as mounted. The test reads the book and
 * its play count from the server, starts the download screen, and waits for the reader it opens.
 * It then polls until the reading view has pages, presses back, and checks what the app did with
 * the reading progress.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.activity.DownloadBookActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.time.Duration;

import app.font.Utils;
import app.model.BookDetailResponse;

/** The hand-off from the app into the reader: a downloaded book opens on a page of its text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class QzMainActivityTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000083");
        // Set before any screen starts, so code that checks the storage state sees it as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Asks the server each time, so the count can be compared before and after reading.
     */
    private int playCount() throws Exception {
        return new JSONObject(runner.call("app/bookDetail.json?id=101")).getJSONObject("data").getInt("playCount");
    }

    @Test
    public void aDownloadedBookOpensInTheReaderAndReportsWhereItStoppedOnBack() throws Exception {
        BookDetailResponse.BookDetail book =
                Utils.parseJson(runner.call("app/bookDetail.json?id=101"), BookDetailResponse.class).getData();
        int played = playCount();
        DownloadBookActivity download = runner.launch(DownloadBookActivity.newIntent(runner.app, book, null, null));
        // Waits up to five seconds for the next page to start, giving the download time to hand
        // the book over.
        QzMainActivity reader = (QzMainActivity) runner.follow(Duration.ofSeconds(5));
        assertNotNull("the download hands the book to the reader", reader);
        // Polls up to 60 times, 100 ms apart (about six seconds), until the reading view exists
        // and reports at least one page.
        for (int i = 0; i < 60 && (reader.readerScreen.readingView == null
                || reader.readerScreen.readingView.callbacks.getPageCount() <= 0); i++) {
            runner.idle(Duration.ofMillis(100));
        }
        runner.shown();
        String text = reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
        System.out.println("[reader] page text: " + text);
        assertTrue(text, text.contains("仰望星空"));
        // The path is saved before going back because the readable copy is gone once the reader
        // closes.
        File readable = new File(reader.getIntent().getStringExtra("bookPath"));

        reader.onBackPressed();
        // Half a second gives the work that follows back, such as the server call and file
        // removal, time to run before the checks.
        runner.idle(Duration.ofMillis(500));
        assertTrue(reader.isFinishing());
        // The app's listener got the progress: it counted the reading on the server, dropped the readable copy
        // and closed the download window.
        assertEquals(played + 1, playCount());
        assertFalse(readable.exists());
        assertTrue(download.isFinishing());
    }
}
