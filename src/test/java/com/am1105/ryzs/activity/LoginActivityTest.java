/*
 * Covers sign-in against the server through a fresh AppRunner for each test. openPhoneLogin opens
 * the phone login screen from a newly launched LoginActivity, and askCode enters PHONE there and
 * returns the SMS code the server sent. registered prepares the account by calling the server
 * directly, as another device would. Outcomes are checked through the activity that follows,
 * toasts, ApiClient.userId (empty while signed out), the saved phone and direct server calls.
 */
package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.MainApplication;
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
import app.dialog.PermissionDialog;
import app.font.Utils;
import stubserver.ApiServer;

/**
 * Sign-in: the login entry, phone login by SMS code (which registers a new phone) and by password,
 * a forgotten password, the agreement, other login types, the re-login and one-key screens, and an
 * expired login, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class LoginActivityTest {
    private static final String PHONE = "13800000021";
    private AppRunner runner;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
    }

    @After
    public void stop() {
        runner.stop();
    }

    /**
     * Launches a new LoginActivity each time rather than reusing one from an earlier step.
     */
    private PhoneLoginActivity openPhoneLogin() {
        LoginActivity login = runner.launch(LoginActivity.createIntent(runner.app));
        login.findViewById(R.id.phoneLogin).performClick();
        return (PhoneLoginActivity) runner.follow(Duration.ofSeconds(1));
    }

    private String askCode(PhoneLoginActivity phoneLogin) {
        phoneLogin.phoneInput.setText(PHONE);
        // AccountSteps.smsCode runs the tap that sends the code and returns the code the server
        // issued for PHONE.
        return AccountSteps.smsCode(runner, PHONE, () -> phoneLogin.findViewById(R.id.getYzm).performClick());
    }

    /** The phone registered with a password, as done earlier on another device. */
    private void registered(String password) throws Exception {
        // Requesting a code and then logging in with it creates the account, which gets no
        // password yet.
        runner.call("app/user/sms.do?telphone=" + PHONE);
        runner.call("app/user/smsLogin.do?telphone=" + PHONE + "&yzmCode=" + ApiServer.lastSmsCode(PHONE));
        // With null the account keeps only SMS login; otherwise a second code is sent and
        // forget.do sets the password.
        if (password == null) return;
        runner.call("app/user/sms.do?telphone=" + PHONE);
        runner.call("app/user/forget.do?telphone=" + PHONE + "&password=" + password + "&yzmCode=" + ApiServer.lastSmsCode(PHONE));
    }

    private String toast(String expected) {
        return AccountSteps.toast(runner, expected);
    }

    @Test
    public void smsCodeLoginRegistersTheNewPhoneAndOpensTheTabs() throws Exception {
        MainActivity signedOut = runner.launch(MainActivity.createIntent(runner.app));
        // Waits until the main screen has filled its map, so the first-run activities have been
        // started.
        AccountSteps.await(runner, () -> !signedOut.map.isEmpty());
        // Each call removes one started intent, so the empty loop ends once none is left.
        while (shadowOf(signedOut).getNextStartedActivity() != null) {
            // the column tab's first-run guide, which the user closes
        }
        signedOut.findViewById(R.id.loginBtn).performClick();
        LoginActivity login = (LoginActivity) runner.follow(Duration.ofSeconds(1));
        Utils.lastClickTime = 0;   // a pause: taps within 800 ms count as one double tap
        login.findViewById(R.id.phoneLogin).performClick();
        PhoneLoginActivity phoneLogin = (PhoneLoginActivity) runner.follow(Duration.ofSeconds(1));
        phoneLogin.yzmInput.setText(askCode(phoneLogin));
        // Ticks the agreement, without which the login opens ProtocolCheckWindow instead.
        phoneLogin.findViewById(R.id.protacalBtn).performClick();
        phoneLogin.findViewById(R.id.loginBtn).performClick();

        // Up to five seconds for the login round trip and the tabs screen.
        assertEquals(MainActivity.class, runner.follow(Duration.ofSeconds(5)).getClass());
        assertTrue(runner.call("app/userInfo.do").contains("\"phone\":\"" + PHONE + "\""));
        // The signed-in phone is kept under "phone" in the preferences of the same name.
        assertEquals(PHONE, runner.app.getSharedPreferences("phone", 0).getString("phone", ""));
    }

    @Test
    public void aWrongCodeIsRefusedAndShown() {
        PhoneLoginActivity phoneLogin = openPhoneLogin();
        // Always a wrong code: if the server sent 000000 the test types 111111, otherwise 000000.
        phoneLogin.yzmInput.setText("000000".equals(askCode(phoneLogin)) ? "111111" : "000000");
        phoneLogin.findViewById(R.id.protacalBtn).performClick();
        phoneLogin.findViewById(R.id.loginBtn).performClick();

        assertEquals("验证码错误", toast("验证码错误"));
        // null from follow means no activity was started within 300 ms.
        assertNull(runner.follow(Duration.ofMillis(300)));
        assertEquals("", ApiClient.userId);
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordThenSignsIn() throws Exception {
        registered("abc12345");
        PhoneLoginActivity phoneLogin = openPhoneLogin();
        // Switches the screen to password mode, which uses psdInput instead of the code.
        phoneLogin.findViewById(R.id.psdLogin).performClick();
        phoneLogin.phoneInput.setText(PHONE);
        phoneLogin.psdInput.setText("abc99999");
        phoneLogin.findViewById(R.id.protacalBtn).performClick();
        phoneLogin.findViewById(R.id.loginBtn).performClick();
        assertEquals("手机号或密码错误", toast("手机号或密码错误"));
        assertEquals("", ApiClient.userId);

        // The second attempt is made on the same screen after the refusal.
        phoneLogin.psdInput.setText("abc12345");
        phoneLogin.findViewById(R.id.loginBtn).performClick();
        assertEquals(MainActivity.class, runner.follow(Duration.ofSeconds(5)).getClass());
        assertTrue(MainApplication.instance.isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithAnSmsCode() throws Exception {
        // With null the account has no password, which the reset then sets.
        registered(null);
        PhoneLoginActivity phoneLogin = openPhoneLogin();
        phoneLogin.findViewById(R.id.psdLogin).performClick();
        phoneLogin.findViewById(R.id.forgetPsd).performClick();
        PhoneSmsActivity sms = (PhoneSmsActivity) runner.follow(Duration.ofSeconds(1));
        sms.phoneInput.setText(PHONE);
        // typeSmsCode enters the code the server sent, after which the SMS page opens
        // ResetPsdActivity.
        AccountSteps.typeSmsCode(sms, AccountSteps.smsCode(runner, PHONE, () -> sms.sendBtn.performClick()));
        ResetPsdActivity reset = (ResetPsdActivity) runner.follow(Duration.ofSeconds(1));
        reset.passwordInput.setText("read2024");
        reset.confirmPasswordInput.setText("read2024");
        reset.findViewById(R.id.SendBtn).performClick();

        assertEquals("修改成功", toast("修改成功"));
        // A direct login with the new password answers with status "true".
        assertTrue(runner.call("app/user/login.do?telphone=" + PHONE + "&password=read2024").startsWith("{\"status\":\"true\""));
    }

    @Test
    public void theAgreementMustBeTickedBeforeSigningIn() {
        PhoneLoginActivity phoneLogin = openPhoneLogin();
        phoneLogin.yzmInput.setText(askCode(phoneLogin));
        // The agreement is not ticked, so the login is held back by ProtocolCheckWindow.
        phoneLogin.findViewById(R.id.loginBtn).performClick();

        ProtocolCheckWindow window = (ProtocolCheckWindow) runner.follow(Duration.ofSeconds(1));
        // Closing the window refuses the agreement, and userId stays empty.
        window.findViewById(R.id.closeBtn).performClick();
        runner.back(phoneLogin);
        assertEquals("", ApiClient.userId);

        phoneLogin.findViewById(R.id.loginBtn).performClick();
        window = (ProtocolCheckWindow) runner.follow(Duration.ofSeconds(1));
        // Confirming ticks the box on the login screen and lets the login proceed.
        window.findViewById(R.id.confirm_button).performClick();
        runner.back(phoneLogin);
        assertTrue(phoneLogin.findViewById(R.id.protacalBtn).isSelected());
        assertEquals(MainActivity.class, runner.follow(Duration.ofSeconds(5)).getClass());
    }

    @Test
    public void weChatAndQqSignInReportTheAppsAreNotInstalled() {
        LoginActivity login = runner.launch(LoginActivity.createIntent(runner.app));
        // The agreement is ticked first, so the WeChat tap gets as far as the not-installed check.
        login.findViewById(R.id.protacalBtn).performClick();
        login.findViewById(R.id.WXLogin).performClick();
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());

        // Cleared so the 800 ms tap guard does not drop the next tap.
        Utils.lastClickTime = 0;
        login.findViewById(R.id.otherLogin).performClick();
        OtherLoginTypeWindow other = (OtherLoginTypeWindow) runner.follow(Duration.ofSeconds(1));
        // The other-login window has its own agreement box, still unticked, so the QQ tap is
        // refused first.
        other.findViewById(R.id.QQLogin).performClick();
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        other.findViewById(R.id.protacalBtn).performClick();
        other.findViewById(R.id.QQLogin).performClick();
        // The toast is read after returning to the login screen.
        runner.back(login);
        assertEquals("您还没有安装QQ", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reLoginRefusesTheOneTapLoginAndGoesOnToTheLoginScreen() {
        // A saved phone followed by a logout sends the app to ReLoginActivity rather than the
        // plain login screen.
        runner.app.getSharedPreferences("phone", 0).edit().putString("phone", PHONE).commit();
        ApiClient.logout(runner.app);
        ReLoginActivity reLogin = (ReLoginActivity) runner.follow(Duration.ofSeconds(1));
        reLogin.findViewById(R.id.protacalBtn).performClick();
        reLogin.findViewById(R.id.loginBtn).performClick();
        assertEquals("一键登录不可用，请使用验证码或密码登录", toast("一键登录不可用，请使用验证码或密码登录"));

        reLogin.findViewById(R.id.otherLogin).performClick();
        assertEquals(LoginActivity.class, runner.follow(Duration.ofSeconds(1)).getClass());
    }

    @Test
    public void oneKeyLoginIsNotAvailableAndLeadsToTheLoginScreen() {
        OneKeyLoginActivity oneKey = runner.launch(new Intent(runner.app, OneKeyLoginActivity.class));
        oneKey.findViewById(R.id.protacalBtn).performClick();
        oneKey.findViewById(R.id.onekeyLoginBtn).performClick();
        assertEquals("本机号码一键登录不可用，请使用其他方式登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class, runner.follow(Duration.ofSeconds(1)).getClass());
    }

    @Test
    public void anExpiredLoginAsksToSignInAgain() throws Exception {
        MainActivity main = AccountSteps.profileTab(runner, PHONE);
        // Ends the session on the server only; the app still holds its user id until it asks the
        // server again.
        runner.call("app/my/loginOut.do");   // the server ends the session
        runner.tab("精选");
        // Switching away and back makes the profile tab query the server, which finds the session
        // ended.
        runner.tab("我的");
        AccountSteps.await(runner, () -> ShadowDialog.getLatestDialog() instanceof PermissionDialog);

        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("下线通知", ((TextView) notice.findViewById(R.id.title)).getText().toString());
        notice.findViewById(R.id.confirm_button).performClick();
        assertEquals("", ApiClient.userId);
        // follow looks from the runner's current activity, so it is pointed at main, which starts
        // the re-login screen.
        runner.current = main;
        assertEquals(ReLoginActivity.class, runner.follow(Duration.ofSeconds(1)).getClass());
    }
}
