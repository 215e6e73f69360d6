/*
 * Base activity offering detection of a bitmap's status-bar colour on a background thread through
 * ColorCheckTask.
 */
package com.am1105.ryzs.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import color.ColorCheck;
import color.ColorCheckTask;

import zuo.biao.library.base.BaseActivity;

public abstract class StateBarColorCheckActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;


    /**
     *  检测图片状态栏的颜色
     *
     * @param bitmap
     */
    public void detectStatusBarColor(Bitmap bitmap) {
        ColorCheck.BitmapInput bitmapInput = new ColorCheck.BitmapInput(bitmap);
        // The listener overrides nothing, so the detected colour is not acted on in this class.
        ColorCheck.ResultListener listener = new ColorCheck.ResultListener() {

        };
        ColorCheckTask task = new ColorCheckTask(bitmapInput, listener);
        // THREAD_POOL_EXECUTOR lets checks run in parallel instead of queueing behind other
        // AsyncTasks on the serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bitmapInput.bitmap);
    }
}
