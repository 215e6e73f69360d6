/*
 * Holds the app's boolean settings as static fields, each starting at its hard-coded default. init
 * stores the context and then overwrites each field with the value saved in the app's private
 * shared preferences, falling back to the current field value when nothing is saved. getBoolean2
 * reads preferences only for names found in keys, so unknown keys return the given default without
 * touching storage. init must run before any stored value is read, because getBoolean2 uses the
 * static context.
 */
package app.util3;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSettings {
	public static Context context;

	public static final String[] keys = {
		"KEY_CACHE",
		"KEY_PRELOAD",

		"KEY_VOICE",
		"KEY_VIBRATE",
		"KEY_NO_DISTURB",

		"KEY_IS_ON_TEST_MODE",
		"KEY_IS_FIRST_START",
        "KEY_SIGNIN_WINDOW_SHOW",
        "KEY_START_VIDEO_SHOW"
	};

	public static void init(final Context cx) {
		AppSettings.context = cx;

		// Each field is read through its fixed slot in keys, so the order of keys must match these
		// lines.
		cacheEnabled = getBoolean2(keys[0], cacheEnabled);
		preloadEnabled = getBoolean2(keys[1], preloadEnabled);
		
		voiceEnabled = getBoolean2(keys[2], voiceEnabled);
        vibrateEnabled = getBoolean2(keys[3], vibrateEnabled);
		noDisturbEnabled = getBoolean2(keys[4], noDisturbEnabled);
		
		testModeEnabled = getBoolean2(keys[5], testModeEnabled);		
		firstStartEnabled = getBoolean2(keys[6], firstStartEnabled);
        signinWindowShown = getBoolean2(keys[7], signinWindowShown);
        startVideoShown = getBoolean2(keys[8], startVideoShown);
	}

	
	public static boolean cacheEnabled = true;
	public static boolean preloadEnabled = true;
	

	public static boolean voiceEnabled = true;
    public static boolean vibrateEnabled = true;
	public static boolean noDisturbEnabled = false;



	public static boolean testModeEnabled = true;
	
	public static boolean firstStartEnabled = true;
    public static boolean signinWindowShown = true;
    public static boolean startVideoShown = true;

	
	
	

	/**
	 * A key outside keys returns the default without opening preferences; a null key is trimmed to
	 * "" and so also falls back to the default.
	 */
	public static boolean getBoolean2(String key, boolean defaultFlag) {
        int l = indexOfKey(key);
        boolean exists = l >= 0;
		if (!exists) {
			return defaultFlag;
		}
		
		SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFS_APP_SETTING", Context.MODE_PRIVATE);
		return sharedPreferences.getBoolean(key, defaultFlag);
	}
	
	/**
	 * Trims the key before comparing, so " KEY_CACHE " maps to index 0; it returns -1 when no
	 * entry matches.
	 */
	public static int indexOfKey(String key) {
		key = StringUtils.trimString(key);
		for (int i = 0; i < keys.length; i++) {
			if (key.equals(keys[i])) {
				return i;
			}
		}
		return -1;
	}

}
