/*
 * Tests the main screen's scan button: each call to scan taps it, checks that ScanKitActivity
 * opened and hands MainActivity either a cancel or an HmsScan holding the given text. A second
 * phone first redeems a family code and supplies its user id, so the invite link has a real family
 * to join. Then the test scans nothing, the invite, a short link and a redeem link twice. It reads
 * the outcome from the latest toast and the signed-in user's record.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.huawei.hms.hmsscankit.ScanKitActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The main screen's scan button: the scanner stand-in (no camera) returns no code; the codes a scanner reads
 * (a family invite, a short link, a redeem link) take MainActivity's own paths.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class MainActivityScanTest {
    /**
     * May stay null if a test fails before creating it, which stop checks.
     */
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** Taps the scan button and hands MainActivity what the scanner read (null: closed without a code). */
    static void scan(AppRunner runner, MainActivity main, String code) {
        // Reset before every tap, since an earlier scan may have moved the runner to another
        // activity.
        runner.current = main;
        PaySteps.click(runner, main.findViewById(R.id.scanBtn));
        Activity scanner = runner.follow(Duration.ofSeconds(2));
        assertTrue(scanner instanceof ScanKitActivity);
        // A null code becomes RESULT_CANCELED with no data; any other code becomes RESULT_OK with
        // an HmsScan under SCAN_RESULT.
        shadowOf(main).receiveResult(scanner.getIntent(), code == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                code == null ? null : PaySteps.scanResult(code));
        // Reset again after the result, so the next step reads from main.
        runner.current = main;
        runner.idle(Duration.ofSeconds(2));
    }

    @Test
    public void scannedInviteShortLinkAndRedeemLink() throws Exception {
        runner = new AppRunner();
        shadowOf(runner.app).grantPermissions("android.permission.CAMERA");
        // the inviting family member, on another phone, holds a family membership
        String holder = AccountSteps.otherSession(runner, "13800000098");
        AccountSteps.callAs(runner, holder, "app/my/exchangeMember.json?exchangeCode=FAMILY2024C1");
        // Keeps the digits of the id that follows "data":{"id": in the holder's record.
        String holderId = AccountSteps.callAs(runner, holder, "app/userInfo.do").replaceAll("^.*\"data\":\\{\"id\":(\\d+).*$", "$1");
        MainActivity main = AccountSteps.profileTab(runner, "13800000097");
        runner.tab(runner.app.getString(R.string.discover));
        // Cleared so that the count checked after the cancelled scan covers only that scan.
        ShadowToast.reset();

        scan(runner, main, null);
        assertEquals(0, ShadowToast.shownToastCount());

        // The invite link carries the holder's id after code= and the holder's phone after the
        // '#'.
        scan(runner, main, "https://share.example/mob/share/#/download?code=" + holderId + "#13800000098");
        assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
        assertTrue(runner.call("app/userInfo.do").contains("\"isFamilyMember\":true"));

        // The short link "a7" resolves on the server to a membership code that MainActivity
        // redeems.
        scan(runner, main, runner.server.baseUrl() + "a7");
        assertEquals("兑换会员成功", ShadowToast.getTextOfLatestToast());

        String redeemLink = runner.server.baseUrl() + "mob/active?activeCode=VIP2024A1&memberType=1";
        scan(runner, main, redeemLink);
        assertEquals("兑换会员成功", ShadowToast.getTextOfLatestToast());
        // The same link a second time is refused, since the code was used by the scan before.
        scan(runner, main, redeemLink);
        assertEquals("兑换码已被使用", ShadowToast.getTextOfLatestToast());
    }
}
