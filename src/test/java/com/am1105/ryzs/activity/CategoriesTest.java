/*
 * Exercises the category screens against the stub server, waiting for async loads with until
 * wherever it can. The first test goes from the top category list into one category. It narrows
 * that category's books by type button, by sub-category and by keyword, using both the keyboard's
 * search action and an Enter key event. The second test pages a category of 21 books, 20 at a
 * time, checks that no page follows the last, and checks that the hot tab reorders the list. The
 * third loads all e-books with paging and a banner, opens books from both, and checks that two
 * other types each show their own remark.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.activity.Taps.next;
import static com.am1105.ryzs.activity.Taps.tap;
import static com.am1105.ryzs.activity.Taps.tapItem;
import static com.am1105.ryzs.activity.Taps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.model.BookDetailResponse;

/**
 * Categories as the column tab opens them: the top categories (BookMallAcitvity), one category's
 * books by type, sub-category, order, keyword and page (ClassifyActivity); and all books of one type
 * under its banner (AllClassFirstActivity).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class CategoriesTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** Scrolls to the end of a list, where its load-more row asks for the next page. */
    void scrollToEnd(RecyclerView list, int expected) {
        // Scrolling to the last row binds the load-more row. The wait compares getItemCount, not
        // the data size, with expected: for 20 loaded books, passing 21 waits until the adapter
        // counts more than 21 items.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        runner.shown();
        until(runner, () -> list.getAdapter().getItemCount() > expected);
        runner.shown();
    }

    /**
     * Collects book ids in list order, so one equals with List.of checks both content and order.
     */
    static List<Integer> ids(List<BookDetailResponse.BookDetail> books) {
        List<Integer> ids = new ArrayList<>();
        for (BookDetailResponse.BookDetail book : books) ids.add(book.id);
        return ids;
    }

    @Test
    public void categoryBooksByTypeSubCategoryOrderAndKeyword() throws Exception {
        runner = new AppRunner();
        BookMallAcitvity mall = runner.launch(new Intent(runner.app, BookMallAcitvity.class));
        // There are three top categories. Index 1 is the one tapped next.
        until(runner, () -> mall.adapter.getItemCount() == 3);
        assertEquals("科普", mall.adapter.getData().get(1).getName());
        tapItem(runner, mall.recyclerView, 1);
        ClassifyActivity classify = next(runner);
        until(runner, () -> classify.bookAdapter.getData().size() == 1);
        assertEquals(3, classify.level2Adapter.getItemCount());
        // The e-book type is selected at the start, so only book 101 shows.
        assertEquals("the e-book type starts selected", List.of(101), ids(classify.bookAdapter.getData()));

        tap(classify.audioBtn);
        until(runner, () -> ids(classify.bookAdapter.getData()).equals(List.of(202)));
        tapItem(runner, classify.level2RecyclerView, 1);
        // Sub-category 1 has no audio books, so the list empties. Switching to video then shows
        // 301 under it.
        until(runner, () -> classify.bookAdapter.getData().isEmpty());
        assertEquals("天文", classify.childLevel.getName());
        tap(classify.videoBtn);
        until(runner, () -> ids(classify.bookAdapter.getData()).equals(List.of(301)));

        classify.searchBar.requestFocus();
        shadowOf(classify).setCurrentFocus(classify.searchBar);
        classify.searchBar.setText("星河");
        classify.searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);   // the soft keyboard's search key: no key event
        // A keyword with no match for this type and sub-category empties the list.
        until(runner, () -> classify.bookAdapter.getData().isEmpty());
        classify.searchBar.setText("趣味");
        // An Enter key-down goes through the key-event path, the second way the bar can start a
        // search.
        classify.searchBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        until(runner, () -> ids(classify.bookAdapter.getData()).equals(List.of(301)));
        tapItem(runner, classify.bookRecyclerView, 0);
        assertTrue(next(runner) instanceof VideoBookActivity);
    }

    @Test
    public void aCategoryWithManyBooksLoadsThemByPageInEitherOrder() throws Exception {
        runner = new AppRunner();
        BookMallAcitvity mall = runner.launch(new Intent(runner.app, BookMallAcitvity.class));
        until(runner, () -> mall.adapter.getItemCount() == 3);
        tapItem(runner, mall.recyclerView, 2);
        ClassifyActivity classify = next(runner);
        // The first page holds 20 books, while totalCount reports all 21 from the server.
        until(runner, () -> classify.bookAdapter.getData().size() == 20);
        assertEquals(21, classify.totalCount);
        assertEquals(521, (int) classify.bookAdapter.getData().get(0).id);
        scrollToEnd(classify.bookRecyclerView, 21);
        assertEquals(21, classify.bookAdapter.getData().size());
        // Scrolling to the end once all 21 are loaded must not ask for another page. The fixed
        // wait gives any such request time to land.
        classify.bookRecyclerView.scrollToPosition(classify.bookAdapter.getItemCount() - 1);
        runner.shown();
        runner.idle(Duration.ofMillis(500));
        assertEquals("no page after the last", 21, classify.bookAdapter.getData().size());

        // The hot tab changes the order, so the first id goes from 521 to 501.
        tap(classify.hotTab);
        until(runner, () -> classify.bookAdapter.getData().get(0).id == 501);
    }

    @Test
    public void allBooksOfOneTypeUnderItsBanner() throws Exception {
        runner = new AppRunner();
        AllClassFirstActivity ebooks = runner.launch(AllClassFirstActivity.createIntent(runner.app, runner.app.getString(R.string.epub)));
        // The first page of books and the banner load separately, and the test uses both, so it
        // waits for both.
        until(runner, () -> ebooks.bookAdapter.getData().size() == 20 && ebooks.bannerAdapter != null);
        assertEquals("精选电子书", ebooks.remarkText.getText().toString());
        scrollToEnd(ebooks.recyclerView, 21);
        // Paging adds 4 more e-books, 24 in all, so item 23 is the last row.
        assertEquals(24, ebooks.bookAdapter.getData().size());
        tapItem(runner, ebooks.recyclerView, 23);
        assertTrue(next(runner) instanceof EpubBookActivity);

        // The runner is pointed back at the list page so the banner tap is followed from there.
        runner.current = ebooks;
        ebooks.banner.setCurrentItem(1, false);
        tapItem(runner, (RecyclerView) ebooks.banner.getViewPager2().getChildAt(0), 1);
        EpubBookActivity first = next(runner);
        assertEquals(101, (int) first.resItem.id);

        // the type's own column, not one whose name holds the type's
        String[][] types = {{runner.app.getString(R.string.video_class), "名师视频课"}, {runner.app.getString(R.string.ar), "扫一扫，书本动起来"}};
        // Each pair holds a type's name and the remark its page must show.
        for (String[] type : types) {
            AllClassFirstActivity page = runner.launch(AllClassFirstActivity.createIntent(runner.app, type[0]));
            until(runner, () -> page.bannerAdapter != null);
            assertEquals(type[1], page.remarkText.getText().toString());
        }
    }
}
