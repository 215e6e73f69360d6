/*
 * Downloads one file with HttpURLConnection inside an AsyncTask on the shared thread pool. The
 * body is streamed into a temporary ".download" file, which is renamed to the target name only
 * after the whole body has been read. The singleton keeps the most recently started task in
 * currentTask for cancelling, and cancellation is checked between buffer reads. Every callback is
 * called from doInBackground on the worker thread, so UI work in a callback has to be posted to
 * the main thread.
 */
package app.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载：一次一个任务，进度、成功和失败在下载线程中回调
 */
public class DownloadManager2 {

    public interface DownloadCallback {
        /**
         * progress 为 0 到 1 的进度，total 为文件总字节数（未知时为 -1），tag 为文件名
         */
        void onProgress(float progress, long total, String tag);

        void onSuccess(File file);

        void onError(Exception e);
    }

    public static DownloadManager2 instance;

    /**
     * 正在进行的下载，可取消
     */
    public AsyncTask<Void, Void, Exception> currentTask;

    public static synchronized DownloadManager2 getInstance() {
        if (instance == null) {
            instance = new DownloadManager2();
        }
        return instance;
    }

    /**
     * 下载 url 到 destDir 下的 fileName，先写入临时文件，完成后改名
     */
    public void download(final String url, final String destDir, final String fileName, final DownloadCallback callback) {
        currentTask = new AsyncTask<Void, Void, Exception>() {
            @Override
            public Exception doInBackground(Void... voids) {
                File dir = new File(destDir);
                dir.mkdirs();
                File target = new File(dir, fileName);
                File temp = new File(dir, fileName + ".download");
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    // Any status outside 200–299 counts as a failure: 404 / 100 = 4 fails, while
                    // 206 / 100 = 2 passes.
                    if (connection.getResponseCode() / 100 != 2) {
                        throw new IOException("HTTP " + connection.getResponseCode() + " " + url);
                    }
                    // This is -1 when the server sends no Content-Length; progress is then never
                    // reported.
                    long total = connection.getContentLengthLong();
                    long done = 0;
                    try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                        byte[] buffer = new byte[8192];
                        int n;
                        while ((n = in.read(buffer)) != -1) {
                            // Cancelling raises an IOException so that the catch below deletes the
                            // partial temp file; onError is skipped for cancelled tasks.
                            if (isCancelled()) {
                                throw new IOException("cancelled");
                            }
                            out.write(buffer, 0, n);
                            done += n;
                            if (total > 0) {
                                // Reported after every buffer is written, as a fraction; for
                                // example, 4096 of 16384 bytes gives 0.25.
                                callback.onProgress(done * 1f / total, total, fileName);
                            }
                        }
                    }
                    // An existing file of the same name is removed first, so the rename does not
                    // depend on how the platform treats an existing destination.
                    if (target.exists()) {
                        target.delete();
                    }
                    if (!temp.renameTo(target)) {
                        throw new IOException("can't write " + target);
                    }
                } catch (IOException e) {
                    // Deletes the partial download so a failed or cancelled run does not leave a
                    // .download file behind.
                    temp.delete();
                    if (!isCancelled()) {
                        callback.onError(e);
                    }
                    return e;
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                // Reached only after a successful rename; the null result marks success.
                callback.onSuccess(target);
                return null;
            }
        };
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
        // the default serial queue.
        currentTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
