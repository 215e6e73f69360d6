package com.am1105.ryzs.activity;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.am1105.ryzs.AppRunner;
import com.huawei.hms.ml.scan.HmsScan;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.time.Duration;

import app.font.Utils;

/** Steps the membership, coin and media tests share. */
public final class PaySteps {
    private PaySteps() {
    }

    /** Taps a view as a user does (the app drops taps within 800 ms of the last one) and lets the app answer. */
    public static void click(AppRunner runner, View view) {
        Utils.lastClickTime = 0;
        assertTrue(view.performClick());
        runner.idle(Duration.ofMillis(500));
    }

    /** The result a scanner hands back for a QR code holding the text (the camera is a device this host lacks). */
    public static Intent scanResult(String text) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(text);
        parcel.setDataPosition(0);
        HmsScan scan = HmsScan.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtra("SCAN_RESULT", scan);
    }

    /**
     * Lets Robolectric's MediaPlayer play the episodes of an audio book as the server stand-in serves them
     * (it plays only registered sources): each WAV file is fetched and registered with its own duration.
     */
    public static void serveAudio(AppRunner runner, int bookId, int episodes) throws Exception {
        for (int k = 1; k <= episodes; k++) {
            String url = runner.server.baseUrl() + "files/audio/" + (bookId * 100 + k) + ".wav";
            byte[] wav;
            try (InputStream in = new URL(url).openStream()) {
                wav = in.readAllBytes();
            }
            ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
            int durationMs = (int) (header.getInt(40) * 1000L / header.getInt(28));   // data size / byte rate
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(durationMs, 50));
        }
    }

    /** A finger's tap on a view at a height (the view laid out). */
    public static void tap(AppRunner runner, View view, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, y, 0));
        runner.idle(Duration.ofMillis(500));
    }

    /** Seconds the server has recorded as played for a chapter file (the detail's catalogue, readedDuration). */
    public static int played(AppRunner runner, int bookId, int fileId) throws Exception {
        JSONObject detail = JSON.parseObject(runner.call("app/bookDetail.json?id=" + bookId)).getJSONObject("data");
        for (Object item : detail.getJSONArray("catalogList")) {
            if (((JSONObject) item).getIntValue("id") == fileId) return ((JSONObject) item).getIntValue("readedDuration");
        }
        return -1;
    }
}
