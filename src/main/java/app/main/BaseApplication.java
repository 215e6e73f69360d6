/*
 * Runs on each process start: forces AsyncTask to load, constructs a_2 and AppInitializer without
 * keeping them, stores a new AppManager in manager, and constructs f_2 only while g_2.a is null.
 */
package app.main;

import android.app.Application;

import org.geometerplus.fbreader.book.g_2;

import startup.AppInitializer;

public abstract class BaseApplication extends Application {
	public AppManager manager;

	//初始化方法
	@Override
	public void onCreate() {
		super.onCreate();
		//通过反射提前加载 AsyncTask
		try {
			Class.forName("android.os.AsyncTask");
		} catch (Throwable ignored) {
		}

		new org.geometerplus.android.fbreader.config.a_2(this);

		new AppInitializer();

		manager = new AppManager(this);

		if (g_2.a == null) {
			new org.geometerplus.android.fbreader.libraryService.f_2(this);
		}
	}
}
