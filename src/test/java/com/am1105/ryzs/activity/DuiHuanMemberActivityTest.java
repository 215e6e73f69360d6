/*
 * Drives the member page's redeem flow in Robolectric through AppRunner and checks the toasts, the
 * activity result and the membership the server then holds. Both tests reach DuiHuanMemberActivity
 * by tapping the redeem button on a BookMemberActivity. The first test runs without camera
 * permission, so openRedeem declines the permission dialog and redeem types each code and confirms
 * it. The second test grants CAMERA, so the page opens the scanner at once, and the scanner's
 * answer is fed back through receiveResult. Each test builds its own runner, and stop ends it.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.huawei.hms.hmsscankit.ScanKitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.font.Utils;

/** Redeeming a membership code on the member page, typed or scanned; a wrong or used code is refused. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class DuiHuanMemberActivityTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** Opens the redeem page from the member page; without camera permission it asks first, and the user declines. */
    static DuiHuanMemberActivity openRedeem(AppRunner runner, BookMemberActivity member) {
        PaySteps.click(runner, member.findViewById(R.id.duihuan));
        // follow waits up to two seconds for the activity the member page starts and returns it.
        DuiHuanMemberActivity redeem = (DuiHuanMemberActivity) runner.follow(Duration.ofSeconds(2));
        // The latest dialog is the camera permission request, and its cancel button is the user's
        // refusal.
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick();
        return redeem;
    }

    static void redeem(AppRunner runner, DuiHuanMemberActivity page, String code) {
        ((EditText) page.findViewById(R.id.duihuanEdit)).setText(code);
        // PaySteps.click clears the 800 ms tap guard so the confirm tap is not dropped, asserts
        // that the tap was handled and idles 500 ms.
        PaySteps.click(runner, page.findViewById(R.id.confirm_button));
        // An extra second lets the server reply and the toast appear before callers read it.
        runner.idle(Duration.ofSeconds(1));
    }

    @Test
    public void typedCodeRedeemsOnceThenIsRefused() throws Exception {
        runner = new AppRunner();
        MainActivity main = AccountSteps.profileTab(runner, "13800000095");
        BookMemberActivity member = (BookMemberActivity) AccountSteps.open(runner, main, R.id.toMemberPage1);
        runner.idle(Duration.ofSeconds(1));

        DuiHuanMemberActivity page = openRedeem(runner, member);
        redeem(runner, page, "NOSUCHCODE");
        assertEquals("兑换码无效", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
        // The refused page finishes, so the runner is pointed back at the member page and the next
        // openRedeem follows from there.
        runner.current = member;

        page = openRedeem(runner, member);
        redeem(runner, page, "VIP2024A1");
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // RESULT_OK is what the member page gets back once it resumes, after which its subtitle
        // shows the opened membership.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        runner.back(member);
        runner.idle(Duration.ofSeconds(1));
        runner.shown();
        assertEquals("恭喜您会员已开通", member.subText.getText().toString());

        page = openRedeem(runner, member);
        // The same code a second time is refused, so a code redeems only once.
        redeem(runner, page, "VIP2024A1");
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanStandInReturnsNoCodeAndAScannedShortLinkRedeems() throws Exception {
        runner = new AppRunner();
        // With the permission granted no dialog appears, so two follows are needed: one for the
        // page and one for the scanner it starts.
        shadowOf(runner.app).grantPermissions("android.permission.CAMERA");
        MainActivity main = AccountSteps.profileTab(runner, "13800000096");
        BookMemberActivity member = (BookMemberActivity) AccountSteps.open(runner, main, R.id.toMemberPage1);

        // the page starts the scanner at once; closed without a code, the page closes too
        PaySteps.click(runner, member.findViewById(R.id.duihuan));
        DuiHuanMemberActivity page = (DuiHuanMemberActivity) runner.follow(Duration.ofSeconds(2));
        ScanKitActivity scanner = (ScanKitActivity) runner.follow(Duration.ofSeconds(2));
        ((android.view.ViewGroup) scanner.findViewById(android.R.id.content)).getChildAt(0).performClick();
        runner.back(page);
        assertTrue(page.isFinishing());
        runner.current = member;

        // the code a scanner reads from a membership card: a short link of the server
        PaySteps.click(runner, member.findViewById(R.id.duihuan));
        page = (DuiHuanMemberActivity) runner.follow(Duration.ofSeconds(2));
        // The scanner's own intent is the request that receiveResult answers.
        Intent scan = runner.follow(Duration.ofSeconds(2)).getIntent();
        // Cleared as PaySteps.click does, so the app's 800 ms guard sees no recent tap.
        Utils.lastClickTime = 0;
        // scanResult wraps the text in an HmsScan under SCAN_RESULT; here the text is the server's
        // base URL plus "a7".
        shadowOf(page).receiveResult(scan, Activity.RESULT_OK, PaySteps.scanResult(runner.server.baseUrl() + "a7"));
        runner.idle(Duration.ofSeconds(2));
        // The page turns the short link into the code VIP2024A2, fills the field and redeems it
        // without a tap.
        assertEquals("VIP2024A2", ((EditText) page.findViewById(R.id.duihuanEdit)).getText().toString());
        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.call("app/my/member.do").contains("\"memberType\":1"));
    }
}
