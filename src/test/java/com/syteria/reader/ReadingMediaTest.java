/*
 * Taps each media element on the sample book's first page at the positions given in the class
 * comment. It then checks what the reader's overlay builds: a footnote dialog and its drawn
 * bitmap, a jump to the linked chapter, an audio controller in its box, and a video player with
 * its full-screen switch. The last test reads the typeset engine's read-along sentence positions
 * and drives AudioManager through them by hand. ShadowMediaPlayer reports a one-minute clip for
 * every source so the players can prepare and play. The shared AudioManager from getInstance is
 * released in stop, ahead of the runner.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.syteria.reader.domain.audio.AudioManager;
import com.syteria.reader.ui.reading.AudioPlayerController;
import com.syteria.reader.ui.reading.ReadingOverlay;
import com.syteria.reader.ui.reading.VideoPlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.reader4.BookPosition;
import reader.TypesetEngine;

/**
 * Media on the sample book's first page: footnote, link, audio and video, and chapter 1's
 * read-along paragraph. Where they sit on the 360x720 page: the footnote mark [1] at (200, 340), the
 * link 下一章 at (255, 340), the audio box at y 393-433 and the video box at y 441-623.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingMediaTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000091");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The players read the book's clips from the cache by file descriptor: each plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    @After
    public void stop() {
        AudioManager.getInstance().release();
        runner.stop();
    }

    @Test
    public void aTappedFootnoteMarkShowsTheNoteInABubble() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // (200, 340) is where the footnote mark [1] sits.
        ReaderSteps.touch(runner, reader, 200, 340);
        runner.shown();
        ReadingOverlay overlay = reader.readerScreen.readingView.overlay;
        assertNotNull("the footnote tip is made", overlay.footnoteHelper);
        // The bubble is a dialog with its own window, so its decor view is the one searched for
        // the note text.
        View bubble = overlay.footnoteHelper.footnoteTip.dialog.getWindow().getDecorView();
        System.out.println("[reader] footnote bubble: " + ReaderSteps.textOf(bubble));
        assertTrue(overlay.footnoteHelper.footnoteTip.dialog.isShowing());
        assertNotNull(ReaderSteps.titleWith(bubble, "脚注：这是第一章的注释内容。"));
        // the note drawn as a picture (the code-block view's way) has visible text
        Bitmap note = reader.readerScreen.readingView.callbacks.getSelectionRange().getFootnoteBitmap(new Point(200, 340));
        // Counts pixels more than half opaque (alpha above 128) whose red is below 128 as dark
        // ink. More than 50 of them means text was drawn, not a blank or transparent bitmap.
        int dark = 0;
        for (int y = 0; y < note.getHeight(); y++) {
            for (int x = 0; x < note.getWidth(); x++) {
                if (Color.alpha(note.getPixel(x, y)) > 128 && Color.red(note.getPixel(x, y)) < 128) dark++;
            }
        }
        assertTrue("the footnote picture shows its text: " + dark, dark > 50);
    }

    @Test
    public void aTappedLinkOpensTheNextChapter() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // (255, 340) is where the link sits.
        ReaderSteps.touch(runner, reader, 255, 340);
        runner.shown();
        String text = reader.readerScreen.readingView.callbacks.getSelectionRange().getPageText();
        System.out.println("[reader] after the link: page " + ReaderSteps.pageNumber(reader) + ": " + text);
        assertTrue(text, text.startsWith("第二章"));
    }

    @Test
    public void aTappedAudioPlaysInItsBox() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // The audio box spans y 393 to 433, so y 413 is its middle, and x 100 lies inside the
        // page.
        ReaderSteps.touch(runner, reader, 100, 413);
        runner.shown();
        ReadingOverlay overlay = reader.readerScreen.readingView.overlay;
        AudioPlayerController audio = overlay.eventListener.audioController;
        assertNotNull("the audio gets a player", audio);
        System.out.println("[reader] audio " + audio.currentInfo.mAudioPath + " prepared " + audio.prepared
                + ", playing " + audio.player.isPlaying() + ", box " + overlay.mediaContainer.getWidth() + "x" + overlay.mediaContainer.getHeight());
        assertTrue(audio.player.isPlaying());
        assertEquals(View.VISIBLE, overlay.mediaContainer.getVisibility());
        assertEquals(View.GONE, overlay.mediaProgressBar.getVisibility());
        // The box width is fixed at 324 px on the 360 px page.
        assertEquals(324, overlay.mediaContainer.getWidth());
    }

    @Test
    public void aTappedVideoPlaysInPlaceAndItsButtonMakesItFullScreen() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // y 530 falls inside the video box, which spans y 441 to 623.
        ReaderSteps.touch(runner, reader, 180, 530);
        VideoPlayerView video = (VideoPlayerView) reader.readerScreen.readingView.overlay.videoController.player;
        assertNotNull("the video gets a player", video);
        // the display gives the player its surface
        for (SurfaceHolder.Callback c : shadowOf(video.surfaceView).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(video.surfaceView.getHolder());
        }
        ReaderSteps.frames(runner, reader);
        runner.shown();
        System.out.println("[reader] video inline: playing " + video.mediaPlayer.isPlaying() + ", surface "
                + video.surfaceView.getLeft() + "," + video.surfaceView.getTop() + " " + video.surfaceView.getWidth() + "x" + video.surfaceView.getHeight());
        assertTrue(video.mediaPlayer.isPlaying());
        assertEquals(View.GONE, video.loadingView.getVisibility());
        // Played in place, the surface's top matches the box's top at 441, and its width matches
        // the 324 px of the audio box.
        assertEquals(441, video.surfaceView.getTop());
        assertEquals(324, video.surfaceView.getWidth());

        // After the size button, resumable reads true for full screen, the activity asks for
        // landscape, and the player's root view takes 720 px, the screen's long side.
        video.sizeChangeButton.performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        System.out.println("[reader] video full screen: " + video.resumable + ", surface " + video.surfaceView.getWidth() + "x"
                + video.surfaceView.getHeight() + ", orientation " + reader.getRequestedOrientation());
        assertTrue(video.resumable);
        assertTrue(video.mediaPlayer.isPlaying());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, reader.getRequestedOrientation());
        assertEquals(720, video.rootView.getHeight());

        // Back must leave full screen first, not finish the reader.
        ReadingBackTest.back(runner, reader);
        System.out.println("[reader] video after back: full screen " + video.resumable + ", orientation " + reader.getRequestedOrientation()
                + ", controls " + video.controllerView.getVisibility() + ", reader finishing " + reader.isFinishing());
        assertFalse("back leaves full screen", video.resumable);
        assertFalse(reader.isFinishing());
    }

    @Test
    public void theReadAlongParagraphIsReadSentenceBySentence() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        // The document is cast to TypesetEngine to read paraCount and each paragraph's sentence
        // positions.
        TypesetEngine engine = (TypesetEngine) reader.readerScreen.readingView.document;
        List<BookPosition> sentences = new ArrayList<>();
        // Collects the positions of every paragraph in order. The book's one read-along paragraph
        // must give three sentences.
        for (long para = 0; para < engine.paraCount; para++) sentences.addAll(Arrays.asList(engine.getPositionsAt(para)));
        StringBuilder read = new StringBuilder();
        for (BookPosition s : sentences) read.append(s.getTitle()).append(' ').append(s.getStartOffset()).append('-').append(s.getEndOffset()).append("s; ");
        System.out.println("[reader] read-along sentences: " + read);
        assertEquals(3, sentences.size());
        assertEquals("星光落在书页上。", sentences.get(0).getTitle());
        assertEquals("我们一起朗读这一段。", sentences.get(2).getTitle());
        // The middle sentence runs from 0.3 to 0.6 in the clip's time, in seconds as the log
        // prints them.
        assertEquals(0.3f, sentences.get(1).getStartOffset(), 0.001f);
        assertEquals(0.6f, sentences.get(1).getEndOffset(), 0.001f);

        // Nothing in the reader starts read-along yet (see the report): the test starts the player as
        // AudioSwitchTask does for the page on screen.
        AudioManager audio = AudioManager.getInstance();
        // prepare receives all sentences, index 0 and the book's id. The chapter is then set to 0
        // and the first sentence is played directly.
        audio.prepare(sentences.toArray(new BookPosition[0]), 0, reader.readerScreen.readingView.book.getId());
        audio.currentChapter = 0;
        audio.playSentence(sentences.get(0));
        assertTrue(audio.mediaPlayer.isPlaying());
        assertEquals("星光落在书页上。", audio.currentText);
        // Advancing the main looper 400 ms passes 0.3 s, where the second sentence starts. The
        // current text and interval must therefore have moved on to it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        System.out.println("[reader] read-along after 0.4 s: " + audio.currentText + " " + audio.state);
        assertEquals("风从窗外吹进来。", audio.currentText);
        assertEquals(sentences.get(1).getStyle().getStart(), audio.getCurrentInterval().getStart());
    }
}
