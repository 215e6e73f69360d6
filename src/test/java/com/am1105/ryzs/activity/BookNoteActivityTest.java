/*
 * Seeds three notes on the stub server through the note save request, then drives the notes page
 * from the profile tab. The first test checks the list of books with notes. It then runs a search
 * whose hits are grouped per book in a container, and checks that tapping a note's text goes
 * through the download screen and starts the reader with the book id and an anchor. The second
 * test opens one book's notes, filters and restores them, and opens a note the same way. Each test
 * gets a fresh, signed-in runner in start, and stop shuts it down.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.fragment.ShelfSteps.mainTab;
import static com.am1105.ryzs.fragment.ShelfSteps.open;
import static com.am1105.ryzs.fragment.ShelfSteps.q;
import static com.am1105.ryzs.fragment.ShelfSteps.row;
import static com.am1105.ryzs.fragment.ShelfSteps.search;
import static com.am1105.ryzs.fragment.ShelfSteps.started;
import static com.am1105.ryzs.fragment.ShelfSteps.tap;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.syteria.reader.QzMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/** My notes: the books with notes, a search in the notes, one book's notes, and opening a note at its place. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BookNoteActivityTest {
    private AppRunner runner;

    /**
     * Notes are saved before any page opens, so the notes list finds them on its first fetch. Two
     * notes on book 101 and one on book 102 give the counts the tests check.
     */
    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000084");
        note(101, "第一章 仰望星空", "1,2,0-1,2,8", "清晨的风吹过窗台", "要记住星空这句");
        note(101, "第二章 行星的旅程", "2,1,0-2,1,5", "行星绕着太阳", "行星轨道");
        note(102, "春 山花", "1,3,0-1,3,4", "山花烂漫", "春天去爬山");
    }

    @After
    public void stop() {
        runner.stop();
    }

    /** A note as the reader's report listener saves it (the fields of BookApi.addBookNote). */
    private void note(int bookId, String chapter, String place, String text, String note) throws Exception {
        // Chapter, text and note go through q before they are put in the query. The place is a
        // range such as 1,2,0-1,2,8 and is passed as it is.
        runner.call("app/booknotes/save.json?bookId=" + bookId + "&catalogName=" + q(chapter) + "&epubCatalogId=" + place
                + "&epubText=" + q(text) + "&notes=" + q(note));
    }

    private BookNoteActivity notesPage() {
        mainTab(runner, "我的");
        tap(runner, runner.current.findViewById(R.id.biji));
        BookNoteActivity notes = open(runner, BookNoteActivity.class);
        // Polls up to 20 times at 200 ms, about four seconds in all, until the adapter has data.
        // If nothing arrives the loop just ends and the assertions that follow fail.
        for (int k = 0; k < 20 && notes.adapter.getData().isEmpty(); k++) runner.idle(Duration.ofMillis(200));
        runner.shown();
        return notes;
    }

    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Waits for the download screen a note opens to hand the book to the reader. */
    private Intent readerOpened() {
        // A note tap first opens DownloadBookActivity. started then waits up to four seconds for
        // it to start the reader and returns that intent.
        open(runner, DownloadBookActivity.class);
        return started(runner, QzMainActivity.class, Duration.ofSeconds(4));
    }

    @Test
    public void listsBooksWithNotesSearchesThemAndOpensANoteAtItsPlace() {
        BookNoteActivity notes = notesPage();
        assertEquals("山间小径", text(row(notes.recyclerView, 0), R.id.text));
        // Row 1 is the book with two notes, the one the second test opens and finds two notes in.
        assertEquals("2个笔记", text(row(notes.recyclerView, 1), R.id.text1));

        // Only the first note's text and note hold this word, so one book group with one hit is
        // expected.
        search(runner, notes.searchBar, "星空");
        assertEquals(1, notes.container.getChildCount());
        RecyclerView hits = notes.container.getChildAt(0).findViewById(R.id.recycleView);
        assertEquals(1, hits.getAdapter().getItemCount());
        assertEquals("要记住星空这句", text(row(hits, 0), R.id.userNote));

        tap(runner, row(hits, 0).findViewById(R.id.epubText));
        Intent reader = readerOpened();
        assertEquals(101, reader.getIntExtra("bookID", 0));
        // The anchor is the start of the saved range: the place 1,2,0-1,2,8 gives the reader
        // 1,2,0.
        assertEquals("1,2,0", reader.getStringExtra("initAnchor"));
    }

    @Test
    public void aBooksNotesCanBeSearchedAndOpened() {
        BookNoteActivity notes = notesPage();
        tap(runner, row(notes.recyclerView, 1));
        BookNoteItemActivity book = open(runner, BookNoteItemActivity.class);
        assertEquals("星河札记", book.nameText.getText().toString());
        assertEquals(2, book.adapter.getData().size());

        // Only the second chapter's note holds this word, so one of the two remains. The cancel
        // button then brings both back.
        search(runner, book.searchBar, "轨道");
        assertEquals(1, book.adapter.getData().size());
        tap(runner, book.cancelButton);
        assertEquals(2, book.adapter.getData().size());

        tap(runner, row(book.recyclerView, 0).findViewById(R.id.epubText));
        // Row 0 after cancelling is the note saved at 2,1,0-2,1,5, so the reader gets the start of
        // that range, 2,1,0.
        assertEquals("2,1,0", readerOpened().getStringExtra("initAnchor"));
    }
}
