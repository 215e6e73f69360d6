/*
 * Opens the bookshelf tab through ShelfSteps.shelfTab with the given book ids on the shelf and
 * checks the adapters behind its three views: the shelf grid, my book lists, and collected store
 * lists. start signs in the same phone for every test. Anything that must already be on the
 * server, such as a saved list or a collected store list, is made with runner.call before
 * shelfTab. Edit mode is driven by tapping rows to check them and then the bottom bar's buttons,
 * and the results are checked both on screen and through the server's list calls.
 */
package com.am1105.ryzs.fragment;

import static com.am1105.ryzs.fragment.ShelfSteps.open;
import static com.am1105.ryzs.fragment.ShelfSteps.q;
import static com.am1105.ryzs.fragment.ShelfSteps.row;
import static com.am1105.ryzs.fragment.ShelfSteps.shelfTab;
import static com.am1105.ryzs.fragment.ShelfSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AllStoreBooklistActivity;
import com.am1105.ryzs.activity.BookAddToBookListWindow;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.StoreBookListActivity;
import com.am1105.ryzs.activity.Taps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.ShelfResponse.ShelfPage.ShelfBook;

/** The bookshelf tab: the shelf, my lists and collected lists; edit mode's remove and move to a list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BookShelfFragmentTest {
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        runner.login("13800000081");
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Turns the grid into names, with the add tile shown as "+", so a whole shelf can be compared
     * as one list.
     */
    private static List<String> names(List<ShelfBook> books) {
        List<String> names = new ArrayList<>();
        for (ShelfBook b : books) names.add(b.isAddType ? "+" : b.getBookName());
        return names;
    }

    @Test
    public void showsTheShelfThenMyListsAndCollectedLists() throws Exception {
        // A list named 睡前 holding books 101 and 102, plus a collected store list with id 1; q is
        // applied to the name before it goes into the query.
        runner.call("app/booklist/save.json?name=" + q("睡前") + "&addBookIds=101,102");
        runner.call("app/knowledge/addCollection.do?id=1&dataType=1");
        BookShelfFragment shelf = shelfTab(runner, 101, 102, 201);
        runner.shown();
        // The add tile comes first, followed by the three books.
        assertEquals(List.of("+", "夜读时光", "山间小径", "星河札记"), names(shelf.bookShelfAdapter.getData()));

        // Tab 1 holds the lists; they open on my own lists, whose first entry is 睡前 with its two
        // books.
        shelf.tabLayout.getTabAt(1).select();
        assertEquals(View.VISIBLE, shelf.bookListLayout.getVisibility());
        assertEquals("睡前", shelf.bookListAdapter.getData().get(0).getName());
        assertEquals(2, shelf.bookListAdapter.getData().get(0).getBookList().size());

        // storeBookListBtn switches to the collected store lists, which now show the list
        // collected above, with a button leading to all store lists.
        tap(runner, shelf.storeBookListBtn);
        runner.shown();
        assertEquals("夏日阅读清单", shelf.bookListAdapter.getData().get(0).getName());
        assertEquals(View.VISIBLE, shelf.toAllStoreBooklistBtn.getVisibility());
        tap(runner, row(shelf.bookListRecyclerView, 0));
        assertNotNull(open(runner, StoreBookListActivity.class));
    }

    @Test
    public void collectingAStoreListComesBackToItOnTheShelfTab() throws Exception {
        // No list is collected here, so the collected view shows only its start button.
        BookShelfFragment shelf = shelfTab(runner);
        MainActivity main = (MainActivity) runner.current;
        shelf.tabLayout.getTabAt(1).select();
        tap(runner, shelf.storeBookListBtn);
        tap(runner, shelf.bookListRecyclerView.findViewById(R.id.start));   // 开始
        AllStoreBooklistActivity all = open(runner, AllStoreBooklistActivity.class);
        // Waits for AllStoreBooklistActivity's two columns to load.
        Taps.until(runner, () -> all.columnAdapter.getItemCount() == 2);
        tap(runner, row(all.recyclerView, 0));
        StoreBookListActivity list = open(runner, StoreBookListActivity.class);
        // The toggle only becomes clickable once the list's details have loaded.
        Taps.until(runner, () -> list.collectionToggle.isClickable());
        tap(runner, list.collectionToggle);   // 收藏
        // Collecting finishes the list page, and the shelf reloads its lists.
        Taps.until(runner, () -> list.isFinishing() && !shelf.bookListAdapter.getData().isEmpty());
        // The runner is pointed back at main so the shelf can be laid out and checked.
        runner.current = main;
        runner.shown();
        // Main is back on the shelf fragment, with the collected-lists button still selected.
        assertEquals(shelf, main.selectipage);
        assertTrue(shelf.storeBookListBtn.isSelected());
        assertEquals("夏日阅读清单", shelf.bookListAdapter.getData().get(0).getName());
    }

    @Test
    public void editModeRemovesOneBookThenTheRestTogether() throws Exception {
        BookShelfFragment shelf = shelfTab(runner, 101, 102, 201);
        MainActivity main = (MainActivity) runner.current;
        // Edit mode shows the edit bar and hides the bottom navigation.
        tap(runner, shelf.editView);
        assertEquals(View.VISIBLE, shelf.editLayout.getVisibility());
        assertEquals(View.GONE, main.nav_view.getVisibility());

        // Row 1 is the first book after the add tile, so 夜读时光 is removed.
        tap(runner, row(shelf.bookShelfRecyclerView, 1));
        tap(runner, shelf.view.findViewById(R.id.removeBookShelf));
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("+", "山间小径", "星河札记"), names(shelf.bookShelfAdapter.getData()));

        // allChose checks every remaining book, so a single remove empties the shelf.
        tap(runner, shelf.view.findViewById(R.id.allChose));
        runner.shown();
        tap(runner, shelf.view.findViewById(R.id.removeBookShelf));
        assertEquals(List.of("+"), names(shelf.bookShelfAdapter.getData()));
        // The server's shelf is empty too.
        assertTrue(runner.call("app/bookshelf/list.json").contains("\"total\":0"));

        // Leaving edit mode brings the bottom navigation back.
        tap(runner, shelf.view.findViewById(R.id.allChose_cancel));
        assertEquals(View.VISIBLE, main.nav_view.getVisibility());
    }

    @Test
    public void movesTheCheckedBooksIntoAList() throws Exception {
        // The 周末 list starts out holding book 102 only.
        runner.call("app/booklist/save.json?name=" + q("周末") + "&addBookIds=102");
        BookShelfFragment shelf = shelfTab(runner, 101, 102, 201);
        tap(runner, shelf.editView);
        // Rows 1 and 2 are checked; selectedIds then joins their ids with a comma.
        tap(runner, row(shelf.bookShelfRecyclerView, 1));
        tap(runner, row(shelf.bookShelfRecyclerView, 2));
        tap(runner, shelf.view.findViewById(R.id.addToBookList));
        BookAddToBookListWindow window = open(runner, BookAddToBookListWindow.class);
        assertEquals("201,102", window.selectedIds);

        // Row 0 is the 周末 list; tapping it adds the books and closes the window.
        tap(runner, row(window.bookRecycler, 0));
        assertTrue(window.isFinishing());
        String lists = runner.call("app/booklist/list.json");
        // The list now holds 102 and then 201; the list JSON is passed as the message so a failure
        // shows it.
        assertTrue(lists, lists.matches(".*\"name\":\"周末\".*\"bookId\":102.*\"bookId\":201.*"));
    }
}
