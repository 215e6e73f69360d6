/*
 * Covers user book lists end to end. The @Before signs one phone in, so each test starts with a
 * session. The ShelfSteps helpers open the shelf tab with given books, tap views, and return the
 * page a tap opened. The first test builds a list from shelf and search picks. The second shows a
 * list saved on the server beforehand, then edits and deletes it. The third launches both list
 * pages straight from an intent carrying a book without a type. Each result is checked both on
 * screen and through the server's booklist/list.json answer.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.fragment.ShelfSteps.open;
import static com.am1105.ryzs.fragment.ShelfSteps.q;
import static com.am1105.ryzs.fragment.ShelfSteps.row;
import static com.am1105.ryzs.fragment.ShelfSteps.shelfTab;
import static com.am1105.ryzs.fragment.ShelfSteps.started;
import static com.am1105.ryzs.fragment.ShelfSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.BookListBean;
import com.am1105.ryzs.fragment.BookShelfFragment;
import com.am1105.ryzs.fragment.ShelfSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.ShelfResponse.ShelfPage.ShelfBook;

/** Book lists: a new list of shelf and search picks; a list's books, its edit (rename, remove a book) and its deletion. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BookListActivityTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000083");
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Reduces books to their ids, so the order and contents can be compared with a single List.of.
     */
    private static List<Integer> ids(List<ShelfBook> books) {
        List<Integer> ids = new ArrayList<>();
        for (ShelfBook b : books) ids.add(b.getBookId());
        return ids;
    }

    /**
     * Polls at most 20 times 200 ms, that is 4 seconds, and returns silently on timeout, so the
     * assertion that follows reports the failure.
     */
    private void waitFor(java.util.function.BooleanSupplier done) {
        for (int k = 0; k < 20 && !done.getAsBoolean(); k++) runner.idle(Duration.ofMillis(200));
    }

    /**
     * Confirms whichever dialog opened last, then waits 600 ms for the action it starts.
     */
    private void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
        runner.idle(Duration.ofMillis(600));
    }

    @Test
    public void createsAListOfShelfAndSearchPicks() throws Exception {
        // The shelf opens holding books 101 and 102, the two the picker later lists.
        BookShelfFragment shelf = shelfTab(runner, 101, 102);
        // Tab 1 is where the list controls (newBookListBtn, bookListRecyclerView) live.
        shelf.tabLayout.getTabAt(1).select();
        tap(runner, shelf.newBookListBtn);
        BookListActivity list = open(runner, BookListActivity.class);
        tap(runner, list.findViewById(R.id.addBookBtn));
        AddToBookListFromBookShelfActivity pick = open(runner, AddToBookListFromBookShelfActivity.class);
        waitFor(() -> pick.adapter.getData().size() == 2);
        // "Select all" checks every row, here positions 0 and 1.
        tap(runner, pick.checkBoxAll);
        assertEquals(List.of(0, 1), pick.adapter.checkedPositions);

        tap(runner, pick.findViewById(R.id.search_button));
        AddtoBookListFromSearchActivity search = open(runner, AddtoBookListFromSearchActivity.class);
        ShelfSteps.search(runner, search.searchBar, "恐龙");
        waitFor(() -> !search.adapter.getData().isEmpty());
        runner.shown();
        assertEquals(List.of(401), ids(search.adapter.getData()));
        // Tapping the search result's row picks it.
        tap(runner, row(search.recyclerView, 0));
        tap(runner, search.findViewById(R.id.completeBtn));
        runner.back(pick);
        // Finishing the shelf picker returns its picks and the search pick to the new list.
        tap(runner, pick.findViewById(R.id.completeBtn));
        runner.back(list);
        // The search pick comes first, then the shelf picks, in the order 102, 101.
        assertEquals(List.of(401, 102, 101), ids(list.newAdapter.getData()));

        list.nameInput.setText("亲子共读");
        tap(runner, list.findViewById(R.id.completeBtn));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertTrue(list.isFinishing());
        String lists = runner.call("app/booklist/list.json");
        // Passing lists as the message shows the server's reply on failure; the regex requires the
        // name, then the three ids in the same order.
        assertTrue(lists, lists.matches(".*\"name\":\"亲子共读\".*\"bookId\":401.*\"bookId\":102.*\"bookId\":101.*"));
        // The shelf's list tab shows the new list without being reopened.
        assertEquals("亲子共读", shelf.bookListAdapter.getData().get(0).getName());
    }

    @Test
    public void showsAListsBooksThenRenamesItRemovesABookAndDeletesIt() throws Exception {
        // The list is saved on the server before the shelf tab opens, so it shows up as the first
        // row there.
        runner.call("app/booklist/save.json?name=" + q("睡前") + "&addBookIds=101,102");
        BookShelfFragment shelf = shelfTab(runner, 101, 102);
        shelf.tabLayout.getTabAt(1).select();
        tap(runner, row(shelf.bookListRecyclerView, 0));
        BookListDetailActivity detail = open(runner, BookListDetailActivity.class);
        assertEquals("睡前", detail.nameText.getText().toString());
        assertEquals(2, detail.recyclerView.getAdapter().getItemCount());
        tap(runner, row(detail.recyclerView, 0));
        // A book in the list opens its ebook detail page.
        assertNotNull(started(runner, EpubBookActivity.class, Duration.ofSeconds(2)));

        tap(runner, detail.findViewById(R.id.more));
        // "More" opens a menu over a gray background that holds the edit and delete entries.
        assertEquals(View.VISIBLE, detail.grayBg.getVisibility());
        tap(runner, detail.findViewById(R.id.edit_booklist));
        BookListActivity edit = open(runner, BookListActivity.class);
        // Deleting row 0 asks for confirmation first; once confirmed, only 102 is left.
        tap(runner, row(edit.recyclerView, 0).findViewById(R.id.delBtn));
        confirmDialog();
        assertEquals(List.of(102), ids(edit.existingAdapter.getData()));
        edit.nameInput.setText("晚安");
        tap(runner, edit.findViewById(R.id.completeBtn));
        assertTrue(edit.isFinishing());
        String lists = runner.call("app/booklist/list.json");
        // The rename and the removal must both have reached the server.
        assertTrue(lists, lists.matches(".*\"name\":\"晚安\".*") && !lists.contains("\"bookId\":101"));

        // The shelf's activity becomes current again, so open finds the detail page that the next
        // tap starts.
        runner.current = shelf.getActivity();
        tap(runner, row(shelf.bookListRecyclerView, 0));
        BookListDetailActivity again = open(runner, BookListDetailActivity.class);
        assertEquals("晚安", again.nameText.getText().toString());
        tap(runner, again.findViewById(R.id.del_booklist));
        confirmDialog();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isFinishing());
        // After the deletion, the server returns an empty data array, and the shelf's adapter
        // empties to match.
        assertTrue(runner.call("app/booklist/list.json").contains("\"data\":[]"));
        assertTrue(shelf.bookListAdapter.getData().isEmpty());
    }

    @Test
    public void aListBookWithoutATypeShowsNoTypeInTheListAndItsEdit() throws Exception {
        // The book has no type, and the list is passed as EXTRA_INTENT, so neither page needs the
        // server.
        ShelfBook untyped = new ShelfBook();
        untyped.setBookId(101);
        untyped.setBookName("无类型");
        BookListBean.BookList list = new BookListBean.BookList();
        list.setName("睡前");
        list.setBookList(new ArrayList<>(List.of(untyped)));
        Intent intent = new Intent().putExtra(Intent.EXTRA_INTENT, list);
        BookListDetailActivity detail = runner.launch(intent.setClass(runner.app, BookListDetailActivity.class));
        runner.idle(Duration.ofMillis(300));
        // A missing type is shown as a single space rather than left empty.
        assertEquals(" ", ((TextView) row(detail.recyclerView, 0).findViewById(R.id.book_type)).getText().toString());
        // The same intent is reused, with setClass pointing it at the edit page.
        BookListActivity edit = runner.launch(intent.setClass(runner.app, BookListActivity.class));
        runner.idle(Duration.ofMillis(300));
        assertEquals(" ", ((TextView) row(edit.recyclerView, 0).findViewById(R.id.book_type)).getText().toString());
    }
}
