/*
 * Runnable that hides the given popup by setting its visibility to GONE; ShowPopupTask reverses
 * this.
 */
package app.reader3;

import android.view.View;

import org.geometerplus.android.fbreader.SimplePopupWindow;

public class HidePopupTask implements Runnable {
	public final SimplePopupWindow popup;

	public HidePopupTask(SimplePopupWindow popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.setVisibility(View.GONE);
	}
}
