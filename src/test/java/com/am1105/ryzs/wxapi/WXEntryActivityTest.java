/*
 * Drives the app's WeChat entry screen with answers built the way WeChat sends them, and checks
 * what each kind of answer leads to. fromWeChat turns an SDK response object into a launch intent.
 * Each test launches the entry screen with that intent and then checks toasts, whether the screen
 * is finishing, and the pages or broadcasts that follow. The shared runner field is stopped after
 * every test.
 */
package com.am1105.ryzs.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.activity.AccountSteps;
import com.am1105.ryzs.activity.ChargeActivity;
import com.am1105.ryzs.activity.MainActivity;
import com.am1105.ryzs.activity.PayBaseActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** WeChat's answers to the app (WeChat itself is outside): a cancelled payment, a failed sign-in, a share result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class WXEntryActivityTest {
    /**
     * Created inside each test, so it is still null if a test fails before creating it, which is
     * why stop() checks it.
     */
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** The intent WeChat starts the app's entry screen with to hand back an answer (the SDK's message format). */
    static Intent fromWeChat(AppRunner runner, BaseResp resp) {
        // The response writes its own fields into this bundle, and they become extras on the
        // intent the entry screen reads.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        String content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        int sdkVersion = 0x27000D00;
        // The checksum extra is built from the same content string, version and package that go
        // into the other extras, so the three must stay in step with those extras.
        return new Intent(runner.app, WXEntryActivity.class).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void cancelledPaymentReturnsToTheWalletWithoutARefresh() throws Exception {
        runner = new AppRunner();
        MainActivity main = AccountSteps.profileTab(runner, "13800000099");
        // Opens a real wallet page so a ChargeActivity instance exists to take the answer later.
        ChargeActivity wallet = (ChargeActivity) AccountSteps.open(runner, main, R.id.qianbao);
        // Lets the wallet finish its start-up work before the payment answer arrives.
        runner.idle(Duration.ofSeconds(1));
        PayBaseActivity.callbackClass = ChargeActivity.class;   // as the wallet's WeChat pay request sets it
        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;

        // The assertions below require the entry screen to show the failure toast, close, and
        // start the class held in callbackClass with the error code under the "code" extra.
        WXEntryActivity entry = runner.launch(fromWeChat(runner, cancelled));
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        Intent back = shadowOf(entry).getNextStartedActivity();
        assertEquals(ChargeActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(BaseResp.ErrCode.ERR_USER_CANCEL, back.getIntExtra("code", 0));

        // Clears earlier broadcasts so the check below sees only what the wallet sends while it
        // handles the answer; an empty list means nothing was asked to refresh.
        shadowOf(runner.app).clearBroadcastIntents();
        wallet.onNewIntent(back);   // the wallet is singleTask: the answer comes to it as a new intent
        runner.idle(Duration.ofSeconds(1));
        assertTrue(shadowOf(runner.app).getBroadcastIntents().isEmpty());
    }

    @Test
    public void failedSignInAndShareAnswersCloseTheEntryScreens() throws Exception {
        runner = new AppRunner();
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        // A denied sign-in closes the entry screen without starting any other page.
        WXEntryActivity entry = runner.launch(fromWeChat(runner, denied));
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());

        SendMessageToWX.Resp shareFailed = new SendMessageToWX.Resp();
        shareFailed.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
        // A share answer goes on to SSDKWXEntryActivity, which also closes itself; follow waits up
        // to a second for that page to start.
        entry = runner.launch(fromWeChat(runner, shareFailed));
        assertTrue(entry.isFinishing());
        assertTrue(runner.follow(Duration.ofSeconds(1)) instanceof SSDKWXEntryActivity);
        assertTrue(runner.current.isFinishing());
    }
}
