/*
 * Walks a coin purchase from the wallet on the profile tab through the pay-type window with the
 * Alipay choice. The payment fails in the test, so the server holds an unpaid order for the
 * 60-coin package, and a user refresh keeps the balance at 0. The test then marks the order paid
 * on the stub server, refreshes again and sees 60 coins.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/** Buying coins from the wallet: an unpaid order adds no coins; a paid one (paid by this test) does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class ChargeActivityTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    @Test
    public void coinOrderStaysUnpaidAndAddsCoinsOnlyWhenPaid() throws Exception {
        runner = new AppRunner();
        MainActivity main = AccountSteps.profileTab(runner, "13800000092");
        ChargeActivity wallet = (ChargeActivity) AccountSteps.open(runner, main, R.id.qianbao);
        runner.idle(Duration.ofSeconds(1));
        assertEquals("0", wallet.coinNumText.getText().toString());
        assertEquals(3, wallet.coinAdapter.getItemCount());
        // The 60-coin package is selected before any tap, so confirm orders it.
        assertEquals("60邮币", wallet.selectedCoin.getName());

        PaySteps.click(runner, wallet.findViewById(R.id.confirm_button));
        PayTypeSelectWindow window = (PayTypeSelectWindow) runner.follow(Duration.ofSeconds(2));
        window.findViewById(R.id.alipay).performClick();
        // back returns the runner to the wallet once the window is done, so toasts and views are
        // read from the wallet.
        runner.back(wallet);
        runner.idle(Duration.ofSeconds(2));
        runner.shown();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        String orders = runner.call("app/my/orderAllList.do");
        assertTrue(orders.contains("\"commodityName\":\"60邮币\""));
        assertTrue(orders.contains("\"payStatus\":0"));
        AppUtils.sendBroadcastAction(runner.app, "ACTION_REFRESH_USER");
        runner.idle(Duration.ofSeconds(2));
        assertEquals("0", wallet.coinNumText.getText().toString());

        // Because the leading .* is greedy, the regex takes the last orderNo in the reply. Here
        // the user has only this one order.
        assertTrue(TestServer.payOrder(runner.server, orders.replaceAll("^.*\"orderNo\":\"([A-Z0-9]+)\".*$", "$1")));
        AppUtils.sendBroadcastAction(runner.app, "ACTION_REFRESH_USER");
        runner.idle(Duration.ofSeconds(2));
        // The paid package's 60 coins are added to 0.
        assertEquals("60", wallet.coinNumText.getText().toString());
    }
}
