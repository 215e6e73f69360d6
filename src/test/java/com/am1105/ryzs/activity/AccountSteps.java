package com.am1105.ryzs.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Objects;
import java.util.function.BooleanSupplier;

import app.font.Utils;
import stubserver.ApiServer;

/**
 * Steps the account tests share: a signed-in user on the profile tab, an entry of it, waiting for
 * the server's answers, an SMS code (the gateway is outside: the code is taken from the server).
 */
public final class AccountSteps {
    private AccountSteps() {
    }

    /** Lets the app and the server run until the condition holds, at most ten seconds. */
    public static void await(AppRunner runner, BooleanSupplier done) {
        for (int k = 0; k < 100 && !done.getAsBoolean(); k++) {
            runner.idle(Duration.ofMillis(100));
        }
    }

    /** The latest toast once it reads the expected text, or after ten seconds whatever it reads. */
    public static String toast(AppRunner runner, String expected) {
        await(runner, () -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }

    /** Signs the phone in, starts the tabs, and shows the profile tab once the user's info has come. */
    public static MainActivity profileTab(AppRunner runner, String phone) throws Exception {
        runner.login(phone);
        MainActivity main = runner.launch(MainActivity.createIntent(runner.app));
        await(runner, () -> MainActivity.currentUser != null && !main.map.isEmpty());
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the column tab's first-run guide, which the user closes
        }
        runner.tab("我的");
        TextView name = main.findViewById(R.id.nickName);
        await(runner, () -> name.getText().toString().equals(MainActivity.currentUser.nickName));
        return main;
    }

    /** Taps an entry of the profile tab (a pause first: taps within 800 ms count as one) and starts the page it opens. */
    public static Activity open(AppRunner runner, MainActivity main, int id) {
        Utils.lastClickTime = 0;
        runner.current = main;
        main.findViewById(id).performClick();
        return runner.follow(Duration.ofSeconds(3));
    }

    /** Runs what asks for a code and returns the new code once the server has sent it. */
    public static String smsCode(AppRunner runner, String phone, Runnable ask) {
        String before = ApiServer.lastSmsCode(phone);
        ask.run();
        await(runner, () -> !Objects.equals(before, ApiServer.lastSmsCode(phone))
                && "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        return ApiServer.lastSmsCode(phone);
    }

    /** Types a code into PhoneSmsActivity's code boxes (their hidden edit field). */
    public static void typeSmsCode(PhoneSmsActivity sms, String code) {
        ((EditText) ((ViewGroup) sms.codeView).getChildAt(1)).setText(code);
    }

    /** A second phone's session on the server, as another device would have it (for family set-ups). */
    public static String otherSession(AppRunner runner, String phone) throws Exception {
        runner.call("app/user/sms.do?telphone=" + phone);
        String reply = runner.call("app/user/smsLogin.do?telphone=" + phone + "&yzmCode=" + ApiServer.lastSmsCode(phone));
        return reply.replaceAll("^.*\"msg\":\"([0-9a-f]+)\".*$", "$1");
    }

    /** A GET of the server stand-in in another session's name. */
    public static String callAs(AppRunner runner, String session, String pathAndQuery) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(runner.server.baseUrl() + pathAndQuery).openConnection();
        c.setRequestProperty("token", session);
        try (java.io.InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }
}
