package com.am1105.ryzs.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.URL;
import java.time.Duration;

import app.api.ApiClient;
import app.model.BookDetailResponse;
import app.util.ResCacheManager;
import stubserver.TestServer;

/**
 * An AR book: its start button loads the AR runtime pack and the book's resource (each checked against the version
 * recorded on the device, downloaded with progress when new or incomplete) into the app's folders, then opens Unity
 * (a plain view here) on the resource; Unity's calls into the app run their app side.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class DownloadResActivityTest {
    private AppRunner runner;

    @After
    public void stop() {
        if (runner != null) runner.stop();
    }

    /** The AR book's page for a signed-in user (optionally holding a redeemed membership), camera allowed. */
    ARBookActivity arBook(String phone, String code) throws Exception {
        shadowOf(runner.app).grantPermissions("android.permission.CAMERA");
        if (code != null) {
            runner.login(phone);
            runner.call("app/my/exchangeMember.json?exchangeCode=" + code);
        }
        AccountSteps.profileTab(runner, phone);
        BookDetailResponse.BookDetail item = new BookDetailResponse.BookDetail();
        item.id = 401;
        ARBookActivity book = runner.launch(ARBookActivity.newIntent(runner.app, item));
        runner.idle(Duration.ofSeconds(1));
        return book;
    }

    /** Taps start; the loading window does its checks and downloads, then opens Unity. */
    DownloadResActivity start(ARBookActivity book) {
        runner.current = book;
        PaySteps.click(runner, book.findViewById(R.id.arStart));
        DownloadResActivity loading = (DownloadResActivity) runner.follow(Duration.ofSeconds(2));
        assertTrue(runner.follow(Duration.ofSeconds(3)) instanceof UnityActivity);
        assertTrue(loading.isFinishing());
        return loading;
    }

    File resource() {
        return new File(ResCacheManager.getInstance().getDir(), "401.zip");
    }

    File pack() {
        return new File(runner.app.getExternalFilesDir("Download"), "Data");
    }

    @Test
    public void arBookLoadsItsResourceWithProgressAndOpensUnity() throws Exception {
        runner = new AppRunner();
        ARBookActivity book = arBook("13800000076", "FAMILY2024C1");   // the book is for family members
        assertEquals(View.VISIBLE, book.startButton.getVisibility());
        DownloadResActivity loading = start(book);
        assertEquals("100", ((TextView) loading.findViewById(R.id.progressNum)).getText().toString());
        assertEquals(new URL(runner.server.baseUrl() + "files/ar/401.zip").openConnection().getContentLength(), resource().length());
        assertTrue(pack().length() > 0);
        assertTrue(runner.call("app/knowledge/myRecentLearn.do").contains("\"dataId\":401"));

        // what the Unity engine calls into the app once it has started
        UnityActivity unity = (UnityActivity) runner.current;
        assertEquals(View.VISIBLE, UnityActivity.loadingView.getVisibility());
        unity.unityLibInitComplete();
        runner.idle(Duration.ofMillis(300));
        runner.shown();
        assertEquals(View.GONE, UnityActivity.loadingView.getVisibility());
        assertEquals(runner.server.baseUrl(), unity.getBaseUrl());
        assertEquals(ApiClient.userId, unity.getUserToken());
        assertEquals("", unity.getCardbookJson());
        unity.androidShare("", "", runner.server.baseUrl());
        unity.jump2MemPage();
        unity.downloadFile(runner.server.baseUrl() + "files/ar/401.zip", "", "");
        unity.ZFBPay("", "", "");
        unity.wxPay("", "", "", "");
        unity.openQRcodeView();
        assertNull(shadowOf(unity).getNextStartedActivity());
        unity.openResProgress(100);
        runner.idle(Duration.ofMillis(300));
        Intent close = shadowOf(runner.app).getBroadcastIntents().get(shadowOf(runner.app).getBroadcastIntents().size() - 1);
        assertEquals("ACTION_CLOSE_RES_LOAD_PAGE", close.getAction());
        unity.closeUnity();
    }

    @Test
    public void resourcesAreDownloadedOnlyWhenNewOrIncomplete() throws Exception {
        runner = new AppRunner();
        ARBookActivity book = arBook("13800000077", "FAMILY2024C1");
        start(book);
        long packTime = pack().lastModified(), resourceTime = resource().lastModified();
        runner.idle(Duration.ofMillis(100));

        // the versions recorded on the device match the server's: nothing is downloaded again
        DownloadResActivity loading = start(book);
        assertEquals("0", ((TextView) loading.findViewById(R.id.progressNum)).getText().toString());
        assertEquals(packTime, pack().lastModified());
        assertEquals(resourceTime, resource().lastModified());

        // a new runtime pack on the server is downloaded; the book's resource is still current
        TestServer.publishArPack(runner.server, 2, "1.1.0");
        start(book);
        assertTrue(pack().lastModified() > packTime);
        assertEquals(resourceTime, resource().lastModified());

        // a resource file smaller than the server's (an interrupted download) is downloaded again
        long length = resource().length();
        try (RandomAccessFile file = new RandomAccessFile(resource(), "rw")) {
            file.setLength(length / 2);
        }
        start(book);
        assertEquals(length, resource().length());
    }

    @Test
    public void arBookOffersTheMembershipToOthers() throws Exception {
        runner = new AppRunner();
        ARBookActivity book = arBook("13800000078", null);
        assertEquals(View.GONE, book.startButton.getVisibility());
        PaySteps.click(runner, book.findViewById(R.id.arBuy));
        assertTrue(runner.follow(Duration.ofSeconds(2)) instanceof BookMemberActivity);
    }
}
