/*
 * Holds one boolean setting; double tap defaults to off.
 */
package options;

import app.prefs.SettingKey;

/**
 * Other reader settings.
 */
public class MiscOptions {
	public final SettingKey<Boolean> enableDoubleTap = new SettingKey<>("Options", "EnableDoubleTap", false);
}
