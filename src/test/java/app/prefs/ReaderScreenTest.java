/*
 * Builds an EPUB and opens it in a ReaderScreen under Robolectric, then checks the laid-out first
 * page and the bookmark toggle. The test writes the generated book into the app's files directory
 * and waits for the application's background setup to publish the ConfigManager. It then starts
 * Host with the file's path in the intent. Both waits poll the main looper with short sleeps for a
 * fixed number of rounds, then leave the assertions to report what is missing.
 */
package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;

import com.syteria.core.app.ManagedActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

/**
 * Opening a book: the reader screen opens the file the intent names and lays out its pages.
 * (The app's own Application joins the reader's chain in a later step; until then a plain
 * ReaderApplication hosts the test.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ReaderScreenTest.App.class, qualifiers = "w360dp-h640dp-mdpi")
public class ReaderScreenTest {

    public static class App extends ReaderApplication {
    }

    public static class Host extends ManagedActivity {
        public ReaderScreen screen;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            screen = new ReaderScreen(this);
            activeNode = screen;
            setContentView(screen.contentView);
            screen.openIntentBook(true);
        }
    }

    @Test
    public void opensTheBookOfTheIntentAtItsFirstPage() throws Exception {
        // The book bytes come from a non-public static epub builder found by reflection;
        // setAccessible lets the call pass its access check.
        Method epub = Class.forName("stubserver.Media").getDeclaredMethod("epub", int.class, String.class,
                String.class, String.class, List.class);
        epub.setAccessible(true);
        // Written under getFilesDir; this path is what the intent passes as bookPath.
        File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "sample.epub");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write((byte[]) epub.invoke(null, 7, "春天的书", "作者甲", "这是一本用来测试排版的书。",
                    Arrays.asList("第一章 出发", "第二章 途中")));
        }
        // The application prepares the reader (settings, shelf database) on a background task.
        for (int i = 0; i < 100 && ConfigManager.getInstance() == null; i++) {
            // Up to 100 rounds of 50ms, about five seconds; the sleep gives the background task
            // time, and idling the main looper delivers anything it posts there.
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // External storage is reported as mounted before the screen opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Host.class);
        intent.putExtra("bookPath", book.getPath());
        Host host = Robolectric.buildActivity(Host.class, intent).setup().get();
        // The book counts as laid out once the reading view exists and reports at least one page,
        // with the same bound of 100 rounds.
        for (int i = 0; i < 100 && (host.screen.readingView == null || host.screen.readingView.callbacks.getPageCount() <= 0); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }

        assertNotNull("the book is open", host.screen.readingView);
        assertTrue("its pages are counted", host.screen.readingView.callbacks.getPageCount() > 0);
        String text = host.screen.readingView.callbacks.getSelectionRange().getPageText();
        assertTrue("the first page shows the first chapter: " + text, text.contains("第一章"));

        // The menu's bookmark button marks the page on screen, and a second press takes it away.
        host.screen.readingView.callbacks.recycle2();
        assertEquals(1, host.screen.readingView.book.getMarks().length);
        host.screen.readingView.callbacks.recycle2();
        assertEquals(0, host.screen.readingView.book.getMarks().length);
    }
}
