/*
 * Buys a video lesson with coins, starting from its catalog. A locked lesson opens an unlock
 * prompt whose buy line leads to BuyResActivity. With no coins the buy button is hidden and the
 * charge row leads to the wallet. After the test adds 50 coins on the server and broadcasts a user
 * refresh, buying succeeds, leaves 10 coins and puts the lesson in the user's own list. The second
 * test sends the buy request directly and checks that the server refuses a 15-coin lesson when
 * only 10 coins are held, changing nothing.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.model.BookDetailResponse;
import app.util.AppUtils;
import stubserver.TestServer;

/**
 * A locked lesson's unlock prompt leads to buying it with coins: too few coins lead to the wallet; enough are
 * deducted on the server and the lesson is bought.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BuyResActivityTest {
    private static final String PHONE = "13800000094";
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /**
     * Builds a detail with only its id set; nothing else is filled in.
     */
    static BookDetailResponse.BookDetail book(int id) {
        BookDetailResponse.BookDetail item = new BookDetailResponse.BookDetail();
        item.id = id;
        return item;
    }

    static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void lockedLessonUnlockPromptThenBuyWithCoins() throws Exception {
        runner = new AppRunner();
        AccountSteps.profileTab(runner, PHONE);
        VideoBookActivity video = runner.launch(VideoBookActivity.createIntent(runner.app, book(301)));
        runner.idle(Duration.ofSeconds(1));
        ((TabLayout) video.findViewById(R.id.tablayout)).getTabAt(1).select();
        runner.idle(Duration.ofMillis(300));
        PaySteps.click(runner, video.catalogRecyclerView.findViewHolderForAdapterPosition(1).itemView);
        BuyBookInfoWindow prompt = (BuyBookInfoWindow) runner.follow(Duration.ofSeconds(2));
        assertEquals("解锁课程", text(prompt, R.id.text0));
        assertEquals("购买视频课程 40邮币", text(prompt, R.id.text4));

        PaySteps.click(runner, prompt.findViewById(R.id.text4));
        BuyResActivity buy = (BuyResActivity) runner.follow(Duration.ofSeconds(2));
        assertEquals("0", text(buy, R.id.mCoinNum));
        assertEquals("40", text(buy, R.id.totalPriceText));
        // With 0 coins against a price of 40 the buy button is gone, leaving only the charge row.
        assertEquals(View.GONE, buy.findViewById(R.id.buyNow).getVisibility());
        PaySteps.click(runner, buy.findViewById(R.id.toChargeLayout));
        assertTrue(runner.follow(Duration.ofSeconds(2)) instanceof ChargeActivity);
        // The runner is set back to the buy page, so later clicks and follows start from it rather
        // than from the wallet just opened.
        runner.current = buy;

        // Coins are added directly on the server. The refresh broadcast makes the page reload the
        // user, so its count shows 50.
        assertTrue(TestServer.addCoins(runner.server, PHONE, 50));
        AppUtils.sendBroadcastAction(runner.app, "ACTION_REFRESH_USER");
        runner.idle(Duration.ofSeconds(2));
        assertEquals("50", text(buy, R.id.mCoinNum));
        PaySteps.click(runner, buy.findViewById(R.id.buyNow));
        runner.idle(Duration.ofSeconds(1));
        runner.shown();
        assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
        // The 50 coins held minus the 40-coin price leave 10.
        assertTrue(runner.call("app/userInfo.do").contains("\"accountCoin\":10"));
        assertTrue(runner.call("app/knowledge/myOwn.do").contains("\"id\":301"));
    }

    @Test
    public void coinsAreDeductedOnlyWhenEnough() throws Exception {
        runner = new AppRunner();
        runner.login(PHONE);
        TestServer.addCoins(runner.server, PHONE, 10);
        // the request BuyResActivity sends (id, coinPrice, useCash), for a 15-coin lesson
        String reply = runner.call("app/bookBuy.json?id=302&coinPrice=15&useCash=0");
        // The reply must report failure with the not-enough-coins message. The reply itself is the
        // assertion message, so a failure shows what came back.
        assertTrue(reply, reply.contains("\"status\":\"false\"") && reply.contains("邮币不足"));
        // 10 coins are below the 15 asked, so the balance stays at 10 and lesson 302 is not owned.
        assertTrue(runner.call("app/userInfo.do").contains("\"accountCoin\":10"));
        assertTrue(!runner.call("app/knowledge/myOwn.do").contains("\"id\":302"));
    }
}
