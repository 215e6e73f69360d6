/*
 * Opens SettingActivity from the profile tab for one phone number and walks its rows: bind state,
 * WeChat and QQ binding, changing the password by SMS code or by the old password, cancelling the
 * account, changing the phone, and logout. start gives each test a fresh AppRunner. settings()
 * signs in through AccountSteps.profileTab, so anything set up with runner.call before it, such as
 * a bound WeChat account or a known password, is already in place when the page loads. Each result
 * is checked on both sides: on screen through toasts and texts, and on the server through
 * runner.call answers such as login attempts and userInfo.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.api.ApiClient;
import stubserver.ApiServer;

/** Account settings: bind state, binding and unbinding, passwords, cancelling the account, the phone, logout. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class SettingActivityTest {
    /**
     * The account every test uses; the SMS code lookups and the raw login calls key on it.
     */
    private static final String PHONE = "13800000051";
    private AppRunner runner;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Signs PHONE in, opens the profile tab, then taps its zhanghao row; main is kept from that
     * first step.
     */
    private SettingActivity settings() throws Exception {
        main = AccountSteps.profileTab(runner, PHONE);
        return (SettingActivity) AccountSteps.open(runner, main, R.id.zhanghao);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Hands the text a test expects to AccountSteps.toast; each test then asserts that what comes
     * back equals the same text.
     */
    private String toast(String expected) {
        return AccountSteps.toast(runner, expected);
    }

    /**
     * Acts on the most recent dialog only, so it must follow right after the click that shows the
     * dialog.
     */
    private static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick();
    }

    /**
     * Asks the server directly and returns its raw JSON, which tests check for a true status
     * prefix or for the wrong-password message.
     */
    private String loginWith(String password) throws Exception {
        return runner.call("app/user/login.do?telphone=" + PHONE + "&password=" + password);
    }

    /**
     * Sets a known password through the forgot-password calls; sms.do has to go first, because
     * forget.do needs the code it issued, read back with lastSmsCode.
     */
    private void setPassword(String password) throws Exception {
        runner.call("app/user/sms.do?telphone=" + PHONE);
        runner.call("app/user/forget.do?telphone=" + PHONE + "&password=" + password + "&yzmCode=" + ApiServer.lastSmsCode(PHONE));
    }

    @Test
    public void theBindStateShowsAndBindingReportsTheAppsAreNotInstalled() throws Exception {
        SettingActivity settings = settings();
        // The phone is shown with a "+86 " prefix.
        assertEquals("+86 " + PHONE, text(settings, R.id.text));
        assertEquals("未绑定", text(settings, R.id.text1));
        assertEquals("未绑定", text(settings, R.id.text2));

        // Layout2 is the WeChat row and layout3 the QQ row; neither app is installed under
        // Robolectric, so each tap only shows a toast.
        settings.findViewById(R.id.Layout2).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        settings.findViewById(R.id.layout3).performClick();
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBoundWeChatAccountIsUnbound() throws Exception {
        // Binding goes through the server before the page opens: thirdLogin with type 1 uses the
        // SMS code just sent, so the page starts in the bound state.
        runner.call("app/user/sms.do?telphone=" + PHONE);   // bound earlier on another device
        runner.call("app/user/thirdLogin.do?thirdAccount=wx-openid-1&type=1&telphone=" + PHONE + "&yzmCode=" + ApiServer.lastSmsCode(PHONE));
        SettingActivity settings = settings();
        assertEquals("已绑定", text(settings, R.id.text1));

        // Tapping a bound row asks for confirmation before unbinding.
        settings.findViewById(R.id.Layout2).performClick();
        confirmDialog();
        assertEquals("解绑成功", toast("解绑成功"));
        // The server's user record must have wchatAccount set to null.
        assertTrue(runner.call("app/userInfo.do").contains("\"wchatAccount\":null"));
        // The label only changes after the server replies, so the test waits for it before
        // asserting.
        AccountSteps.await(runner, () -> text(settings, R.id.text1).equals("未绑定"));
        assertEquals("未绑定", text(settings, R.id.text1));
    }

    @Test
    public void thePasswordIsChangedAfterAnSmsCode() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.layout1).performClick();
        // follow waits up to a second for the next page to start.
        ResetPsdSeletTypeActivity select = (ResetPsdSeletTypeActivity) runner.follow(Duration.ofSeconds(1));
        // A one-slot array lets the lambda below hand back the page it opens.
        PhoneSmsActivity[] sms = new PhoneSmsActivity[1];
        // AccountSteps.smsCode runs the action and returns the code sent to PHONE while it runs.
        String code = AccountSteps.smsCode(runner, PHONE, () -> {   // the code goes out as the page opens
            select.findViewById(R.id.Layout).performClick();
            sms[0] = (PhoneSmsActivity) runner.follow(Duration.ofSeconds(1));
        });
        AccountSteps.typeSmsCode(sms[0], code);
        ResetPsdActivity reset = (ResetPsdActivity) runner.follow(Duration.ofSeconds(1));
        reset.passwordInput.setText("book2024");
        reset.confirmPasswordInput.setText("book2024");
        reset.findViewById(R.id.SendBtn).performClick();

        assertEquals("修改成功", toast("修改成功"));
        // The new password now works for a login.
        assertTrue(loginWith("book2024").startsWith("{\"status\":\"true\""));
    }

    @Test
    public void theOldPasswordMustBeRightToChangeIt() throws Exception {
        runner.login(PHONE);
        // The old password has to be known before the page opens, so the first attempt can be
        // wrong on purpose.
        setPassword("old12345");
        SettingActivity settings = settings();
        settings.findViewById(R.id.layout1).performClick();
        ResetPsdSeletTypeActivity select = (ResetPsdSeletTypeActivity) runner.follow(Duration.ofSeconds(1));
        select.findViewById(R.id.layout1).performClick();
        ResetPsdByPsdActivity byOld = (ResetPsdByPsdActivity) runner.follow(Duration.ofSeconds(1));
        // A wrong old password comes first, with the new one typed in both fields.
        byOld.oldpasd.setText("old99999");
        byOld.psd.setText("new12345");
        byOld.psd2.setText("new12345");
        byOld.sendpsd.performClick();
        assertEquals("原密码错误", toast("原密码错误"));

        // Only the old password is corrected; both new fields still hold new12345.
        byOld.oldpasd.setText("old12345");
        byOld.sendpsd.performClick();
        assertEquals("修改成功", toast("修改成功"));
        assertTrue(loginWith("new12345").startsWith("{\"status\":\"true\""));
        // After the change, the old password is refused.
        assertTrue(loginWith("old12345").contains("手机号或密码错误"));
    }

    @Test
    public void theAccountIsCancelled() throws Exception {
        SettingActivity settings = settings();
        settings.findViewById(R.id.Layout4).performClick();
        CancelAccountActivity cancel = (CancelAccountActivity) runner.follow(Duration.ofSeconds(1));
        // The session id is kept so the test can show later that a real session existed before it
        // was cleared.
        String session = ApiClient.userId;
        cancel.findViewById(R.id.confirm_button).performClick();
        // The cancel page's confirm button opens a dialog, which then has to be confirmed too.
        confirmDialog();

        // The app returns to LoginActivity within five seconds, with its session id cleared.
        assertEquals(LoginActivity.class, runner.follow(Duration.ofSeconds(5)).getClass());
        assertEquals("", ApiClient.userId);
        // The server no longer knows the phone.
        assertTrue(runner.call("app/user/checkPhone.do?telphone=" + PHONE).contains("未注册"));
        assertTrue(session.length() > 0);
    }

    @Test
    public void thePhoneIsChangedAfterBothPhonesAreVerified() throws Exception {
        String newPhone = "13900000052";
        SettingActivity settings = settings();
        settings.findViewById(R.id.Layout).performClick();
        ChangePhoneActivity change = (ChangePhoneActivity) runner.follow(Duration.ofSeconds(1));
        // The first code goes to the current phone; it must be typed before nextStepBtn.
        change.yzmInput.setText(AccountSteps.smsCode(runner, PHONE, () -> change.getYzmBtn.performClick()));
        change.nextStepBtn.performClick();
        // Once the old phone is verified, the same page switches to asking for the new phone.
        AccountSteps.await(runner, () -> change.phoneInput.getVisibility() == View.VISIBLE);
        assertEquals("请输入新手机号并验证", text(change, R.id.phoneShowText));

        change.phoneInput.setText(newPhone);
        // The second code goes to the new phone.
        change.yzmInput.setText(AccountSteps.smsCode(runner, newPhone, () -> change.getYzmBtn.performClick()));
        change.nextStepBtn.performClick();

        assertEquals("修改成功", toast("修改成功"));
        assertTrue(runner.call("app/userInfo.do").contains("\"phone\":\"" + newPhone + "\""));
        // The settings page updates its phone text only after the change, so the test waits for
        // it.
        AccountSteps.await(runner, () -> text(settings, R.id.text).equals("+86 " + newPhone));
        assertEquals("+86 " + newPhone, text(settings, R.id.text));
    }

    @Test
    public void logoutEndsTheSessionOnBothSides() throws Exception {
        SettingActivity settings = settings();
        String session = ApiClient.userId;
        settings.findViewById(R.id.logout).performClick();
        confirmDialog();

        assertEquals(ReLoginActivity.class, runner.follow(Duration.ofSeconds(5)).getClass());
        assertEquals("", ApiClient.userId);
        // The saved TOKEN preference is emptied as well.
        assertEquals("", runner.app.getSharedPreferences("TOKEN", 0).getString("TOKEN", ""));
        ApiClient.userId = session;   // the old session as a copy of it would send it
        // The server refuses the old session with its re-login message, so the session has ended
        // on the server too.
        assertTrue(runner.call("app/userInfo.do").contains("重新登录"));
    }
}
