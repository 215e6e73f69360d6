/*
 * Drives MainActivity under Robolectric on a 360x720dp mdpi screen and checks the column tabs
 * against the data the runner serves. start() launches the app and waits for its tabs, and tab()
 * switches to one and waits for its first modules. module(), open(), openItem() and pull() then
 * find a module by title, tap into the next screen, or drag the refresh layout. Each test begins
 * with start() or its own launch, and the runner is stopped after each one.
 */
package app.bookshelf;

import static com.am1105.ryzs.activity.Taps.next;
import static com.am1105.ryzs.activity.Taps.tap;
import static com.am1105.ryzs.activity.Taps.tapItem;
import static com.am1105.ryzs.activity.Taps.text;
import static com.am1105.ryzs.activity.Taps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AllClassFirstActivity;
import com.am1105.ryzs.activity.AudioBookActivity;
import com.am1105.ryzs.activity.ARBookActivity;
import com.am1105.ryzs.activity.BookBaseActivity;
import com.am1105.ryzs.activity.BookMallAcitvity;
import com.am1105.ryzs.activity.BookMemberActivity;
import com.am1105.ryzs.activity.EpubBookActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.ResLibOpenAllActivity;
import com.am1105.ryzs.activity.ScanTipShowActivity;
import com.am1105.ryzs.activity.SearchActivity;
import com.am1105.ryzs.activity.StoreBookListActivity;
import com.am1105.ryzs.activity.VideoBookActivity;
import com.am1105.ryzs.activity.YaoQingTip2ShowActivity;
import com.youth.banner.Banner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import zuo.biao.library.ui.WebViewActivity;

