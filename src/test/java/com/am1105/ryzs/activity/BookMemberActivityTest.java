package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.util.AppUtils;
import stubserver.TestServer;

/**
 * Buying a membership: the packages of the type, the pay-type window, an order on the server; payment is outside,
 * so the order stays unpaid and unlocks nothing until (in this test only) it is paid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class BookMemberActivityTest {
    private static final String PHONE = "13800000091";
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** Picks a package of the page and a payment kind in the pay-type window, as a user does. */
    static void pay(AppRunner runner, BookMemberActivity page, int position, int payKind) {
        PaySteps.click(runner, page.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.bg));
        PayTypeSelectWindow window = (PayTypeSelectWindow) runner.follow(Duration.ofSeconds(2));
        window.findViewById(payKind).performClick();
        runner.back(page);
        runner.idle(Duration.ofSeconds(2));
    }

    @Test
    public void superMemberOrderIsCreatedUnpaidAndUnlocksNothing() throws Exception {
        runner = new AppRunner();
        MainActivity main = AccountSteps.profileTab(runner, PHONE);
        BookMemberActivity page = (BookMemberActivity) AccountSteps.open(runner, main, R.id.toMemberPage2);
        runner.idle(Duration.ofSeconds(1));
        assertEquals("超级会员开通", page.titleView.getText().toString());
        assertEquals("您不是会员，请购买会员套餐", page.subText.getText().toString());
        assertEquals(2, page.coinAdapter.getItemCount());

        pay(runner, page, 0, R.id.wxPay);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        assertFalse(runner.call("app/my/orderAllList.do").contains("orderNo"));

        pay(runner, page, 0, R.id.alipay);
        runner.shown();
        assertEquals("¥198 立即开通", page.totalPriceText.getText().toString());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String orders = runner.call("app/my/orderAllList.do");
        assertTrue(orders.contains("\"commodityName\":\"超级会员年卡\""));
        assertTrue(orders.contains("\"payStatus\":0"));

        // the app refreshes the user after a pay returns: an unpaid order leaves the page as it was
        AppUtils.sendBroadcastAction(runner.app, "ACTION_REFRESH_USER");
        runner.idle(Duration.ofSeconds(2));
        assertEquals("您不是会员，请购买会员套餐", page.subText.getText().toString());
        assertEquals(View.VISIBLE, page.openButton.getVisibility());

        // paid (by this test: the payment channel is outside), the same refresh shows the membership
        String orderNo = orders.replaceAll("^.*\"orderNo\":\"([A-Z0-9]+)\".*$", "$1");
        assertTrue(TestServer.payOrder(runner.server, orderNo));
        AppUtils.sendBroadcastAction(runner.app, "ACTION_REFRESH_USER");
        runner.idle(Duration.ofSeconds(2));
        runner.shown();
        assertEquals("恭喜您会员已开通", page.subText.getText().toString());
        assertEquals(View.GONE, page.openButton.getVisibility());
    }
}
