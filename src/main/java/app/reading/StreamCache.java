/*
 * Copies a QzStream into a file in the app's external cache, unpacks it as a zip archive and
 * reports to a MediaCacheCallback. The constructor fixes the target file. A CopyTask streams the
 * source in chunks on a background thread and publishes byte counts that become percentages. On
 * the main thread it then extracts into a sibling directory, sets extractedPath and calls onReady
 * or onError2. trimCache prunes the cache directory before each copy, and the copied file is
 * deleted once extraction has been tried.
 */
package app.reading;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.archive.ZipArchive;
import app.media.RegularFileFilter;
import app.media.MediaCache.MediaCacheCallback;
import app.prefs.HashUtils;
import app.util2.FileUtils;
import com.syteria.kernel.QzStream;

import java.io.File;
import java.io.FileOutputStream;

public class StreamCache {

    public QzStream source;
    /**
     * Target of the copy; its object is also the lock that keeps the background write apart from
     * the deletion in onPostExecute.
     */
    public File cacheFile;
    public String cacheDir;

    public CopyTask copyTask;

    public MediaCacheCallback callback;

    public String extractedPath;

    public class CopyTask extends AsyncTask {
        public CopyTask(RegularFileFilter rf) {
        }

        @Override
        public Object doInBackground(Object[] params) {
            // 0 after a full copy, -1 after cancellation or any exception; onPostExecute branches
            // on this value.
            int code = 0;

            synchronized (cacheFile) {
                FileOutputStream fos = null;
                try {

                    StreamCache.trimCache(StreamCache.this);

                    source.open(3);
                    source.reset();

                    fos = new FileOutputStream(cacheFile);
                    long bufferSize = 1024;
                    long readLength = 0;

                    while (true) {
                        if (isCancelled()) {
                            code = -1;
                            fos.close();
                            source.close();
                            break;
                        }

                        // The last chunk shrinks to the remaining bytes: for a 2500-byte source,
                        // reads of 1024 and 1024 are followed by 452, and then bufferSize becomes
                        // 0 and the loop ends.
                        if (readLength + 1024 > source.getLength()) {
                            bufferSize = source.getLength() - readLength;
                        }
                        if (bufferSize <= 0) {
                            fos.close();
                            source.close();
                            break;
                        }

                        readLength += bufferSize;
                        byte[] buffer = source.read(bufferSize);

                        fos.write(buffer);
                        fos.flush();

                        // Bytes copied so far and total length, turned into a percentage by
                        // onProgressUpdate.
                        publishProgress(new Long[]{readLength, source.getLength()});

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    code = -1;
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception ignored) {
                        }
                    }
                    try {
                        source.close();
                    } catch (Exception ignored) {
                    }
                }

                return code;
            }

        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }

        @Override
        public void onPostExecute(Object result) {
            Integer integer = (Integer) result;
            super.onPostExecute(integer);

            if (integer == 0) {
                try {
                    ZipArchive zipArchive = new ZipArchive(cacheFile.getAbsolutePath());
                    zipArchive.setEncoding("GBK");

                    // Earlier extraction output under the same name is deleted first so its files
                    // are not left beside the new ones.
                    String extractedPath = cacheFile.getAbsolutePath() + "dir";
                    FileUtils.deleteRecursively(extractedPath);
                    zipArchive.extractTo(extractedPath);

                    StreamCache.this.extractedPath = extractedPath;

                } catch (Exception e) {
                    e.printStackTrace();

                    e.getMessage();

                    // onReady is still called below in this case, with extractedPath holding an
                    // empty string instead of a directory.
                    StreamCache.this.extractedPath = "";

                }

                if (callback != null) {
                    callback.onReady();
                }
            } else {
                if (callback != null) {
                    callback.onError2();
                }
            }

            // The copied zip is deleted whether the copy and extraction succeeded or not.
            synchronized (cacheFile) {
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
            }

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onProgressUpdate(Object[] values) {
            Long[] progress = (Long[]) values;
            if (callback != null) {
                // 1250 of 2500 bytes gives 0.5 and reports 50; the int cast truncates, so 999 of
                // 1000 reports 99.
                float percentage = progress[0] * 1.0F / progress[1];
                int p = (int) (percentage * 100);
                callback.onProgress(p);

            }
        }

    }

    // 缓存项达到15个时删除最旧的一项
    public static void trimCache(StreamCache cache) {
        // With cacheDir unset nothing is pruned; at most one entry goes per call, so a directory
        // over the limit shrinks by one per copy.
        if (TextUtils.isEmpty(cache.cacheDir)) {
            return;
        }

        File[] files = new File(cache.cacheDir).listFiles(new RegularFileFilter(cache));
        if (files.length < 15) {
            return;
        }

        File tmp = files[0];
        for (int i = 1; i < files.length; i++) {
            if (tmp.lastModified() > files[i].lastModified()) {
                tmp = files[i];
            }
        }

        if (tmp.isFile()) {
            tmp.delete();
            return;
        }

        // Directories are removed together with their contents.
        if (tmp.isDirectory()) {
            FileUtils.deleteRecursively(tmp.getAbsolutePath());
        }
    }


    /**
     * The file name is the MD5 string of the extension argument, so instances given equal
     * arguments write to the same path.
     */
    public StreamCache(Context context, QzStream source, String extension, MediaCacheCallback callback) {
        cacheDir = context.getExternalCacheDir().getAbsolutePath();
        this.cacheFile = new File(context.getExternalCacheDir(), HashUtils.md5String(extension));

        this.source = source;
        this.callback = callback;

    }


}
