package app.main;

import android.content.Context;

/**
 * Keeps the application for the reader's parts that need a context outside a screen.
 */
public class AppManager {
	public static AppManager instance;
	public final Context context;

	public AppManager(Context context) {
		this.context = context;
		instance = this;
	}
}
