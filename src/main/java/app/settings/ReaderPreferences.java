/*
 * Keeps one lazily created, app-wide preferences object whose options hold the stored "Preset"
 * integer setting, which defaults to 0.
 */
package app.settings;

import app.prefs.IntSetting;

/**
 * The reader's preferences.
 */
public class ReaderPreferences {
	public static ReaderPreferences instance;
	public final Options options = new Options();

	/**
	 * The check and the creation run under the class lock, so concurrent first calls still share
	 * one instance.
	 */
	public static synchronized ReaderPreferences getInstance() {
		if (instance == null) {
			instance = new ReaderPreferences();
		}
		return instance;
	}

	/**
	 * The stored preference values.
	 */
	public static class Options {
		public final IntSetting presetOption = new IntSetting("Options", "Preset", 0);
	}
}
