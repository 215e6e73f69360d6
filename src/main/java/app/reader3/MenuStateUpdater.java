/*
 * Runnable that refreshes the visibility of each menu item recorded in the reader's L map, which
 * maps menu items to action ids. An item is shown only when its action id finds a ReaderCommand in
 * actionMap that reports isAvailable and isActionEnabled also returns true.
 */
package app.reader3;

import android.view.MenuItem;

import java.util.Map;

import org.geometerplus.android.fbreader.FBReader;

import app.reader.scroll.ReaderCommand;
import app.reader2.TriState;

public class MenuStateUpdater implements Runnable {

	public final FBReader reader;

	public MenuStateUpdater(FBReader reader) {
		this.reader = reader;
	}

	@Override
	public void run() {
		for (Map.Entry<MenuItem,String> entry : reader.L.entrySet()) {
			final String actionId = entry.getValue();
			final MenuItem menuItem = entry.getKey();
			boolean externalEnabled = false;
			ReaderCommand menu = reader.r.actionMap.get(actionId);
			// An id with no command leaves externalEnabled false, so that item is hidden.
			if (menu != null) {
				externalEnabled = menu.isAvailable();
			}
			menuItem.setVisible(externalEnabled && reader.r.isActionEnabled(actionId));
			TriState enablingState = TriState.UNDEFINED;
			switch (enablingState) {
			case TRUE:
				menuItem.setCheckable(true);
				menuItem.setChecked(true);
				break;
			case FALSE:
				menuItem.setCheckable(true);
				menuItem.setChecked(false);
				break;
			case UNDEFINED:
				menuItem.setCheckable(false);
				break;
			}
		}
	}
}
