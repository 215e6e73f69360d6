/*
 * Builds the fixed list of reader menu entries lazily, once, and caches it. The list has ten plain
 * items, then a screenOrientation submenu, then six more plain items, 17 top-level entries in all;
 * only the first seven carry a drawable icon id. getMenuItems is synchronized, so concurrent first
 * calls build the list only once. The finished list is wrapped as unmodifiable and kept in the
 * static items field, and later calls return it unchanged.
 */
package app.reader3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.geometerplus.zlibrary.ui.android.R;

import app.platform.DeviceInfo;

public abstract class MenuItems {

	/**
	 * Null until the first getMenuItems call; after that it holds the cached unmodifiable list.
	 */
	public static List<org.geometerplus.android.fbreader.api.b_2> items;

	public synchronized static List<org.geometerplus.android.fbreader.api.b_2> getMenuItems() {
		if (items == null) {
			items = new ArrayList<org.geometerplus.android.fbreader.api.b_2>();
			// One variable is reused for each plain entry; only the list keeps the created
			// objects.
			org.geometerplus.android.fbreader.api.b_2.a_2 menuItem;
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("library", Integer.valueOf(R.drawable.ic_menu_library));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("networkLibrary", Integer.valueOf(R.drawable.ic_menu_networklibrary));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("toc", Integer.valueOf(R.drawable.ic_menu_toc));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("bookmarks", Integer.valueOf(R.drawable.ic_menu_bookmarks));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("night", Integer.valueOf(R.drawable.ic_menu_night));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("day", Integer.valueOf(R.drawable.ic_menu_day));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("search", Integer.valueOf(R.drawable.ic_menu_search));
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("shareBook");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("preferences");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("bookInfo");
			items.add(menuItem);
			// The orientation submenu always gets system, sensor, portrait and landscape children.
			// The two reverse orientations are added only when DeviceInfo reports support for all
			// orientations, so it has 4 or 6 children.
			final org.geometerplus.android.fbreader.api.b_2.b_3 orientationsItem = new org.geometerplus.android.fbreader.api.b_2.b_3("screenOrientation");
			orientationsItem.Children.add(new org.geometerplus.android.fbreader.api.b_2.a_2("screenOrientationSystem"));
			orientationsItem.Children.add(new org.geometerplus.android.fbreader.api.b_2.a_2("screenOrientationSensor"));
			orientationsItem.Children.add(new org.geometerplus.android.fbreader.api.b_2.a_2("screenOrientationPortrait"));
			orientationsItem.Children.add(new org.geometerplus.android.fbreader.api.b_2.a_2("screenOrientationLandscape"));
			if (DeviceInfo.instance.supportsAllOrientations()) {
				orientationsItem.Children.add(new org.geometerplus.android.fbreader.api.b_2.a_2("screenOrientationReversePortrait"));
				orientationsItem.Children.add(new org.geometerplus.android.fbreader.api.b_2.a_2("screenOrientationReverseLandscape"));
			}
			items.add(orientationsItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("increaseFont");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("decreaseFont");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("navigate");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("plugins");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("help");
			items.add(menuItem);
			menuItem = new org.geometerplus.android.fbreader.api.b_2.a_2("openStartScreen");
			items.add(menuItem);
	
			// Wrapping after the last add means callers cannot change the list; add or remove
			// throws UnsupportedOperationException.
			items = Collections.unmodifiableList(items);
		}
		return items;
	}
}
