/*
 * Runs an Alipay payV2 call with payInfo. It then posts the returned result map, together with the
 * callback, to the activity's resultHandler as a message whose what is 1.
 */
package com.am1105.ryzs.activity;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class PayRunnable implements Runnable {
    public final PayBaseActivity activity;
    public final String payInfo;
    public final PayBaseActivity.PayCallback callback;

    public PayRunnable(PayBaseActivity activity, String payInfo, PayBaseActivity.PayCallback callback) {
        this.activity = activity;
        this.payInfo = payInfo;
        this.callback = callback;
    }

    @Override
    public void run() {
        // payV2 blocks until payment ends, so run() must execute off the main thread, and the
        // handler carries the result back.
        Map<String, String> result = new PayTask(activity.r).payV2(payInfo, true);
        Message msg = new Message();
        msg.what = 1;
        // PayResult is an inner class, so it is created through the activity instance.
        final PayBaseActivity.PayResult payResult = activity.new PayResult();
        payResult.result = result;
        payResult.callback = callback;
        msg.obj = payResult;
        activity.resultHandler.sendMessage(msg);
    }
}
