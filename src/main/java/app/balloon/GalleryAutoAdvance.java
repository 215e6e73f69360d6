/*
 * Advances a gallery to its next item, wrapping from the last item back to the first, and
 * schedules the next advance. It stops without rescheduling when the gallery is detached, hidden,
 * has no items or is paused, so the cycle resumes only when scheduled again from elsewhere.
 */
package app.balloon;

import android.os.Handler;
import android.os.Message;

import com.syteria.reader.ui.general.QZGallery;

public class GalleryAutoAdvance implements Handler.Callback {
	
	public final QZGallery gallery;

	public GalleryAutoAdvance(QZGallery gallery) {
		this.gallery = gallery;
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (this.gallery.getWindowToken() == null) {
			return true;
		}
		if (!this.gallery.isShown()) {
			return true;
		}
		if (this.gallery.getAdapter() == null) {
			return true;
		}
		if (this.gallery.getAdapter().getCount() < 1) {
			return true;
		}
		if (this.gallery.autoScrollPaused == true) {
			return true;
		}
		// Example: with 5 items and item 4 selected, (4+1) % 5 selects item 0.
		this.gallery.setSelection(
			(this.gallery.getSelectedItemPosition() + 1) % this.gallery.getAdapter().getCount(),
			true);
		this.gallery.pendingSelection = null;
		int interval = this.gallery.autoScrollInterval;
		this.gallery.scheduleAutoScroll();
		return true;
	}
}