/**
 * The column tab as MainActivity hosts it, one per server module: its columns in each display
 * type, paged with pull to refresh and load more; items open their page by type; "all", the header
 * buttons and the first-visit guides.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ChildColumnFragmentTest {
    /**
     * Null until a test creates it, which stop() checks before stopping.
     */
    private AppRunner runner;
    private MainActivity main;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** Starts the tabs as a returning user, who has seen the scan guide. */
    void start() throws Exception {
        runner = new AppRunner();
        // Written with commit(), which writes synchronously, before the launch so the main screen
        // already finds it set when created; the first-visit test skips this step to get the
        // guide.
        runner.app.getSharedPreferences("yindao", Context.MODE_PRIVATE).edit().putInt("yindao", 1).commit();
        main = runner.launch(new Intent(runner.app, MainActivity.class));
        // The map holds the tab fragments by name, and four entries means every tab exists; tab()
        // looks its fragment up there.
        until(runner, () -> main.map != null && main.map.size() == 4);
    }

    ChildColumnFragment tab(String name) {
        runner.current = main;
        runner.tab(name);
        // The cast assumes the named tab is a column tab; waiting for at least one child of the
        // container means its first page of modules has been added.
        ChildColumnFragment tab = (ChildColumnFragment) main.map.get(name);
        until(runner, () -> tab.container != null && tab.container.getChildCount() > 0);
        runner.shown();
        return tab;
    }

    /** The module of the tab whose name is the given one. */
    static View module(ChildColumnFragment tab, String name) {
        for (int i = 0; i < tab.container.getChildCount(); i++) {
            TextView title = tab.container.getChildAt(i).findViewById(R.id.moduleName);
            // Children without a moduleName view, such as a banner row, are skipped; contentEquals
            // compares the CharSequence title directly, and the first match is returned.
            if (title != null && name.contentEquals(title.getText())) return tab.container.getChildAt(i);
        }
        // An AssertionError turns a missing module into a test failure rather than a null the
        // caller trips over later.
        throw new AssertionError("no module " + name);
    }

    /** Taps a view of the tab and returns the screen it opens. */
    Activity open(View view) {
        runner.current = main;
        tap(view);
        return next(runner);
    }

    /**
     * Like open(), but taps the item at an adapter position of a list, such as a module's
     * recycleView or a banner's pager.
     */
    Activity openItem(RecyclerView list, int position) {
        runner.current = main;
        tapItem(runner, list, position);
        return next(runner);
    }

    static int bookId(Activity page) {
        // The cast throws ClassCastException when the tap opened a page that is not a book detail.
        return ((BookBaseActivity) page).resItem.id;
    }

    /** A finger drag over the refresh layout: down to refresh, up (at the end) to load more. */
    void pull(View layout, int dy) {
        long t = SystemClock.uptimeMillis();
        // A downward drag starts 100px below the top edge and an upward one 100px above the
        // bottom, so the finger starts inside the layout.
        float x = layout.getWidth() / 2f, y = dy > 0 ? 100 : layout.getHeight() - 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20ms apart, each a tenth of dy: for dy = -400 from y = height - 100, the
        // finger steps up 40px at a time to height - 500.
        for (int k = 1; k <= 10; k++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y + dy * k / 10f, 0));
        }
        // The release comes 40ms after the last move, at the full offset; the idle then lets the
        // refresh or load request finish before the layout is checked.
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x, y + dy, 0));
        runner.idle(Duration.ofMillis(500));
        runner.shown();
    }

    @Test
    public void columnsArePagedWithPullToRefreshAndLoadMore() throws Exception {
        start();
        ChildColumnFragment discover = tab("发现");
        // The first page adds five of the eight modules reported in total.
        assertEquals(5, discover.container.getChildCount());
        assertEquals(8, discover.total);

        // The scroll view is moved past its bottom first, because pull() treats an upward drag as
        // load more at the end.
        discover.view.findViewById(R.id.scrollView).scrollTo(0, 100000);
        runner.shown();
        pull(discover.refreshLayout, -400);
        // The second page brings the remaining three modules, including the one looked up by title
        // next.
        until(runner, () -> discover.container.getChildCount() == 8);
        module(discover, "听见自然");

        pull(discover.refreshLayout, -400);
        assertEquals("all loaded: no further page", 8, discover.container.getChildCount());

        discover.view.findViewById(R.id.scrollView).scrollTo(0, 0);
        runner.shown();
        // Refreshing from the top replaces the loaded list with the first page again, five
        // modules, and the empty view stays hidden because data came back.
        pull(discover.refreshLayout, 500);
        until(runner, () -> discover.container.getChildCount() == 5);
        assertEquals(View.GONE, discover.emptyLayout.getVisibility());
    }

    @Test
    public void tappedBooksOpenTheirDetailByType() throws Exception {
        start();
        ChildColumnFragment chosen = tab("精选");
        // Each module's items open the detail page that matches their type, and that page carries
        // the tapped book's id.
        Activity page = open(module(chosen, "新书速递").findViewById(R.id.pic));
        assertTrue(page instanceof EpubBookActivity);
        assertEquals(101, bookId(page));
        page = openItem(module(chosen, "有声精选").findViewById(R.id.recycleView), 0);
        assertTrue(page instanceof AudioBookActivity);
        assertEquals(201, bookId(page));

        ChildColumnFragment courses = tab("发现");
        // Position 1 picks the second item of the course list.
        page = openItem(module(courses, "视频课程").findViewById(R.id.recycleView), 1);
        assertTrue(page instanceof VideoBookActivity);
        assertEquals(302, bookId(page));
        page = openItem(module(courses, "AR与互动").findViewById(R.id.recycleView), 0);
        assertTrue(page instanceof ARBookActivity);
        assertEquals(401, bookId(page));
    }

    @Test
    public void bannersActivitiesAndTopicsResolveToTheirPage() throws Exception {
        start();
        ChildColumnFragment chosen = tab("精选");
        // The chosen tab's first child holds its banner, and the banner's pages are tapped through
        // the pager's inner RecyclerView.
        Banner banner = chosen.container.getChildAt(0).findViewById(R.id.banner);
        RecyclerView pages = (RecyclerView) banner.getViewPager2().getChildAt(0);
        Class<?>[] expected = {EpubBookActivity.class, BookMemberActivity.class, StoreBookListActivity.class};
        for (int k = 0; k < expected.length; k++) {
            // The k-th expected page is checked at adapter position k + 1; the banner is moved
            // there first, without animation, so that item is laid out to be tapped.
            banner.setCurrentItem(k + 1, false);
            assertEquals(expected[k], openItem(pages, k + 1).getClass());
        }

        ChildColumnFragment discover = tab("发现");
        // Banner-style modules on the discover tab open a web page or a topic list; the list's
        // name only matches once its data has loaded.
        assertTrue(open(module(discover, "读书月").findViewById(R.id.banner)) instanceof WebViewActivity);
        Activity list = open(module(discover, "专题书单").findViewById(R.id.banner2));
        until(runner, () -> text(list, R.id.name).equals("亲子共读"));
    }

    @Test
    public void openAllAndTheHeaderButtons() throws Exception {
        start();
        ChildColumnFragment chosen = tab("精选");
        // A module's allRes button opens the full list of its books, seven here, and the last item
        // of that list is book 401.
        ResLibOpenAllActivity all = (ResLibOpenAllActivity) open(module(chosen, "畅销榜单").findViewById(R.id.allRes));
        assertEquals(7, all.adapter.getItemCount());
        // tapItem is called directly rather than through openItem, because openItem would first
        // reset runner.current to main while this list belongs to the opened screen.
        tapItem(runner, all.recyclerView, 6);
        assertEquals(401, bookId(next(runner)));

        assertTrue(open(chosen.cateButton) instanceof BookMallAcitvity);
        assertTrue(open(chosen.view.findViewById(R.id.search_bar)) instanceof SearchActivity);
        ChildColumnFragment discover = tab("发现");
        // The chosen tab's category button opens the mall, while the discover tab hides it and
        // offers the epubModule entry.
        assertEquals(View.GONE, discover.cateButton.getVisibility());
        assertTrue(open(discover.view.findViewById(R.id.epubModule)) instanceof AllClassFirstActivity);
    }

    @Test
    public void firstVisitShowsTheScanGuideOnceThenTheInviteTip() throws Exception {
        // A fresh runner without the preference that start() writes, so the scan guide opens on
        // launch; the exchange call gives this user a membership before the main screen appears.
        runner = new AppRunner();
        runner.login("13800000063");
        runner.call("app/my/exchangeMember.json?exchangeCode=FAMILY2024C1");
        main = runner.launch(new Intent(runner.app, MainActivity.class));
        ScanTipShowActivity guide = next(runner);
        tap(guide.findViewById(R.id.closeTip));
        assertTrue(guide.isFinishing());

        tab("发现");
        // follow returning null after 500ms means switching to the discover tab opened no screen.
        assertEquals("the discover tab shows no guide", null, runner.follow(Duration.ofMillis(500)));
        tab("精选");
        YaoQingTip2ShowActivity invite = next(runner);   // not the scan guide again
        tap(invite.findViewById(R.id.closeTip));
    }
}
