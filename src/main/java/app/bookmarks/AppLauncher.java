/*
 * Static helpers used from elsewhere in the app: one copies a bundled asset to a file, one opens
 * the FBReader activity on a given book session and bookmark, and one starts a share session and
 * then the reader. The share state lives in public static fields, so every caller sees the same
 * key, session and source id. Those three fields are replaced together, and only when the check on
 * the key returns true.
 */
package app.bookmarks;

import android.app.Activity;
import android.content.Intent;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.geometerplus.android.fbreader.FBReader;
import org.geometerplus.fbreader.book.f_2;

import app.intent.BookIntents;
import app.reader2.ReaderUtils;
import app.share.ShareSession;

public class AppLauncher {

	public static ShareCallback appState;
    public static ShareSession shareSession;
    public static String appKey = "";
    public static String sourceId = "1";

    /**
     * Streams the asset at src into the file at dst in 1024-byte chunks. Any exception is printed
     * and dropped, so the caller gets no failure signal and dst may be left partly written. The
     * finally block closes both streams again through closeQuietly, which copes with streams that
     * were never opened.
     */
    public static void copyAsset(Activity activity, String src, String dst) {
		InputStream in = null;
		FileOutputStream out = null;
		try {
			String[] files = activity.getAssets().list(src);
			in = activity.getAssets().open(src);
			out = new FileOutputStream(new File(dst));
			byte[] buf = new byte[1024];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			out.flush();
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (Exception ignored) {
		}
	}

    public static void openReader(Activity activity, ShareSession session, f_2 bookmark) {
        SlidingMenu m = FBReader.m0;
        // CLEAR_TOP brings an FBReader instance already in the task to the front, instead of
        // stacking a new one on top of it.
        Intent intent = new Intent(activity, FBReader.class).setAction("android.fbreader.action.VIEW").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        BookIntents.putBook(intent, session);
        BookIntents.putBookmark(intent, bookmark);
        activity.startActivity(intent);
    }

    /**
     * When the key check passes, the key, the session built from the id's hash code and the source
     * id are stored together. FBReader is then started and the calling activity finished.
     */
    public static void startShareSession(Activity activity, String key, String title, String id) {
        if (cn.sharesdk.framework.a.e_2.a(key)) {
            AppLauncher.appKey = key;
            AppLauncher.shareSession = new ShareSession(id.hashCode(), AppLauncher.appKey, title, "utf-8", "zh_cn");
            AppLauncher.sourceId = id;
            Intent intent = new Intent();
            intent.setClass(activity, FBReader.class);
            activity.startActivity(intent);
            activity.finish();
        }
        // Runs whether or not the key check passed.
        ReaderUtils.bookmarks.clear();
    }

}
