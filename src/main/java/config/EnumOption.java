package config;

import app.prefs.SettingKey;

/**
 * A setting that takes one of a fixed set of values.
 */
public class EnumOption<T> extends SettingKey<T> {
	public EnumOption(String group, String name, T defaultValue) {
		super(group, name, defaultValue);
	}
}
