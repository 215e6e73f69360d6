/*
 * Moves the list's grid view from refresh state 4 to refresh state 2, and starts a refresh if the
 * grid is not scrolling; any other state is left untouched.
 */
package app.balloon;

import com.syteria.core.ui.HatGridView;
import com.syteria.core.ui.ScrollableView;
import com.syteria.reader.ui.general.QzWebListView;

public class IdleScrollRunnable implements Runnable {
	public final QzWebListView listView;

	public IdleScrollRunnable(QzWebListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		final HatGridView ths = this.listView.gridView;
		if (ths.refreshState != 4) {
			return;
		}
		ths.refreshState = 2;
		if (ths.getScrollState() == ScrollableView.ScrollState.IDLE) {
			ths.startRefresh();
		}
	}
}
