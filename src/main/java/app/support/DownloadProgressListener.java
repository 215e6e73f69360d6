/*
 * Relays download progress, failure and completion to the update service's download state. That
 * state must be a DownloadService.b_2, or every handler fails on the cast. Each handler returns at
 * once when the state's e flag is set. Progress refreshes notification 1000 only when the rounded
 * percentage changes. Error and success hand the outcome to the optional callback b before
 * cancelling the notification and calling DownloadService.a.
 */
package app.support;

import android.app.Notification;

import app.update.UpdateInstaller;
import app.util.DownloadManager2;

import com.xuexiang.xupdate.R;
import com.xuexiang.xupdate.service.DownloadService;
import com.xuexiang.xupdate.utils.d_2;

import java.io.File;

import app.log.LogUtil;
import notifications.NotificationBuilder;
import updateservice.UpdateHttpService;

public class DownloadProgressListener implements DownloadManager2.DownloadCallback {

    public final UpdateHttpService.DownloadListener serviceState;

    public DownloadProgressListener(AppInjector appInjector, UpdateHttpService.DownloadListener serviceState) {
        this.serviceState = serviceState;
    }

    @Override
    public void onProgress(float progress, long total, String downloadFile) {
        final DownloadService.b_2 serviceState = (DownloadService.b_2) this.serviceState;
        if (serviceState.e) {
            return;
        }
        // The 0–1 fraction is rounded to a whole percent, e.g. 0.374 becomes 37. The update runs
        // only when this differs from the last value kept in d, so there is at most one refresh
        // per percent.
        final int progressRound = Math.round(100 * progress);
        if (serviceState.d != progressRound) {
            if (serviceState.b != null) {
                serviceState.b.onProgress(progress, total);
            }
            final NotificationBuilder bBuilder = serviceState.this$0.b;
            if (bBuilder != null) {
                bBuilder.setTitle(serviceState.this$0.getString(R.string.xupdate_lab_downloading) + d_2.d(serviceState.this$0));
                bBuilder.setText(progressRound + "%");
                bBuilder.setProgress(100, progressRound, false);
                bBuilder.notification.when = System.currentTimeMillis();
                final Notification notify = serviceState.this$0.b.build();
                // Only-alert-once keeps repeated updates from sounding again; auto-cancel lets a
                // tap dismiss the notification.
                notify.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
                serviceState.this$0.a.notify(1000, notify);
            }
            serviceState.d = progressRound;
        }
    }

    @Override
    public void onError(Exception e) {
        final DownloadService.b_2 serviceState = (DownloadService.b_2) this.serviceState;
        if (serviceState.e) {
            return;
        }
        // The error is reported with code 4000 before the callback runs. A failure while
        // cancelling the notification or calling DownloadService.a is only printed.
        UpdateInstaller.reportErrorMessage(4000, e.getMessage());
        if (serviceState.b != null) {
            serviceState.b.onError(e);
        }
        try {
            serviceState.this$0.a.cancel(1000);
            DownloadService.a(serviceState.this$0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onSuccess(File apkFile) {
        final DownloadService.b_2 serviceState = (DownloadService.b_2) this.serviceState;
        if (serviceState.e) {
            return;
        }
        // A missing callback, or one whose onCompleted returns true, lets the default handling
        // run; otherwise only DownloadService.a is called.
        if (serviceState.b == null || serviceState.b.onCompleted(apkFile)) {
            LogUtil.debug("更新文件下载完成, 文件路径:" + apkFile.getAbsolutePath());
            try {
                // When d_2.i holds for the service, the notification is cleared and flag c chooses
                // between installing directly through UpdateInstaller and DownloadService.b.
                // Otherwise DownloadService.b runs.
                if (d_2.i(serviceState.this$0)) {
                    serviceState.this$0.a.cancel(1000);
                    if (serviceState.c) {
                        UpdateInstaller.installApk(serviceState.this$0, apkFile, serviceState.a);
                    } else {
                        DownloadService.b(serviceState.this$0, apkFile);
                    }
                } else {
                    DownloadService.b(serviceState.this$0, apkFile);
                }
                DownloadService.a(serviceState.this$0);
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                DownloadService.a(serviceState.this$0);
            }
        } else {
            DownloadService.a(serviceState.this$0);
        }
    }
}
