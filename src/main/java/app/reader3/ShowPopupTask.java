/*
 * Runnable that makes the given popup visible; HidePopupTask undoes this by setting it to GONE.
 */
package app.reader3;

import android.view.View;

import org.geometerplus.android.fbreader.SimplePopupWindow;

public class ShowPopupTask implements Runnable {
	public final SimplePopupWindow popup;

	public ShowPopupTask(SimplePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.setVisibility(View.VISIBLE);
	}
}
