/*
 * Launches SearchActivity under Robolectric through AppRunner and drives it the way a user would,
 * by tapping a hot word, typing a keyword with the enter key, scrolling and tapping a result, then
 * checks its adapters and views. Each test builds its own AppRunner, logging in first where it
 * needs a user, and stop releases it. open has to come after that, since it launches from
 * runner.app. Both open and type end with runner.shown, so the lists are laid out before any row
 * is looked up or tapped.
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
import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The search page as the column tab's search bar opens it: hot words, history and clearing it, a
 * typed keyword's results page by page, an empty result, and opening a result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class SearchActivityTest {
    /**
     * Null until a test creates it, which is why stop checks before stopping.
     */
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    SearchActivity open() {
        SearchActivity search = runner.launch(new Intent(runner.app, SearchActivity.class));
        // Tests read hotAdapter straight after open, so this waits for the hot words to arrive;
        // until gives up with "timed out" after 60 rounds of 50 ms.
        until(runner, () -> search.hotAdapter.getData().size() > 0);
        runner.shown();
        return search;
    }

    /** Types a keyword and presses enter, as on a keyboard (Robolectric keeps the focus by hand). */
    void type(SearchActivity search, String keyword) {
        search.searchBar.requestFocus();
        // Robolectric does not move focus itself, so the shadow is told which view holds it before
        // the key event goes out.
        shadowOf(search).setCurrentFocus(search.searchBar);
        search.searchBar.setText(keyword);
        // Only the key-down event is sent; pressing enter on the bar starts the search for the
        // text set above.
        search.searchBar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Returns once the list has any item, which includes the empty view, so a keyword with no
        // books still finishes here; see the last test, with 0 data and 1 item.
        until(runner, () -> search.resultAdapter.getItemCount() > 0);
        runner.shown();
    }

    @Test
    public void hotWordsSearchIntoHistoryWhichClears() throws Exception {
        runner = new AppRunner();
        // A logged-in user, whose keyword history the second open reads back and delDache clears
        // on the server.
        runner.login("13800000064");
        SearchActivity search = open();
        assertEquals("星河", search.hotAdapter.getData().get(0));
        tapItem(runner, search.hotRecycle, 0);
        assertEquals(View.VISIBLE, search.searchResultLayout.getVisibility());
        // Tapping a hot word runs the search itself, and the result list must end with exactly one
        // book.
        until(runner, () -> search.resultAdapter.getData().size() == 1);
        assertEquals("星河札记", search.resultAdapter.getData().get(0).name);

        // Finishing and reopening makes the new page load its history from scratch, which must now
        // hold the hot word tapped above.
        search.finish();
        SearchActivity again = open();
        until(runner, () -> again.historyAdapter.getData().size() == 1);
        assertEquals("星河", again.historyAdapter.getData().get(0));
        tap(again.findViewById(R.id.delCache));
        until(runner, () -> again.historyAdapter.getData().size() == 0);
        // Clearing reaches the server too: its history call answers with an empty JSON array as
        // data.
        assertEquals("[]", com.alibaba.fastjson.JSON.parseObject(runner.call("app/getSearchKeywordHistory.json")).getString("data"));
    }

    @Test
    public void typedKeywordResultsComeByPageAndOpenByType() throws Exception {
        runner = new AppRunner();
        SearchActivity search = open();
        type(search, "童话");
        // The first page holds 20 books, while totalCount says 21 exist, so one more page is due.
        assertEquals(20, search.resultAdapter.getData().size());
        assertEquals(21, search.totalCount);
        // Scrolling to the end of the 20 loaded books makes the list fetch the next page, which
        // brings the one remaining result.
        search.searchResultRecycle.scrollToPosition(20);
        runner.shown();
        until(runner, () -> search.resultAdapter.getData().size() == 21);

        // Result 20 is the 21st book, the one from the second page; it opens EpubBookActivity, and
        // the item it carries has id 521.
        tapItem(runner, search.searchResultRecycle, 20);
        EpubBookActivity page = next(runner);
        assertEquals(521, (int) page.resItem.id);
    }

    @Test
    public void aKeywordWithNoBookShowsTheEmptyView() throws Exception {
        runner = new AppRunner();
        SearchActivity search = open();
        type(search, "没有这本书");
        // No books came back, yet the adapter still has one item: the empty view, which must be on
        // screen.
        assertEquals(0, search.resultAdapter.getData().size());
        assertEquals(1, search.resultAdapter.getItemCount());
        assertTrue(search.searchResultRecycle.getChildAt(0).isShown());
    }
}
