package app.resources;

import android.content.Context;

import app.main.AppManager;

/**
 * The reader's texts by key path: get("bookmarksView").getResource("open") is the string resource
 * readerb_bookmarksView_open. A text that isn't there reads "???".
 */
public class StyleResources {
	public final String path;

	public StyleResources(String path) {
		this.path = path;
	}

	public static StyleResources get(String key) {
		return new StyleResources(key);
	}

	public static StyleResources resource(String key) {
		return get(key);
	}

	public StyleResources getResource(String key) {
		return new StyleResources(path + "_" + key);
	}

	public String getValue() {
		Context context = AppManager.instance == null ? null : AppManager.instance.context;
		int id = context == null ? 0 : context.getResources().getIdentifier("readerb_" + path, "string", context.getPackageName());
		return id == 0 ? "???" : context.getString(id);
	}
}
