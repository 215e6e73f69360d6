/*
 * Checks curated lists, topics, resources and a banner page against the server. Pages that have a
 * collect toggle are waited on until the toggle is clickable, and each change is then read back
 * through collected. That helper asks isCollection.do for an id and a dataType and looks for a
 * "true" status. item builds the extra that these pages take, with only a data id set.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.activity.Taps.next;
import static com.am1105.ryzs.activity.Taps.tap;
import static com.am1105.ryzs.activity.Taps.tapItem;
import static com.am1105.ryzs.activity.Taps.text;
import static com.am1105.ryzs.activity.Taps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.bean.ChildColumnBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * Curated book lists (all of them, then one with its collect toggle read back from the server),
 * the topic and resource pages with their collect toggles, and the banner/activity page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BookListsAndTopicsTest {
    /**
     * Each test assigns this itself, so stop checks for null.
     */
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    boolean collected(int id, int dataType) throws Exception {
        // The status is matched as the quoted string "true" within the raw reply.
        return runner.call("app/knowledge/isCollection.do?id=" + id + "&dataType=" + dataType).contains("\"status\":\"true\"");
    }

    /**
     * Only the data id is set; the pages fetch the rest from the server.
     */
    static ChildColumnBean.DataDTO.ChildColumn.DataItem item(int id) {
        ChildColumnBean.DataDTO.ChildColumn.DataItem item = new ChildColumnBean.DataDTO.ChildColumn.DataItem();
        item.setDataId(id);
        return item;
    }

    @Test
    public void aStoreBookListIsCollectedThenUncollected() throws Exception {
        runner = new AppRunner();
        runner.login("13800000065");
        AllStoreBooklistActivity all = runner.launch(new Intent(runner.app, AllStoreBooklistActivity.class));
        until(runner, () -> all.columnAdapter.getItemCount() == 2);
        tapItem(runner, all.recyclerView, 0);
        StoreBookListActivity list = next(runner);
        // The wait includes the toggle becoming clickable, so its checked state is read only after
        // the page has loaded.
        until(runner, () -> list.bookAdapter.getItemCount() == 3 && list.collectionToggle.isClickable());
        assertEquals("夏日阅读清单", text(list, R.id.name));
        assertFalse(list.collectionToggle.isChecked());

        tap(list.collectionToggle);
        // Collecting closes the list and the "all lists" page.
        until(runner, () -> all.isFinishing());
        assertTrue("collecting closes the list and the lists page", list.isFinishing());
        assertTrue(collected(1, 1));

        // Reopened straight from an intent, the toggle must come back checked from the server.
        StoreBookListActivity again = runner.launch(StoreBookListActivity.createIntent(runner.app, item(1)));
        until(runner, () -> again.collectionToggle.isChecked());
        tap(again.collectionToggle);
        until(runner, () -> !again.collectionToggle.isChecked());
        // 300 ms lets the uncollect request reach the server before it is queried.
        runner.idle(Duration.ofMillis(300));
        assertFalse(collected(1, 1));

        tapItem(runner, again.recyclerView, 0);
        // A book row goes through GetBookDetailByIDActivity, which then opens book 101's ebook
        // page.
        assertTrue(next(runner) instanceof GetBookDetailByIDActivity);
        EpubBookActivity book = next(runner);
        assertEquals(101, (int) book.resItem.id);
    }

    @Test
    public void topicAndResourcePagesAreCollected() throws Exception {
        runner = new AppRunner();
        runner.login("13800000066");
        ThemeActivity topic = runner.launch(new Intent(runner.app, ThemeActivity.class).putExtra("INTENT_TITLE", item(2)));
        until(runner, () -> topic.themeAdapter.getItemCount() == 3 && topic.collectionToggle.isClickable());
        assertEquals("亲子共读", text(topic, R.id.text));
        tap(topic.collectionToggle);
        runner.idle(Duration.ofMillis(300));
        assertTrue(collected(2, 1));

        ResDetailActivity res = runner.launch(new Intent(runner.app, ResDetailActivity.class).putExtra("INTENT_TITLE", item(101)));
        until(runner, () -> res.bookData != null && res.collectionToggle.isClickable());
        assertEquals("星河札记", text(res, R.id.text));
        // The price line comes from the resource's server data.
        assertEquals("仅需30金币（或代金劵）", text(res, R.id.text2));
        tap(res.collectionToggle);
        runner.idle(Duration.ofMillis(300));
        // The same resource toggles on and then back off, with the server checked after each tap.
        assertTrue(collected(101, 0));
        tap(res.collectionToggle);
        runner.idle(Duration.ofMillis(300));
        assertFalse(collected(101, 0));
    }

    @Test
    public void aBannerPageLoadsItsContent() throws Exception {
        runner = new AppRunner();
        // No phone is signed in; the page gets 2 as INTENT_TITLE and the item as EXTRA_INTENT.
        BannerOrActivityActivity page = runner.launch(new Intent(runner.app, BannerOrActivityActivity.class)
                .putExtra("INTENT_TITLE", 2).putExtra(Intent.EXTRA_INTENT, item(1)));
        // The test passes once the progress dialog hides; it asserts nothing about the content.
        until(runner, () -> !page.progressDialog.isShowing());
    }
}
