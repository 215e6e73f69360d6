package app.bookmarks;

import android.content.Context;

/**
 * Shares a picture of the page (its file) together with the selected text, the host's own way.
 */
public interface ShareCallback {
	void onShare(Context context, String filePath, String text);
}
