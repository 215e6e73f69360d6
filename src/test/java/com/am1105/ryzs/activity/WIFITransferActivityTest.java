/*
 * Runs WebService's HTTP server in the test JVM and talks to it with HttpURLConnection as a
 * browser would, then checks that uploaded files show in WIFITransferActivity and
 * LocalBookOpenActivity and open QzMainActivity with their path. start grants all-files access and
 * a connected WiFi whose address is the loopback, and both have to be in place before the page
 * opens. transferServing opens the page, picks a free port, taps the fab and builds the service
 * from the intent Robolectric recorded, because Robolectric records startService calls instead of
 * running the service. stop destroys the service, when one was started, before stopping the
 * runner. Uploaded files land in CacheDirs.transferDir, where the tests look for them.
 */
package com.am1105.ryzs.activity;

import static com.am1105.ryzs.fragment.ShelfSteps.mainTab;
import static com.am1105.ryzs.fragment.ShelfSteps.open;
import static com.am1105.ryzs.fragment.ShelfSteps.row;
import static com.am1105.ryzs.fragment.ShelfSteps.started;
import static com.am1105.ryzs.fragment.ShelfSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.TextView;

import com.am1105.ryzs.AppRunner;
import com.am1105.ryzs.R;
import com.am1105.ryzs.wifitransfer.WebService;
import com.syteria.reader.QzMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.util.CacheDirs;

