/*
 * Opens the downloaded book and double-taps the centre of the first page's picture area. The
 * reading host must then report a visible slide show from its SlideShowPresenter, a deselected
 * page-turn gesture and option flag 2. Back must undo all three without finishing the activity.
 * The presenter, the gesture recognizer and the flags are all reached through the reading view's
 * callbacks object.
 */
package com.syteria.reader;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.syteria.core.ui.GestureRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import app.reader.gesture.PageTurnGesture;
import app.reading.ReadingHost;
import app.reading.SlideShowPresenter;

/**
 * The slide show on the sample book's chapter-1 picture. The picture sits on the book's first
 * page, where PageDrawable.getImageRect gives its tap area at the page's vertical middle (x 148-212, y 336-384).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingImagesTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000093");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the page's audio may load its clip while the page is touched
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stop() {
        runner.stop();
    }

    /** Two quick taps at one point. */
    private static void doubleTap(AppRunner runner, QzMainActivity reader, float x, float y) {
        // The events go straight to the window's decor view with made-up times: down at t, up at t
        // + 40, a second down at t + 120 and up at t + 160. Each tap lasts 40 ms and the gap
        // between taps is 80 ms.
        View page = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 120, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t + 120, t + 160, MotionEvent.ACTION_UP, x, y, 0));
        // The frames let the gesture's result appear on screen before the caller checks it.
        ReaderSteps.frames(runner, reader);
    }

    @Test
    public void aDoubleTapOnThePicturesAreaStartsTheSlideShowAndBackEndsIt() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        ReadingHost host = reader.readerScreen.readingView.callbacks;
        // The host's reader state is cast to SlideShowPresenter, which holds the show's
        // visibility, current slide and slide count.
        SlideShowPresenter show = (SlideShowPresenter) host.getReaderState();
        // Takes the first PageTurnGesture among the host's gesture views. Its selected flag shows
        // whether page turning is active.
        GestureRecognizer pageTurn = host.getViewsByType(PageTurnGesture.class)[0];
        // On the book's first page the picture's tap area is the page's vertical middle (PageDrawable.getImageRect)
        Rect area = host.getSelectionRange().imageRect(0);
        System.out.println("[reader] picture tap area on the first page: " + area);
        // The centre of the documented area x 148-212, y 336-384 is (180, 360).
        doubleTap(runner, reader, area.centerX(), area.centerY());
        runner.shown();
        System.out.println("[reader] slide show: visible " + show.isSlideShowVisible() + ", slide " + show.currentPage
                + " of " + show.getPageCount() + ", page turning on " + pageTurn.selected + ", mode 2 " + host.hasOptionFlags(2));
        assertTrue(show.isSlideShowVisible());
        assertFalse("the page's own gestures rest during the show", pageTurn.selected);
        assertTrue(host.hasOptionFlags(2));

        // onBackPressed is called directly instead of sending key events, and the frames let the
        // show close.
        reader.onBackPressed();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        System.out.println("[reader] after back: visible " + show.isSlideShowVisible() + ", page turning on " + pageTurn.selected
                + ", mode 2 " + host.hasOptionFlags(2) + ", reader finishing " + reader.isFinishing());
        assertFalse(show.isSlideShowVisible());
        // Ending the show must give page turning back and clear flag 2, while the reader stays
        // open.
        assertTrue(pageTurn.selected);
        assertFalse(host.hasOptionFlags(2));
        assertFalse(reader.isFinishing());
    }
}
