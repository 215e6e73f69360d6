/*
 * Drives the reader from a logged-in app session through text selection and notes, checking each
 * step against the reader's selection state, the drawn pixels and the server's note list. The
 * static helpers build on one another: placeOf finds words by probing the page, longPress and
 * dragEndHandle make a selection, and pressNoteButton turns it into the book's only annotation.
 * noteBar, writeNote and press then work the bar that a tap on that annotation opens. Each test
 * opens the downloaded book anew after start has logged in and mounted external storage, and
 * serverNotes reads back what the app uploaded, so note tests idle before querying it.
 */
package com.syteria.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.AppRunner;
import com.mibenex.readercore.R;
import com.syteria.reader.ui.reading.BaseReadingPresenter;
import com.syteria.reader.ui.reading.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import annotation.ColorStyles;
import app.marks.CommentMark;
import app.marks.PageMark;
import app.reader4.BaseNode;
import app.reader4.Interval;
import app.reading.SelectionController;

/** Text selection, highlights, notes, copy and the share bubble, through the app's hand-off into the reader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ReadingNotesTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        // Login comes before every test, so each one reaches the reader as a signed-in user.
        runner.login("13800000141");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stop() {
        runner.stop();
    }

    /** A finger held still until the long press fires, then lifted. */
    static void longPress(AppRunner runner, QzMainActivity reader, float x, float y) {
        View page = reader.getWindow().getDecorView();
        // The down and up events share t as their down time, so the view sees one gesture; the
        // 1000 ms idle between them lets the long press fire while the finger is still down.
        long t = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        runner.idle(Duration.ofMillis(1000));
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ReaderSteps.frames(runner, reader);
    }

    static String selected(QzMainActivity reader) {
        // The selection's text comes from the selection controller, so it is what the reader
        // itself considers selected.
        return SelectionController.getSelectedText(reader.readerScreen.readingView.overlay.audioController);
    }

    /** Where the words stand on the page: the page's lines probed word by word, left to right. */
    static Rect placeOf(QzMainActivity reader, String words) {
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        // Each line of the current page's text bounds is scanned in turn, and the first line
        // holding the words gives the result.
        for (Rect line : page.getTextBounds(page.getSelectionRange().getPageRange())) {
            StringBuilder text = new StringBuilder();
            List<int[]> spans = new ArrayList<>();
            Object last = null;
            // Every pixel column from just inside the line's left edge is probed on its vertical
            // centre, so each word is met once for every column it covers.
            for (int x = line.left + 1; x < line.right; x++) {
                Interval word = page.getSelectionAt(x, line.centerY());
                if (word.isEmpty()) continue;
                // A new word is recognised by its start differing from the previous probe's; its
                // text gets one span per character, each starting at the current column.
                if (!word.getStart().equals(last)) {
                    String w = page.getDocument().collectText(word);
                    for (int k = 0; k < w.length(); k++) spans.add(new int[]{x, x});
                    text.append(w);
                    last = word.getStart();
                }
                // The latest span's right end follows the probe: with one-character words, as in
                // 一个脚注, 一 first met at x=20 and 个 at x=36 leaves 一 as [20,35]. In a longer word
                // only the last character's span widens.
                spans.get(spans.size() - 1)[1] = x;
            }
            // Text and spans are indexed alike, so the match index picks the first character's
            // span for the left edge and the last character's span for the right; top and bottom
            // come from the line.
            int at = text.indexOf(words);
            if (at >= 0) return new Rect(spans.get(at)[0], line.top, spans.get(at + words.length() - 1)[1], line.bottom);
        }
        // Reached only when no line of the current page holds the words.
        throw new AssertionError("not on the page: " + words);
    }

    /** The selection's end handle dragged to the end of the words. */
    static void dragEndHandle(AppRunner runner, QzMainActivity reader, Rect words) {
        Rect end = reader.readerScreen.readingView.callbacks.getSelectionEndIndicatorBounds();
        // The drag runs along the handle's row through three points, passing the midpoint, and
        // stops 2 px inside the words' right edge so it ends on the last character.
        ReaderSteps.touch(runner, reader, end.centerX(), end.centerY(), (end.centerX() + words.right) / 2, end.centerY(), words.right - 2, end.centerY());
    }

    /** The selection menu's note button: the selected words become a note of the book. */
    static CommentMark pressNoteButton(AppRunner runner, QzMainActivity reader) {
        // The selection's text is taken before the click so it can be compared with the annotation
        // the click creates.
        String text = selected(reader);
        reader.readerScreen.readingView.overlay.audioController.selectionView.selectionMenu.getContentView().performClick();
        ReaderSteps.frames(runner, reader);
        PageMark[] marks = reader.readerScreen.readingView.book.getAnnotations();
        // The book must hold no other annotation beforehand, since exactly one is required and
        // that one is returned.
        assertEquals(1, marks.length);
        assertEquals(text, ((CommentMark) marks[0]).text);
        return (CommentMark) marks[0];
    }

    /** Long press on the first word of 一个脚注, drag the end handle to its end, press the menu's note button. */
    static CommentMark highlight(AppRunner runner, QzMainActivity reader) {
        Rect words = placeOf(reader, "一个脚注");
        // The long press lands 2 px inside the first character, which selects only that character
        // (the first test sees 一), so the end-handle drag is what widens it to all four.
        longPress(runner, reader, words.left + 2, words.centerY());
        dragEndHandle(runner, reader, words);
        return pressNoteButton(runner, reader);
    }

    /** A tap on the highlighted words opens the note's bar. */
    static Dialog noteBar(AppRunner runner, QzMainActivity reader, CommentMark mark) {
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        // The tap goes to the centre of the first rectangle of the mark's range, and the bar is
        // whichever dialog opened last.
        Rect words = page.getRects(page.getDocument().getRangeBetween((BaseNode) mark.start, (BaseNode) mark.end))[0];
        ReaderSteps.touch(runner, reader, words.centerX(), words.centerY());
        Dialog bar = ShadowDialog.getLatestDialog();
        assertTrue("the note's bar shows", bar != null && bar.isShowing());
        return bar;
    }

    /** The page shows the note's words over a tint of its colour (above the glyphs, against the paper just above the line). */
    static void assertTinted(QzMainActivity reader, CommentMark mark) {
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        Rect words = page.getRects(page.getDocument().getRangeBetween((BaseNode) mark.start, (BaseNode) mark.end))[0];
        // 360 by 720 pixels matches the w360dp-h720dp screen at mdpi, where one dp is one pixel.
        Bitmap screen = Bitmap.createBitmap(360, 720, Bitmap.Config.ARGB_8888);
        reader.getWindow().getDecorView().draw(new Canvas(screen));
        // Both pixels are 2 px in from the rectangle's left: 3 px above its top for the bare
        // paper, and 2 px below its top for the tinted background above the glyphs.
        int paper = screen.getPixel(words.left + 2, words.top - 3), tinted = screen.getPixel(words.left + 2, words.top + 2);
        // The tint is expected as the mark colour laid over the paper at alpha 0x70/255, about
        // 0.44, within 3 per channel; on white paper a channel of 0 in the mark colour gives 255 ×
        // 0.56 ≈ 143.
        float a = 0x70 / 255f;
        assertEquals(Color.red(paper) * (1 - a) + Color.red(mark.color) * a, Color.red(tinted), 3);
        assertEquals(Color.green(paper) * (1 - a) + Color.green(mark.color) * a, Color.green(tinted), 3);
        assertEquals(Color.blue(paper) * (1 - a) + Color.blue(mark.color) * a, Color.blue(tinted), 3);
    }

    static void press(Dialog bar, String button) {
        // The button is found by its title text inside the dialog's window, so the captions passed
        // in must match what the dialog shows.
        View view = ReaderSteps.titleWith(bar.getWindow().getDecorView(), button);
        assertNotNull(button, view);
        view.performClick();
    }

    /** The note's bar: 批注, write the text in the note dialog, 保存. */
    static void writeNote(AppRunner runner, QzMainActivity reader, CommentMark mark, String text) {
        press(noteBar(runner, reader, mark), "批注");
        // The note dialog is taken as the latest alert dialog; its first EditText receives the
        // text and its positive button saves it.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        findEdit(dialog.getWindow().getDecorView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ReaderSteps.frames(runner, reader);
    }

    static EditText findEdit(View view) {
        // Depth-first search in child order: the first EditText found is returned, and null means
        // the tree holds none.
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof android.view.ViewGroup) {
            for (int k = 0; k < ((android.view.ViewGroup) view).getChildCount(); k++) {
                EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(k));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The server's notes of book 101. */
    JSONArray serverNotes() throws Exception {
        JSONArray books = JSON.parseObject(runner.call("app/booknotes/list.json?bookId=101")).getJSONArray("data");
        // An empty data array means the server has no notes for the book; otherwise the first
        // entry's notesList is returned.
        return books.isEmpty() ? new JSONArray() : books.getJSONObject(0).getJSONArray("notesList");
    }

    @Test
    public void aLongPressSelectsAWordTheHandlesStretchItAndEachColourMarksIt() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        Rect words = placeOf(reader, "一个脚注");
        longPress(runner, reader, words.left + 2, words.centerY());
        // The text is read right after the long press and again after the drag, so each step is
        // checked on its own.
        String word = selected(reader);
        dragEndHandle(runner, reader, words);
        String stretched = selected(reader);
        runner.shown();
        System.out.println("[notes] long press: " + word + ", end handle dragged: " + stretched);
        assertEquals("一", word);
        assertEquals("一个脚注", stretched);

        CommentMark mark = pressNoteButton(runner, reader);
        // A new note starts with the colour style's default colour.
        assertEquals(ColorStyles.getInstance().getDefaultColor(), mark.color);
        int[] swatches = {R.id.reading__annotation_edit_view__color1, R.id.reading__annotation_edit_view__color2,
                R.id.reading__annotation_edit_view__color3, R.id.reading__annotation_edit_view__color4};
        // The swatches are pressed from the fourth to the first. Each pass reopens the bar,
        // because choosing a swatch closes it, then checks the colour, that the mark still covers
        // the stretched words, and that the page shows the new tint.
        for (int k = swatches.length - 1; k >= 0; k--) {
            Dialog bar = noteBar(runner, reader, mark);
            bar.findViewById(swatches[k]).performClick();
            ReaderSteps.frames(runner, reader);
            assertFalse(bar.isShowing());
            assertEquals("colour " + (k + 1), ColorStyles.getInstance().colors[k], mark.color);
            assertEquals(stretched, reader.readerScreen.readingView.callbacks.getSelectionRange().getDisplayText(
                    reader.readerScreen.readingView.callbacks.getDocument().getRangeBetween((BaseNode) mark.start, (BaseNode) mark.end)));
            assertTinted(reader, mark);
        }
        runner.shown();
    }

    @Test
    public void aNoteIsSavedOnTheServerListedInItsTabEditedAndDeleted() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        CommentMark mark = highlight(runner, reader);
        // The half-second idle gives the app time to upload the highlight before the server's list
        // is read.
        runner.idle(Duration.ofMillis(500));
        assertEquals(1, serverNotes().size());
        // The server's epubText field holds the marked words.
        assertEquals(mark.text, serverNotes().getJSONObject(0).getString("epubText"));

        writeNote(runner, reader, mark, "星星是远方的太阳");
        runner.idle(Duration.ofMillis(500));
        JSONObject saved = serverNotes().getJSONObject(0);
        System.out.println("[notes] on the server: " + saved);
        assertEquals("星星是远方的太阳", saved.getString("notes"));
        // the note's icon under the end of its words shows the note in a bubble; a tap closes it
        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        // The note's icon sits under the end of its words, so the tap goes to the last rectangle's
        // right edge, 6 px below its bottom.
        Rect[] rects = page.getRects(page.getDocument().getRangeBetween((BaseNode) mark.start, (BaseNode) mark.end));
        ReaderSteps.touch(runner, reader, rects[rects.length - 1].right, rects[rects.length - 1].bottom + 6);
        Dialog tip = ShadowDialog.getLatestDialog();
        System.out.println("[notes] the note's bubble: " + ReaderSteps.textOf(tip.getWindow().getDecorView()));
        assertTrue(tip.isShowing());
        assertNotNull(ReaderSteps.titleWith(tip.getWindow().getDecorView(), "星星是远方的太阳"));
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (10,10) delivered straight to the dialog has to close the bubble.
        tip.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        assertFalse(tip.isShowing());

        // The notes tab lists it; from the next page its row opens the note's page.
        ReaderSteps.touch(runner, reader, 340, 360);
        // The tap at x=340 has turned to the next page, recorded as page 1 and checked after the
        // note's row has led back to page 0.
        long away = ReaderSteps.pageNumber(reader);
        page.showNavigation();
        ReaderSteps.frames(runner, reader);
        NavigationView navigation = reader.readerScreen.readingView.overlay.selectionHelper.navigationView;
        // titleWith finds the tab's text view; the loop climbs to the nearest ancestor that has a
        // click listener.
        View tab = ReaderSteps.titleWith(navigation, "笔记");
        while (!tab.hasOnClickListeners()) tab = (View) tab.getParent();
        tab.performClick();
        ReaderSteps.frames(runner, reader);
        runner.shown();
        System.out.println("[notes] notes tab: " + ReaderSteps.textOf(navigation.tocGrid.contentView));
        // The grid showing the annotation adapter proves the notes tab is the one open.
        assertEquals(navigation.annotationAdapter, navigation.tocGrid.getAdapter());
        View row = ReaderSteps.titleWith(navigation.tocGrid.contentView, "星星是远方的太阳");
        assertNotNull("the tab lists the note", row);
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        row.performClick();
        ReaderSteps.frames(runner, reader);
        assertEquals(1, away);
        assertEquals(0, ReaderSteps.pageNumber(reader));

        writeNote(runner, reader, mark, "星星是更远的太阳");
        runner.idle(Duration.ofMillis(500));
        assertEquals(1, serverNotes().size());
        // Editing must update the same server record: the id stays the same and there is still one
        // note.
        assertEquals(saved.getIntValue("id"), serverNotes().getJSONObject(0).getIntValue("id"));
        assertEquals("星星是更远的太阳", serverNotes().getJSONObject(0).getString("notes"));

        press(noteBar(runner, reader, mark), "删除");
        ReaderSteps.frames(runner, reader);
        runner.idle(Duration.ofMillis(500));
        // Deleting removes the mark from the book and, after the idle, from the server.
        assertEquals(0, reader.readerScreen.readingView.book.getAnnotations().length);
        assertEquals(0, serverNotes().size());
    }

    @Test
    public void copyPutsTheWordsOnTheClipboardAndAPictureOpensTheShareBubble() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        CommentMark mark = highlight(runner, reader);
        press(noteBar(runner, reader, mark), "复制");
        ClipboardManager clipboard = (ClipboardManager) runner.app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the mark's text on the clipboard as the primary clip's first item.
        assertEquals(mark.text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        BaseReadingPresenter.ReadingCallbacks page = reader.readerScreen.readingView.callbacks;
        Rect picture = null;
        // Every text bound on the page is tested at its centre for an image, and the last one
        // holding a picture is kept.
        for (Rect r : page.getTextBounds(page.getSelectionRange().getPageRange())) {
            if (page.getSelectionRange().getImageIndexAt(new Point(r.centerX(), r.centerY())) >= 0) picture = r;
        }
        longPress(runner, reader, picture.centerX(), picture.centerY());   // the picture: it holds no words, so it opens the share bubble
        Dialog bubble = ShadowDialog.getLatestDialog();
        System.out.println("[notes] clipboard: " + clipboard.getPrimaryClip().getItemAt(0).getText()
                + ", share bubble: " + ReaderSteps.textOf(bubble.getWindow().getDecorView()));
        // The long press on the picture must leave no active selection, unlike a long press on
        // words.
        assertFalse(SelectionController.isActiveSelection(reader.readerScreen.readingView.overlay.audioController));
        assertTrue("the share bubble shows", bubble.isShowing());
        press(bubble, "分享");
        assertFalse(bubble.isShowing());
    }

    @Test
    public void theEndHandleHeldAtThePageEndTurnsThePageAndTheSelectionHoldsWordsOfBothPages() throws Exception {
        QzMainActivity reader = ReaderSteps.downloadedBook(runner);
        Rect words = placeOf(reader, "小节");   // the first page's last line
        longPress(runner, reader, words.left + 2, words.centerY());
        // the end handle dragged to the page's bottom right corner and held there until the next page turns in
        Rect end = reader.readerScreen.readingView.callbacks.getSelectionEndIndicatorBounds();
        View page = reader.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // All three events carry the same down time t, so they form one drag that starts on the
        // end handle.
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, end.centerX(), end.centerY(), 0));
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 350, 700, 0));
        // Two rounds of frames run while the finger is still held at (350,700), so the page turns
        // before the finger lifts.
        ReaderSteps.frames(runner, reader);
        ReaderSteps.frames(runner, reader);
        page.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 350, 700, 0));
        ReaderSteps.frames(runner, reader);
        String text = selected(reader);
        System.out.println("[notes] selected across the turn: " + text);
        // Page 1 shows the turn happened; the selection then starts with 小节 from the first page
        // and reaches words of the second.
        assertEquals(1, ReaderSteps.pageNumber(reader));
        assertTrue("the first page's words are selected: " + text, text.startsWith("小节"));
        assertTrue("the next page's words are selected: " + text, text.contains("星光落在书页上"));
        // The note made from this selection keeps the whole two-page text.
        assertEquals(text, pressNoteButton(runner, reader).text);
    }
}
