package config;

import app.prefs.StringSetting;

/**
 * Where text settings are found by group and name.
 */
public interface PreferenceSource {
	StringSetting getOption(String group, String name);
}