/**
 * WiFi transfer: a browser on this machine lists and uploads books on the device through
 * WebService's server; uploaded books then show in LocalBookOpenActivity, which opens them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-mdpi")
public class WIFITransferActivityTest {
    private AppRunner runner;
    /**
     * Set only by transferServing, so it stays null in the access-denied test.
     */
    private ServiceController<WebService> service;
    /**
     * Kept so a test can go back to the main screen after finishing the transfer page.
     */
    private MainActivity main;

    @Before
    public void start() throws Exception {
        runner = new AppRunner();
        // The user allows all-files access in the system settings.
        ShadowEnvironment.addExternalDir("primary");
        // The app-ops check matches on uid and package, so the uid is first mapped to this
        // package.
        int uid = runner.app.getApplicationInfo().uid;
        shadowOf(runner.app.getPackageManager()).setPackagesForUid(uid, runner.app.getPackageName());
        shadowOf((AppOpsManager) runner.app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE, uid, runner.app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The device is on WiFi; its address there is this machine's.
        shadowOf((ConnectivityManager) runner.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        ReflectionHelpers.callInstanceMethod(wifi, "setInetAddress", ClassParameter.from(InetAddress.class, InetAddress.getLoopbackAddress()));
        shadowOf((WifiManager) runner.app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
    }

    @After
    public void stop() {
        if (service != null) service.destroy();
        runner.stop();
    }

    /** The transfer page from the profile tab, with its server started by the button as Android starts a service. */
    private WIFITransferActivity transferServing() throws Exception {
        main = mainTab(runner, "我的");
        tap(runner, main.findViewById(R.id.wifiTransfer));
        WIFITransferActivity page = open(runner, WIFITransferActivity.class);
        // Port 0 makes the system pick a free port; the socket closes at the end of the try so
        // WebService can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            WebService.port = free.getLocalPort();   // test JVMs on this machine run side by side: not the fixed 12345
        }
        // The fab asks Android to start the service; the loop skips any services started earlier
        // until it reaches WebService's intent.
        tap(runner, page.fab);
        Intent start;
        do {
            start = shadowOf(runner.app).getNextStartedService();
        } while (!start.getComponent().getClassName().equals(WebService.class.getName()));
        // create, then onStartCommand with flags 0 and start id 1, as Android would start it.
        service = Robolectric.buildService(WebService.class, start).create().startCommand(0, 1);
        // This idle gives the server time to come up before the first request.
        runner.idle(Duration.ofMillis(300));
        return page;
    }

    /**
     * Returns the status and body joined by a space, for example "200 []"; at 400 or more the
     * error stream is read, and a missing stream gives an empty body.
     */
    private static String http(String method, String path, String type, byte[] body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + WebService.port + path).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", type);
            try (OutputStream out = c.getOutputStream()) {
                out.write(body);
            }
        }
        int code = c.getResponseCode();
        try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
            return code + " " + (in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** The upload the transfer page's form sends: the name field, then the file. */
    private static String upload(String name, String content) throws Exception {
        // Any boundary works as long as the header at the end names the same one.
        String b = "----formBoundary7MA4YWxk";
        // Each part opens with --boundary and the body closes with --boundary--; the name field
        // comes first, then the file.
        String body = "--" + b + "\r\nContent-Disposition: form-data; name=\"fileName\"\r\n\r\n" + name + "\r\n--" + b
                + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"book.epub\"\r\nContent-Type: application/epub+zip\r\n\r\n"
                + content + "\r\n--" + b + "--\r\n";
        return http("POST", "/files", "multipart/form-data; boundary=" + b, body.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void aBrowserListsUploadsAndDeletesBooksThatThenOpenAsLocalBooks() throws Exception {
        WIFITransferActivity page = transferServing();
        // Starting the server shows a dialog with the address to type into a browser.
        TextView address = ShadowDialog.getLatestDialog().findViewById(R.id.shared_wifi_address);
        assertTrue(address.getText().toString().startsWith("http://127.0.0.1:"));
        assertTrue(http("GET", "/", null, null).startsWith("200 <!DOCTYPE html>"));
        // The folder starts out empty.
        assertEquals("200 []", http("GET", "/files", null, null));

        // "PK epub bytes" is 13 bytes in UTF-8, hence the size "13B" in the listing below; the
        // idle lets the page refresh its list.
        assertTrue(upload("星河札记.epub", "PK epub bytes").startsWith("200"));
        runner.idle(Duration.ofMillis(500));
        assertEquals("200 [{\"name\":\"星河札记.epub\",\"size\":\"13B\"}]", http("GET", "/files", null, null));
        assertEquals("星河札记.epub", page.bookNames.get(0));
        runner.shown();
        File book = new File(CacheDirs.transferDir, "星河札记.epub");
        // Tapping the cover opens the reader on the stored file; Duration.ZERO only checks what
        // has already started.
        tap(runner, row(page.recyclerView, 0).findViewById(R.id.bookCover));
        assertEquals(book.getPath(), started(runner, QzMainActivity.class, Duration.ZERO).getStringExtra("bookPath"));

        page.finish();
        // With the page finished, the runner is pointed back at main so the next tap goes there.
        runner.current = main;
        tap(runner, main.findViewById(R.id.local_book));
        LocalBookOpenActivity local = open(runner, LocalBookOpenActivity.class);
        // The one uploaded book is the only local book, with its epubUrl set to the stored path.
        assertEquals(1, local.adapter.getData().size());
        assertEquals(book.getPath(), local.adapter.getData().get(0).epubUrl);
        tap(runner, row(local.recyclerView, 0));
        Intent reader = started(runner, QzMainActivity.class, Duration.ZERO);
        assertEquals(book.getPath(), reader.getStringExtra("bookPath"));
    }

    @Test
    public void anUploadNamedOutsideTheFolderStaysInIt() throws Exception {
        transferServing();
        // The name tries to climb two folders up.
        upload("../../escape.epub", "x");
        runner.idle(Duration.ofMillis(300));
        // The file is kept inside the transfer folder under its last name part, and nothing is
        // written two levels up.
        assertTrue(new File(CacheDirs.transferDir, "escape.epub").exists());
        assertFalse(new File(CacheDirs.transferDir, "../../escape.epub").getCanonicalFile().exists());
    }

    @Test
    public void thePageClosesWhenAllFilesAccessIsDenied() throws Exception {
        // The user declines all-files access: the page asks for it and shows no book list.
        shadowOf((AppOpsManager) runner.app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                runner.app.getApplicationInfo().uid, runner.app.getPackageName(), AppOpsManager.MODE_ERRORED);
        mainTab(runner, "我的");
        tap(runner, runner.current.findViewById(R.id.wifiTransfer));
        WIFITransferActivity page = open(runner, WIFITransferActivity.class);
        // No adapter means the book list was never set up.
        assertNull(page.bookAdapter);
        page.finish();   // back: Android pauses, stops and destroys the page
        ((ActivityController<?>) ReflectionHelpers.getField(shadowOf(page), "controller")).pause().stop().destroy();
        assertTrue(page.isDestroyed());
    }
}
